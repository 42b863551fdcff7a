/*
 * Checks join, quit and death lines, the welcome message, and the config switches that hand
 * messages back to the server.
 */
package pl.alnera.htgchatv2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PlayerEventsTest extends ServerTest {
    @Test
    void joinQuitDeathMessagesAndWelcome() {
        // "kill Ola Ala" has Ala kill Ola. "kill Ala" has no killer, so that line lacks the killer
        // part.
        run("join Ala", "join Ola", "kill Ola Ala", "kill Ala", "quit Ola");
        Player ala = server.getPlayerExact("Ala");
        assertTrue(saw(ala, "§8[§a+§8] §fOla"));
        assertTrue(saw(ala, "§dWitaj §fAla§d!"));
        assertFalse(saw(ala, "[§a+§8] §fAla"));
        assertTrue(saw(ala, "§fOla §7zginął §7od §cAla§7§7."));
        assertTrue(saw(ala, "§fAla §7zginął§7."));
        assertTrue(saw(ala, "§8[§c-§8] §fOla"));
        // The server's own English join, quit and death lines never reach the console.
        assertFalse(server.getConsoleSender().received().stream().anyMatch(l -> l.matches(".*(joined|left) the game|.*died")));
    }

    @Test
    void welcomeLinesOrNoneAndServerDeathMessage() {
        plugin.getConfig().set("messages.welcome.lines", List.of("&aLinia {player}", " "));
        run("join Ala");
        Player ala = server.getPlayerExact("Ala");
        // Ala gets exactly the first configured line with {player} filled in; the blank line and
        // her own join line are not sent.
        assertEquals(List.of("§aLinia Ala"), ala.received());
        plugin.getConfig().set("messages.welcome.enabled", false);
        plugin.getConfig().set("messages.death.use-custom", false);
        run("join Ola", "kill Ola");
        assertTrue(saw(ala, "Ola died"));
        assertEquals(List.of("Ola died"), server.getPlayerExact("Ola").received());
    }
}
