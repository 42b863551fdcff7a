/*
 * Checks private messages and replies: the format on both sides, colour codes in the text, reply
 * targets, name completion and each error reply.
 */
package pl.alnera.htgchatv2;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MsgTest extends ServerTest {
    @Test
    void msgAndReplyBothWays() {
        // Each /r goes to whoever last messaged the sender, so replies pass back and forth between
        // Ola and Ala.
        run("join Ala", "join Ola", "Ola: /msg Ala &cCzesc", "Ala: /r dzieki", "Ola: /r ok", "tab Ola /msg a");
        Player ala = server.getPlayerExact("Ala"), ola = server.getPlayerExact("Ola");
        assertTrue(saw(ola, "§d[Ja ➜ Ala] §7§cCzesc"));
        assertTrue(saw(ala, "§d[Ola ➜ Ja] §7§cCzesc"));
        assertTrue(saw(ola, "§d[Ala ➜ Ja] §7dzieki"));
        assertTrue(saw(ala, "§d[Ola ➜ Ja] §7ok"));
        assertTrue(saw(ola, "tab: Ala"));
    }

    @Test
    void msgAndReplyErrors() {
        // Lowercase "ala" still counts as writing to oneself, so the name match ignores case.
        run("join Ala", "join Ola", "Ala: /r x", "Ala: /r", "Ala: /msg Ola", "Ala: /msg Nikt hej", "Ala: /msg ala hej");
        Player ala = server.getPlayerExact("Ala");
        assertTrue(saw(ala, "Nie masz do kogo odpisać."));
        assertTrue(saw(ala, "Użycie: §f/r <wiadomość>"));
        assertTrue(saw(ala, "Użycie: §f/msg <nick> <wiadomość>"));
        assertTrue(saw(ala, "Taki gracz jest offline."));
        assertTrue(saw(ala, "Nie możesz pisać do siebie."));
        // The reply target outlives Ola's quit: /r reports her offline while she is away and
        // reaches her again once she rejoins.
        run("Ala: /msg Ola hej", "quit Ola");
        ala.received().clear();
        run("Ala: /r jestes?");
        assertTrue(saw(ala, "Taki gracz jest offline."));
        run("join Ola", "Ala: /r wrocilas");
        assertTrue(saw(server.getPlayerExact("Ola"), "§d[Ala ➜ Ja] §7wrocilas"));
    }
}
