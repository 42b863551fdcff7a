/*
 * Builds and opens a paged chest GUI that lists the server's loaded plugins, optionally filtered
 * to one sector. Sectors are worked out from plugin names. The same detection drives both the
 * filter and each item's icon and lore. Each `open` call reads the row count, title, item texts
 * and lore template from config. It lays out three bands: a tab row at the top, plugin items in
 * the middle, and a navigation row at the bottom. The page and sector are handed to a
 * `PluginsGuiHolder`, so that state travels with the inventory instance. Colour codes are
 * translated last, after built-in placeholders and `Placeholders.apply` have run.
 */
package pl.alnera.htgchatv2.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.util.ColorUtil;
import pl.alnera.htgchatv2.util.Placeholders;

public final class PluginsGuiService {

    private final HTGChatV2 plugin;

    public PluginsGuiService(HTGChatV2 plugin) {
        this.plugin = plugin;
    }

    /**
     * Otwiera listę pluginów w GUI (wszystkie sektory).
     */
    public void open(Player p, int page) {
        // Delegates with the ALL sector, so no plugin is filtered out.
        open(p, page, PluginsGuiHolder.Sector.ALL);
    }

    /**
     * Otwiera listę pluginów w GUI z filtrem sektora.
     */
    public void open(Player p, int page, PluginsGuiHolder.Sector sector) {
        Plugin[] all = Bukkit.getPluginManager().getPlugins();
        // Rows come from config and are forced into 3..6, giving 27 to 54 slots; for example, a
        // configured 8 becomes 6.
        int rows = clamp(plugin.getConfig().getInt("security.plugins-command.gui.rows", 6), 3, 6);
        int size = rows * 9;

        // rząd 0 = zakładki, ostatni rząd = paski nawigacji; w środku itemy
        int perPage = size - 18;
        // Two full rows are reserved, so six rows give 54 − 18 = 36 plugin slots per page and
        // three rows give 9.
        if (perPage < 1) perPage = 1;

        // filtr sektora
        List<Plugin> filtered = Arrays.stream(all)
                .filter(candidate -> matchesSector(candidate, sector))
                .sorted(Comparator.comparing(Plugin::getName, String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());

        // Sorting by name while ignoring case keeps the order the same between openings, so a page
        // number shows the same plugins while the plugin set is unchanged.
        int total = filtered.size();
        // maxPage is at least 1 even when nothing matches, so an empty filter still shows page
        // 1/1; for example, 80 plugins at 36 per page gives ceil(2.22) = 3.
        int maxPage = Math.max(1, (int) Math.ceil(total / (double) perPage));
        // Out-of-range requests are pulled back, for example page 0 becomes 1 and page 9 becomes 3
        // when maxPage is 3, so start below is never negative.
        page = clamp(page, 1, maxPage);

        String titleRaw = plugin.getConfig()
                .getString("security.plugins-command.gui.title", "&8Pluginy &7({count}) &8- {sector}")
                .replace("{count}", String.valueOf(total))
                .replace("{sector}", sectorLabel(sector));
        String title = ColorUtil.color(titleRaw);

        // Page and sector are passed to the holder, so they stay attached to this inventory
        // instance.
        Inventory inv = Bukkit.createInventory(new PluginsGuiHolder(page, sector), size, title);

        // zakładki (slot 0..8)
        drawTabs(inv, sector);

        // itemy
        int start = (page - 1) * perPage;
        // With 36 per page and 80 plugins, page 3 covers indexes 72..79; end is capped at total,
        // so the last page may be partly empty.
        int end = Math.min(total, start + perPage);

        // Items go into consecutive slots starting at 9; since end − start never exceeds perPage,
        // the last slot written is at most size − 10, just above the navigation row.
        int slot = 9; // pierwsze item-row po zakładkach
        for (int i = start; i < end; i++) {
            Plugin target = filtered.get(i);
            inv.setItem(slot++, makePluginItem(target, p, sector));
        }

        // nawigacja
        int navBase = size - 9;
        // The bottom row starts at navBase (45 for 54 slots). Previous, close and next sit at
        // offsets 3, 4 and 5, and the page counter sits at 8. Each arrow appears only when a page
        // exists in that direction.
        if (page > 1) {
            inv.setItem(navBase + 3, navItem(Material.ARROW,
                    plugin.getConfig().getString("security.plugins-command.gui.prev-name", "&e« Poprzednia")));
        }
        inv.setItem(navBase + 4, navItem(Material.BARRIER,
                plugin.getConfig().getString("security.plugins-command.gui.close-name", "&cZamknij")));
        if (page < maxPage) {
            inv.setItem(navBase + 5, navItem(Material.ARROW,
                    plugin.getConfig().getString("security.plugins-command.gui.next-name", "&eNastępna »")));
        }

        inv.setItem(navBase + 8, navItem(Material.PAPER, ColorUtil.color("&7Strona: &f" + page + "&7/&f" + maxPage)));

        p.openInventory(inv);
    }

    /**
     * Row 0 is first filled with a blank-named black pane. Slots 1, 3, 5 and 7 are then
     * overwritten with the four sector tabs, leaving panes at 0, 2, 4, 6 and 8 as spacers.
     */
    private void drawTabs(Inventory inv, PluginsGuiHolder.Sector active) {
        // wypełnij rząd 0 szybą
        ItemStack bg = pane(Material.BLACK_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 9; i++) inv.setItem(i, bg);

        // zakładki sektorów
        inv.setItem(1, tab(active == PluginsGuiHolder.Sector.ALL, Material.WHITE_STAINED_GLASS_PANE,
                "&fWszystkie", "&7Kliknij aby pokazać wszystkie"));
        inv.setItem(3, tab(active == PluginsGuiHolder.Sector.OTHER, Material.LIGHT_GRAY_STAINED_GLASS_PANE,
                "&7Reszta", "&7Kliknij aby ukryć HTG i Astracraft"));
        inv.setItem(5, tab(active == PluginsGuiHolder.Sector.HTG, Material.PURPLE_STAINED_GLASS_PANE,
                "&dHTG", "&7Kliknij aby pokazać tylko HTG"));
        inv.setItem(7, tab(active == PluginsGuiHolder.Sector.ASTRACRAFT, Material.LIGHT_BLUE_STAINED_GLASS_PANE,
                "&bAstracraft", "&7Kliknij aby pokazać tylko Astracraft"));
    }

    /**
     * The active tab gets a filled-dot prefix and the others a hollow one. Name and lore are
     * applied only when the item yields meta; otherwise the bare item is returned.
     */
    private ItemStack tab(boolean active, Material mat, String name, String hint) {
        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.color((active ? "&a● " : "&8○ ") + name));
            meta.setLore(List.of(ColorUtil.color(hint)));
            it.setItemMeta(meta);
        }
        return it;
    }

    private ItemStack pane(Material mat, String name) {
        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.color(name));
            it.setItemMeta(meta);
        }
        return it;
    }

    private ItemStack makePluginItem(Plugin target, Player ctx, PluginsGuiHolder.Sector sector) {
        // wybierz materiał zależnie od wykrytego sektora pluginu (nie tylko filtra)
        PluginsGuiHolder.Sector real = detectSector(target);
        // The icon follows the plugin's own detected sector rather than the active filter, so in
        // the ALL view each entry still shows where it belongs.
        Material mat = switch (real) {
            case OTHER -> Material.GRAY_DYE;
            case HTG -> Material.PURPLE_DYE;
            case ASTRACRAFT -> Material.LIGHT_BLUE_DYE;
            default -> Material.PAPER; // ALL nie powinno tu wystąpić
        };

        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        String nameRaw = plugin.getConfig()
                .getString("security.plugins-command.gui.item-name", "&f{plugin}")
                .replace("{plugin}", target.getName());

        List<String> loreRaw = plugin.getConfig().getStringList("security.plugins-command.gui.item-lore");
        // A missing or empty item-lore list falls back to four built-in lines, one of them blank
        // as a spacer.
        if (loreRaw == null || loreRaw.isEmpty()) {
            loreRaw = Arrays.asList(
                    "&7Wersja: &f{version}",
                    "&7Autorzy: &f{authors}",
                    "",
                    "&7Sektor: {sectorColor}{sector}"
            );
        }

        // Authors become a comma-joined list, or "-" when the description lists none.
        String authors = (target.getDescription().getAuthors() == null || target.getDescription().getAuthors().isEmpty())
                ? "-"
                : String.join(", ", target.getDescription().getAuthors());

        List<String> lore = new ArrayList<>();
        for (String line : loreRaw) {
            // Built-in placeholders are substituted first, then Placeholders.apply runs with the
            // viewing player as context, and colour codes are translated last.
            String l = line
                    .replace("{plugin}", target.getName())
                    .replace("{version}", safe(target.getDescription().getVersion()))
                    .replace("{authors}", authors)
                    .replace("{sector}", sectorName(real))
                    .replace("{sectorColor}", sectorColor(real));
            l = Placeholders.apply(plugin, l, ctx, null);
            lore.add(ColorUtil.color(l));
        }

        nameRaw = Placeholders.apply(plugin, nameRaw, ctx, null);
        meta.setDisplayName(ColorUtil.color(nameRaw));
        meta.setLore(lore);
        it.setItemMeta(meta);
        return it;
    }

    private ItemStack navItem(Material mat, String nameRaw) {
        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        meta.setDisplayName(ColorUtil.color(nameRaw));
        it.setItemMeta(meta);
        return it;
    }

    // ---- Sektory ----

    private boolean matchesSector(Plugin target, PluginsGuiHolder.Sector sector) {
        // A null sector is treated like ALL, so every plugin matches.
        if (sector == null || sector == PluginsGuiHolder.Sector.ALL) return true;
        PluginsGuiHolder.Sector real = detectSector(target);
        if (sector == PluginsGuiHolder.Sector.OTHER) {
            // reszta = cokolwiek co nie jest HTG ani Astracraft
            return real == PluginsGuiHolder.Sector.OTHER;
        }
        return real == sector;
    }

    /**
     * A name starting with HTG in any case is checked first. Otherwise, a lower-cased name that
     * contains astracraft or starts with astra gives ASTRACRAFT. For example, HTGAstra gives HTG,
     * AstraCore gives ASTRACRAFT and MyPlugin gives OTHER. ALL is never returned.
     */
    private PluginsGuiHolder.Sector detectSector(Plugin target) {
        String n = target.getName();
        String low = n == null ? "" : n.toLowerCase(Locale.ROOT);
        if (n != null && n.toUpperCase(Locale.ROOT).startsWith("HTG")) return PluginsGuiHolder.Sector.HTG;
        if (low.contains("astracraft") || low.startsWith("astra")) return PluginsGuiHolder.Sector.ASTRACRAFT;
        return PluginsGuiHolder.Sector.OTHER;
    }

    /**
     * Coloured label used in the inventory title; the lore instead combines sectorName with
     * sectorColor.
     */
    private String sectorLabel(PluginsGuiHolder.Sector s) {
        return switch (s) {
            case ALL -> ColorUtil.color("&fWszystkie");
            case OTHER -> ColorUtil.color("&7Reszta");
            case HTG -> ColorUtil.color("&dHTG");
            case ASTRACRAFT -> ColorUtil.color("&bAstracraft");
        };
    }

    private String sectorName(PluginsGuiHolder.Sector s) {
        return switch (s) {
            case ALL -> "Wszystkie";
            case OTHER -> "Reszta";
            case HTG -> "HTG";
            case ASTRACRAFT -> "Astracraft";
        };
    }

    private String sectorColor(PluginsGuiHolder.Sector s) {
        return switch (s) {
            case OTHER -> "&7";
            case HTG -> "&d";
            case ASTRACRAFT -> "&b";
            // Covers ALL, which detectSector never produces.
            default -> "&f";
        };
    }

    // ---- utils ----
    private static String safe(String s) {
        // Null or blank versions show as "-".
        return (s == null || s.isBlank()) ? "-" : s;
    }

    private static int clamp(int v, int min, int max) {
        // Bounds v into [min, max], assuming min ≤ max.
        return Math.max(min, Math.min(max, v));
    }
}
