/*
 * Opens the plugins GUI with thirteen extra plugins beside HTGChatV2 and PlaceholderAPI, fifteen
 * in all. It checks who may open it, which command spellings are caught, sorting, paging, the
 * three sectors and the navigation buttons.
 */
package pl.alnera.htgchatv2;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PluginsGuiTest extends ServerTest {
    @Override
    String[] extraPlugins() {
        // A name:version entry sets that plugin's version, which shows as 2.1 for AstraCore in the
        // GUI.
        return new String[] {"HTGTools", "htgEco", "AstraCore:2.1", "ZAstracraftMaps", "Essentials", "WorldEdit",
                "Vault", "LuckPerms", "Citizens", "Zeta", "alpha", "Multiverse", "Yarn"};
    }

    private void click(int slot) {
        server.handle("click Ala " + slot);
    }

    @Test
    void plOpensGuiOnlyWithPermissionAndIsCancelled() {
        Player ala = join("Ala op"), bob = join("Bob");
        server.handle("Ala: /pl");
        assertEquals("§8Pluginy §7(15) §8- §fWszystkie", ala.getOpenInventory().getTitle());
        ala.closeInventory();
        // Namespaced and upper-case forms are caught too. A non-op gets the block message instead
        // of the GUI, while /plugin is not caught and falls through to the server.
        server.handle("Ala: /bukkit:PL");
        assertNotNull(ala.getOpenInventory());
        server.handle("Bob: /plugins");
        server.handle("Bob: /minecraft:pl");
        assertNull(bob.getOpenInventory());
        assertEquals(2, count(bob, "§cTa komenda jest zablokowana."));
        assertFalse(saw(ala, "Unknown command") || saw(bob, "Unknown command"));
        server.handle("Bob: /plugin");
        assertTrue(saw(bob, "Unknown command"));
    }

    @Test
    void guiSortsPagesSectorsAndCloses() {
        Player ala = join("Ala op");
        plugin.getConfig().set("security.plugins-command.gui.rows", 3);
        server.handle("Ala: /pl");
        // With 3 rows, only row 1 (slots 9 to 17) lists plugins, nine per page, sorted ignoring
        // case: alpha is first and Multiverse ninth, and the other six go to page 2.
        assertEquals("§falpha", name(ala, 9));
        assertEquals("§fMultiverse", name(ala, 17));
        assertNull(name(ala, 21));
        // Previous on page 1 and next on the last page are empty slots, and clicking them keeps
        // the current page.
        click(21);
        assertEquals("§7Strona: §f1§7/§f2", name(ala, 26));
        click(23);
        assertEquals("§fPlaceholderAPI", name(ala, 9));
        assertEquals("§fZeta", name(ala, 14));
        assertNull(name(ala, 23));
        click(23);
        assertEquals("§7Strona: §f2§7/§f2", name(ala, 26));
        click(5);
        assertEquals("§8Pluginy §7(3) §8- §dHTG", ala.getOpenInventory().getTitle());
        assertEquals("§fHTGChatV2 §fhtgEco §fHTGTools null", name(ala, 9) + " " + name(ala, 10) + " " + name(ala, 11) + " " + name(ala, 12));
        click(7);
        assertEquals("§fAstraCore §fZAstracraftMaps null", name(ala, 9) + " " + name(ala, 10) + " " + name(ala, 11));
        assertTrue(saw(ala, "slot 9: §fAstraCore | §7Wersja: §f2.1 | §7Autorzy: §f- |  | §7Sektor: §bAstracraft"));
        click(3);
        click(23);
        // A tab resets to page 1. The rest sector holds 15 minus 3 HTG minus 2 Astracraft, so 10
        // plugins, which leaves Zeta alone on page 2.
        assertEquals("§8Pluginy §7(10) §8- §7Reszta", ala.getOpenInventory().getTitle());
        assertEquals("§fZeta §7Strona: §f2§7/§f2", name(ala, 9) + " " + name(ala, 26));
        click(21);
        assertEquals("§8Pluginy §7(10) §8- §7Reszta", ala.getOpenInventory().getTitle());
        assertEquals("§falpha", name(ala, 9));
        click(22);
        assertNull(ala.getOpenInventory());
    }
}
