/*
 * Builds the help listing from the help.sections config tree and sends it to the sender line by
 * line. With a category argument it shows that one section; without one it shows common, then
 * gracz, then the other sections in help.order, or sorted by key when no order is set. Whole
 * sections and single lines can require a permission, checked through hasPerm, which also accepts
 * wildcard parent nodes and lets the console see everything. Lines are gathered into a list
 * between the header and footer and sent only if something beyond the header was added. Otherwise
 * the empty-help message is sent. Tab completion offers the same visible category keys that appear
 * in the unknown-category hint.
 */
package pl.alnera.htgchatv2.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.util.Msg;

public final class PomocCommand implements CommandExecutor, TabCompleter {
    private final HTGChatV2 plugin;

    public PomocCommand(HTGChatV2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        FileConfiguration cfg = plugin.getConfig();

        ConfigurationSection root = cfg.getConfigurationSection("help.sections");
        if (root == null) {
            Msg.send(plugin, sender, cfg.getString("lang.pomoc.empty", "{PREFIX}&cBrak ustawionej pomocy w configu."));
            return true;
        }

        String header = color(cfg.getString("help.header", "&8&m------&r &dPomoc &8&m------"));
        String footer = color(cfg.getString("help.footer", "&8&m----------------------"));
        String defaultPrefix = color(cfg.getString("help.defaultPrefix", "&e- &f"));

        // Mamy argument kategorii?
        if (args.length >= 1) {
            // The key is lowercased before the lookup, so a config section named with capital
            // letters cannot be opened by argument.
            String key = args[0].toLowerCase(Locale.ROOT);
            ConfigurationSection sec = root.getConfigurationSection(key);

            if (sec == null) {
                String available = String.join(", ", getVisibleSectionKeys(sender, root, cfg));
                Msg.send(plugin, sender, "{PREFIX}&cNie ma takiej kategorii: &f" + key);
                Msg.send(plugin, sender, "{PREFIX}&7Dostępne: &f" + (available.isEmpty() ? "-" : available));
                return true;
            }

            // perm sekcji
            String perm = normalizePerm(sec.getString("perm", ""));
            // An empty perm value means the section is open to everyone.
            if (notBlank(perm) && !hasPerm(sender, perm)) {
                Msg.send(plugin, sender, "{PREFIX}&cNie masz dostępu do tej kategorii.");
                return true;
            }

            List<String> out = new ArrayList<>();
            if (notBlank(header)) out.add(header);

            appendSection(sender, sec, out, defaultPrefix);

            // jeśli nie ma realnych linii (bo wszystko schowane/nie dla ciebie) – info
            // (header nie liczymy jako "wiersz")
            int linesWithoutHeader = out.size() - (notBlank(header) ? 1 : 0);
            if (linesWithoutHeader <= 0) {
                Msg.send(plugin, sender, cfg.getString("lang.pomoc.empty", "{PREFIX}&cBrak treści pomocy."));
                return true;
            }

            // The footer is added only after the emptiness check, so it never counts as content.
            if (notBlank(footer)) out.add(footer);

            for (String line : out) sender.sendMessage(line);
            return true;
        }

        // Bez argumentu: common + gracz + reszta (zgodnie z order)
        List<String> out = new ArrayList<>();
        if (notBlank(header)) out.add(header);

        // These two sections always come first and are not affected by help.order; the loop below
        // skips them so they are not shown twice.
        if (root.isConfigurationSection("common")) {
            appendSection(sender, root.getConfigurationSection("common"), out, defaultPrefix);
        }
        if (root.isConfigurationSection("gracz")) {
            appendSection(sender, root.getConfigurationSection("gracz"), out, defaultPrefix);
        }

        List<String> order = cfg.getStringList("help.order");
        // getStringList gives an empty list when the key is missing, which leads to the sorted
        // fallback.
        if (order == null || order.isEmpty()) {
            // fallback: wszystko (bez common/gracz)
            List<String> keys = new ArrayList<>(root.getKeys(false));
            keys.remove("common");
            keys.remove("gracz");
            Collections.sort(keys);
            order = keys;
        }

        for (String key : order) {
            if (key == null) continue;
            String k = key.toLowerCase(Locale.ROOT);
            if (k.equals("common") || k.equals("gracz")) continue;

            // Order entries without a matching section give null here, and appendSection then adds
            // nothing.
            appendSection(sender, root.getConfigurationSection(k), out, defaultPrefix);
        }

        int linesWithoutHeader = out.size() - (notBlank(header) ? 1 : 0);
        if (linesWithoutHeader <= 0) {
            Msg.send(plugin, sender, cfg.getString("lang.pomoc.empty", "{PREFIX}&cBrak treści pomocy."));
            return true;
        }

        if (notBlank(footer)) out.add(footer);

        for (String line : out) sender.sendMessage(line);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        FileConfiguration cfg = plugin.getConfig();
        ConfigurationSection root = cfg.getConfigurationSection("help.sections");
        if (root == null) return Collections.emptyList();

        if (args.length == 1) {
            String start = args[0].toLowerCase(Locale.ROOT);
            List<String> visible = getVisibleSectionKeys(sender, root, cfg);
            List<String> out = new ArrayList<>();
            // Matching is a case-insensitive prefix match, so typing "ad" offers "admin".
            for (String k : visible) if (k.toLowerCase(Locale.ROOT).startsWith(start)) out.add(k);
            return out;
        }

        return Collections.emptyList();
    }

