/*
 * Works the announcement preset list and editor opened from the panel. Presets are seeded in
 * config as maps and then applied with a left click, edited with a right click, deleted with
 * shift-right, or created in the editor. Results are read back after a reload to see what reached
 * config.yml. The tests also check the limit of 20, default values, the icon taken from the held
 * item and the editor preview.
 */
package pl.alnera.htgchatv2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PresetsTest extends ServerTest {
    private static final String LIST = "§6Ogłoszenia §8- §7Presety", EDITOR = "§6Ogłoszenia §8- §7Preset (Create/Edit)";

    /**
     * Each preset is stored as target ADMIN, type CHAT and icon BOOK, with H and C prefixed to its
     * name for header and content. Slot 18 of the panel opens the list.
     */
    private Player openList(String line, String... presets) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String n : presets) l.add(Map.of("name", n, "header", "H" + n, "content", "C" + n, "type", "CHAT", "target", "ADMIN", "icon", "BOOK"));
        plugin.getConfig().set("ogloszenia.presets", l);
        Player p = join(line);
        server.handle(p.getName() + ": /ogloszenie");
        click(p, 18);
        return p;
    }

    /**
     * Modifiers such as right or shift-right are appended to the click line.
     */
    private void click(Player p, int slot, String... how) {
        server.handle("click " + p.getName() + " " + slot + " " + String.join("", how));
    }

    private void type(Player p, int slot, String text) {
        click(p, slot);
        type(p, text);
    }

    /**
     * A console reload reads config.yml again, so the list returned is what the GUI wrote to disk.
     */
    private List<Map<?, ?>> saved() {
        server.handle("hchat reload");
        return plugin.getConfig().getMapList("ogloszenia.presets");
    }

    private static String title(Player p) {
        return p.getOpenInventory().getTitle();
    }

    private static String lore(Player p, int slot) {
        return String.join("|", p.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore());
    }

    @Test
    void leftClickAppliesPresetToPanelAndBackReturns() {
        Player p = openList("PsA op", "Alfa", "Beta");
        assertEquals(LIST, title(p));
        assertEquals("§eAlfa §eBeta", name(p, 10) + " " + name(p, 11));
        // The counter in slot 49 shows 2 of the 20 allowed.
        assertTrue(lore(p, 49).contains("Aktualnie: 2/20"));
        click(p, 11);
        // A left click copies the preset's target, type, header and content into the panel. Slot
        // 18 reopens the list and slot 45 goes back to the panel.
        assertEquals("§eDo kogo: §fAdmin §eTryb: §fChat", name(p, 10) + " " + name(p, 12));
        assertTrue(lore(p, 14).startsWith("§fHBeta") && lore(p, 15).startsWith("§fCBeta"));
        click(p, 18);
        click(p, 45);
        assertEquals("§6Ogłoszenie §8- §7Panel", title(p));
    }

    @Test
    void createRefusedAtLimitAndShiftRightDeleteShiftsTheRest() {
        String[] names = new String[20];
        for (int i = 0; i < 20; i++) names[i] = "P" + i;
        Player p = openList("PsB op", names);
        click(p, 49);
        assertTrue(saw(p, "§cLimit presetów: 20."));
        assertEquals(LIST, title(p));
        click(p, 10, "shift-right");
        assertTrue(saw(p, "§aUsunięto preset."));
        // Deleting P0 moves each later preset back one slot. The 19 that are left end at slot 40,
        // and slot 41 now holds an item whose name is a single space.
        assertEquals("§eP1 §eP2 §eP19  ", name(p, 10) + " " + name(p, 11) + " " + name(p, 40) + " " + name(p, 41));
        List<Map<?, ?>> l = saved();
        assertEquals(19, l.size());
        assertEquals("P1", l.get(0).get("name"));
        click(p, 49);
        assertEquals(EDITOR, title(p));
        click(p, 44);
        assertEquals(LIST, title(p));
    }

    @Test
    void rightClickEditOverwritesInConfigFile() {
        Player p = openList("PsC op", "Alfa", "Beta", "Gamma");
        click(p, 11, "right");
        assertEquals(EDITOR, title(p));
        assertTrue(lore(p, 10).startsWith("§fBeta") && lore(p, 21).startsWith("§fChat"));
        assertTrue(lore(p, 40).contains("EDYCJA"));
        type(p, 10, "Delta");
        click(p, 40);
        assertTrue(saw(p, "§aZapisano preset."));
        assertEquals(LIST, title(p));
        List<Map<?, ?>> l = saved();
        assertEquals(3, l.size());
        // Saving an edit replaces the entry at its own index, 1 for Beta, keeping its other fields
        // and the count of 3.
        assertEquals(Map.of("name", "Delta", "header", "HBeta", "content", "CBeta", "type", "CHAT", "target", "ADMIN", "icon", "BOOK"), l.get(1));
        assertEquals("Gamma", l.get(2).get("name"));
        click(p, 49);
        assertTrue(lore(p, 10).startsWith("§fNowy preset") && lore(p, 40).contains("CREATE"));
    }

    @Test
    void editorSavesNewPresetTypedInChat() {
        Player p = openList("PeA op");
        click(p, 49);
        assertTrue(lore(p, 40).contains("CREATE"));
        type(p, 10, "Restart");
        assertTrue(saw(p, "Wpisz nazwę preset-u") && saw(p, "§aUstawiono."));
        type(p, 12, "&cUwaga");
        type(p, 14, "Restart za 5 minut");
        assertTrue(lore(p, 14).startsWith("§fRestart za 5 minut"));
        click(p, 40);
        assertEquals("§eRestart", name(p, 10));
        // Fields not set in the editor are saved as TITLE, GLOBALNIE and PAPER, and the header
        // keeps its & code as typed.
        assertEquals(List.of(Map.of("name", "Restart", "header", "&cUwaga", "content", "Restart za 5 minut",
                "type", "TITLE", "target", "GLOBALNIE", "icon", "PAPER")), saved());
    }

    @Test
    void editorIconTargetTypeAndPreviewToSelfThenBack() {
        Player p = openList("PeB op"), o = openList("PeC op");
        click(p, 49);
        click(p, 16);
        // The icon button needs an item in hand; with an emerald held, it takes that item's type.
        assertTrue(saw(p, "§cTrzymaj item w ręce i kliknij ponownie."));
        server.handle("hold PeB EMERALD");
        click(p, 16);
        ItemStack icon = p.getOpenInventory().getTopInventory().getItem(16);
        assertEquals("EMERALD", icon.getType().name());
        click(p, 19);
        click(p, 21);
        // One click each moves the target to Admin and the type to BossBar.
        assertTrue(lore(p, 19).startsWith("§fAdmin") && lore(p, 21).startsWith("§fBossBar"));
        click(p, 25);
        assertTrue(saw(p, "§cWysyłanie jest wyłączone w edytorze"));
        click(p, 23);
        // Preview closes the editor and shows the bossbar to its author only on the next tick. The
        // editor reopens 240 ticks after the click.
        assertNull(p.getOpenInventory());
        server.tick(1);
        assertTrue(saw(p, "bossbar: §eOgłoszenie §8» §fTreść..."));
        assertFalse(saw(o, "bossbar"));
        server.tick(238);
        assertNull(p.getOpenInventory());
        server.tick(1);
        assertEquals(EDITOR, title(p));
        click(p, 40);
        Map<?, ?> s = saved().get(0);
        assertEquals("EMERALD BOSSBAR ADMIN", s.get("icon") + " " + s.get("type") + " " + s.get("target"));
    }
}
