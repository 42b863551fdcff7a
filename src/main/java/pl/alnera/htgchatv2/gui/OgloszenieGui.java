/*
 * Builds and opens the announcement panel for one player from that player's OgloszenieUtil session
 * (target, type, header, content) and from config values (title, size, cooldown, local radius).
 * Each control is an item with a name and lore, placed at a fixed slot, with a close barrier in
 * the last slot. The two pretty helpers turn enum values into labels, and cut() shortens free text
 * for lore. Nothing is kept between calls: each open builds a new inventory from the session as it
 * is at that moment.
 */
package pl.alnera.htgchatv2.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.util.Msg;
import pl.alnera.htgchatv2.util.OgloszenieUtil;

public final class OgloszenieGui {

    private OgloszenieGui() {}

    /**
     * Reads the configured title, falling back to a default, and passes it through Msg.format
     * before use.
     */
    public static String title(HTGChatV2 plugin) {
        String raw = plugin.getConfig().getString("ogloszenia.gui.title", "&6Ogłoszenie &8- &7Panel");
        return Msg.format(plugin, raw);
    }
    /**
     * Clamps the configured size to 27..54, so the fixed slots up to 22 fit, and rounds it down
     * to a whole row. For example, 18 becomes 27, 30 becomes 27 and 60 becomes 54.
     */
    public static int size(HTGChatV2 plugin) {
        int s = plugin.getConfig().getInt("ogloszenia.gui.size", 27);
        if (s < 27) s = 27;
        if (s > 54) s = 54;
        s = (s / 9) * 9;
        if (s == 0) s = 27;
        return s;
    }

    public static void open(HTGChatV2 plugin, Player p) {
        OgloszenieUtil.Session s = OgloszenieUtil.get(p);
        String title = title(plugin);
        int size = size(plugin);

        // The cooldown is read in milliseconds and shown in seconds on the send button, so the
        // default 2500 is displayed as 2.5s.
        long cooldownMs = plugin.getConfig().getLong("ogloszenia.cooldown-ms", 2500L);
        int radius = plugin.getConfig().getInt("ogloszenia.local-radius", 150);

        Inventory inv = Bukkit.createInventory(null, size, title);

        // row 1
        inv.setItem(10, item(Material.COMPASS,
                "§eDo kogo: §f" + prettyTarget(s.target),
                "§7Kliknij aby zmienić",
                "",
                "§8Lokalnie = świat + " + radius + " bloków",
                "§8Globalnie = cały serwer",
                "§8Admin = tylko OP"
        ));
        inv.setItem(12, item(Material.NETHER_STAR,
                "§eTryb: §f" + prettyType(s.type),
                "§7Kliknij aby zmienić",
                "",
                "§8Chat / Title / BossBar / Poniżej"
        ));
        inv.setItem(14, item(Material.NAME_TAG,
                "§eNagłówek",
                "§f" + cut(s.header),
                "",
                "§7Kliknij aby wpisać w czacie"
        ));
        inv.setItem(15, item(Material.WRITABLE_BOOK,
                "§eTreść",
                "§f" + cut(s.content),
                "",
                "§7Kliknij aby wpisać w czacie"
        ));
        inv.setItem(16, item(Material.ENDER_EYE,
                "§bPodgląd",
                "§7Wyśle test tylko do Ciebie"
        ));

        // row 2
        inv.setItem(18, item(Material.BOOK,
                "§eGotowe wiadomości",
                "§7Otwórz presety i stwórz własne",
                "§8Limit: 20"
        ));
        inv.setItem(22, item(Material.LIME_CONCRETE,
                "§aWyślij ogłoszenie",
                "§7Cooldown: §f" + (cooldownMs / 1000.0) + "s"
        ));

        // row bottom
        inv.setItem(size - 1, item(Material.BARRIER, "§cZamknij"));

        p.openInventory(inv);
    }

    /**
     * A switch expression with no default must cover every Target constant to compile; a null
     * target throws NullPointerException.
     */
    private static String prettyTarget(OgloszenieUtil.Target t) {
        return switch (t) {
            case LOKALNIE -> "Lokalnie";
            case GLOBALNIE -> "Globalnie";
            case ADMIN -> "Admin";
        };
    }

    private static String prettyType(OgloszenieUtil.Type t) {
        return switch (t) {
            case CHAT -> "Chat";
            case TITLE -> "Title";
            case BOSSBAR -> "BossBar";
            // ACTIONBAR is labelled "Poniżej" here, while the preset editor labels the same
            // constant "ActionBar".
            case ACTIONBAR -> "Poniżej";
        };
    }



    /**
     * When the material gives no ItemMeta, the bare stack is returned without name or lore.
     * Otherwise each vararg becomes one lore line, in order, and an empty string gives a blank
     * spacer line.
     */
    private static ItemStack item(Material mat, String name, String... loreLines) {
        ItemStack it = new ItemStack(mat);
        ItemMeta im = it.getItemMeta();
        if (im == null) return it;
        im.setDisplayName(name);
        List<String> lore = new ArrayList<>();
        for (String s : loreLines) lore.add(s);
        im.setLore(lore);
        it.setItemMeta(im);
        return it;
    }

    /**
     * Null becomes an empty string, and newlines become spaces so the text stays on one lore line.
     * Text longer than 32 characters keeps its first 32 plus "...", so a 40-character header shows
     * as 35 characters. Colour codes count toward the 32.
     */
    private static String cut(String s) {
        if (s == null) return "";
        s = s.replace("\n", " ");
        return s.length() > 32 ? s.substring(0, 32) + "..." : s;
    }
}