    private List<String> getVisibleSectionKeys(CommandSender sender, ConfigurationSection root, FileConfiguration cfg) {
        List<String> order = cfg.getStringList("help.order");
        // Unlike the no-argument listing, this fallback removes only common, so gracz stays
        // selectable as a category.
        if (order == null || order.isEmpty()) {
            List<String> keys = new ArrayList<>(root.getKeys(false));
            keys.remove("common"); // common zwykle nie jako "kategoria"
            Collections.sort(keys);
            order = keys;
        }

        List<String> out = new ArrayList<>();
        for (String key : order) {
            if (key == null) continue;
            // Keys from help.order are used here exactly as written, without lowercasing.
            ConfigurationSection sec = root.getConfigurationSection(key);
            if (sec == null) continue;

            String perm = normalizePerm(sec.getString("perm", ""));
            if (notBlank(perm) && !hasPerm(sender, perm)) continue;

            // common nie jest kategorią do wyboru
            if (key.equalsIgnoreCase("common")) continue;

            out.add(key);
        }
        return out;
    }

    /**
     * Appends the section title and then each permitted line with its prefix. Nothing at all is
     * added when the section is hidden or has no visible line, so a title never appears on its
     * own.
     */
    private void appendSection(CommandSender sender, ConfigurationSection sec, List<String> out, String defaultPrefix) {
        if (sec == null) return;

        // perm całej sekcji
        String perm = normalizePerm(sec.getString("perm", ""));
        if (notBlank(perm) && !hasPerm(sender, perm)) return;

        String title = color(sec.getString("title", ""));
        // A section's own prefix replaces the default one.
        String prefix = color(sec.getString("prefix", defaultPrefix));
        List<String> lines = sec.getStringList("lines");

        // zbierz tylko widoczne linie wg perm
        List<String> visible = new ArrayList<>();
        if (lines != null) {
            for (String l : lines) {
                if (!notBlank(l)) continue;

                String trimmed = l.trim();
                String linePerm = null;
                String text = trimmed;

                // format: perm | tekst
                int sep = trimmed.indexOf('|');
                if (sep != -1) {
                    String left = trimmed.substring(0, sep).trim();
                    String right = trimmed.substring(sep + 1).trim();
                    if (!left.isEmpty() && !right.isEmpty()) {
                        linePerm = normalizePerm(left);
                        text = right;
                    }
                }

                // Lines without a permission part are shown to everyone.
                if (notBlank(linePerm) && !hasPerm(sender, linePerm)) continue;

                visible.add(color(text));
            }
        }

        if (visible.isEmpty()) return;

        if (notBlank(title)) out.add(title);

        for (String l : visible) {
            // A blank prefix is replaced by nothing rather than by whitespace.
            out.add((notBlank(prefix) ? prefix : "") + l);
        }
    }

    private boolean hasPerm(CommandSender sender, String perm) {
        // konsola ma wszystko
        if (!(sender instanceof Player)) return true;

        // direct
        if (sender.hasPermission(perm)) return true;

        // wildcard parents: a.b.* / a.* / *
        int idx = perm.length();
        // For "a.b.c" this tries "a.b.*" first, then "a.*", and stops when no dot is left; a bare
        // "*" is checked after the loop. A permission with no dot goes straight to the "*" check.
        while ((idx = perm.lastIndexOf('.', idx - 1)) != -1) {
            String w = perm.substring(0, idx) + ".*";
            if (sender.hasPermission(w)) return true;
        }

        return sender.hasPermission("*");
    }

    private String normalizePerm(String permRaw) {
        if (permRaw == null) return "";
        return permRaw.trim();
    }

    private boolean notBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private String color(String s) {
        // Null passes through unchanged; callers rely on notBlank to drop it.
        if (s == null) return null;
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
