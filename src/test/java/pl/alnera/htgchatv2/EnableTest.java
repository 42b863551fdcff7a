/*
 * Checks startup and config handling: the default config.yml is copied unchanged, a YAML error
 * disables the plugin at start but keeps the old settings on reload, PlaceholderAPI is used only
 * while it is enabled, and /hchat help, version, reload and tab completion follow permissions.
 */
package pl.alnera.htgchatv2;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EnableTest extends ServerTest {
    Path cfg() {
        return dataFolder.resolve("config.yml");
    }

    @Test
    void enableCopiesDefaultConfig() throws Exception {
        assertTrue(plugin.isEnabled());
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), "UTF-8"), Files.readString(cfg()));
    }

    @Test
    void tabInConfigAtEnableDisablesPluginWithPosition() throws Exception {
        Files.writeString(cfg(), "prefix: x\nchat:\n\tformat: y\n");
        // A new server is started on the same data folder, so the edited file is read during
        // enable.
        server = new Server();
        plugin = (HTGChatV2) server.start(dataFolder.toFile());
        assertFalse(plugin.isEnabled());
        assertTrue(saw(server.getConsoleSender(), "[SEVERE] [HTGChatV2] Blad w config.yml w linii 3, kolumnie 1. Wykryto tabulator"));
        // With the plugin disabled, its commands get the server's disabled reply.
        run("join Ala", "Ala: /hchat");
        assertTrue(saw(server.getPlayerExact("Ala"), "HTGChatV2 is disabled"));
    }

    @Test
    void placeholderApiResolvesOnlyWhileEnabled() {
        plugin.getConfig().set("chat.format", "%player_name%|{msg}");
        run("join Ala op", "Ala: a");
        Player ala = server.getPlayerExact("Ala");
        assertTrue(saw(ala, "Ala|a"));
        server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("PlaceholderAPI"));
        run("Ala: b");
        assertTrue(saw(ala, "%player_name%|b"));
        assertTrue(saw(server.getConsoleSender(), "placeholdery OFF"));
    }

    @Test
    void hchatHelpVersionReloadAndTab() throws Exception {
        // Ola has no hchat.admin: version works and is her only completion, and reload is refused.
        // Op Ala also gets reload.
        run("join Ola", "Ola: /hchat", "Ola: /hchat version", "Ola: /hchat reload", "tab Ola /hchat ", "join Ala op", "tab Ala /hchat ");
        Player ola = server.getPlayerExact("Ola");
        assertTrue(saw(ola, "§7Komendy:"));
        assertTrue(saw(ola, "Wersja: §f2.0.0"));
        assertTrue(saw(ola, "Brak uprawnień (hchat.admin)"));
        assertTrue(saw(ola, "tab: version"));
        assertTrue(saw(server.getPlayerExact("Ala"), "tab: version, reload"));
        Files.writeString(cfg(), Files.readString(cfg()).replace("help: []", "help: ['&aNowaPomoc']"));
        run("hchat reload", "Ola: /hchat");
        assertTrue(saw(server.getConsoleSender(), "Przeładowano config."));
        assertTrue(saw(ola, "§aNowaPomoc"));
    }

    @Test
    void brokenConfigOnReloadIsReportedAndOldKept() throws Exception {
        plugin.getConfig().set("chat.format", "Stary {msg}");
        Files.writeString(cfg(), "chat:\n  format: 'x\n");
        run("hchat reload", "join Ala op", "Ala: hej");
        assertTrue(saw(server.getConsoleSender(), "§cBlad configu: §7Blad w config.yml w linii 2, kolumnie 11. Sprawdz wciecia"));
        assertTrue(saw(server.getPlayerExact("Ala"), "Stary hej"));
    }
}
