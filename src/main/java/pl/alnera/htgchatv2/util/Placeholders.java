/*
 * Fills a message template with built-in tokens from config, plugin metadata, a player and an
 * optional killer, then expands PlaceholderAPI tokens when possible. Replacements run in a fixed
 * order, and PlaceholderAPI runs last, so it sees text whose brace tokens are already filled.
 */
package pl.alnera.htgchatv2.util;

import org.bukkit.entity.Player;

import pl.alnera.htgchatv2.HTGChatV2;

public final class Placeholders {

    private Placeholders() {}

    public static String apply(HTGChatV2 plugin, String raw, Player player, Player killer) {
        if (raw == null) return "";
        String out = raw;

        // prefix
        String prefix = plugin.getConfig().getString("prefix", "&8[&dHTGChat&8] &7");
        // The prefix goes in first, so tokens written inside the configured prefix, such as
        // {player}, are also replaced by the later steps.
        out = out.replace("{PREFIX}", prefix);

        // version
        out = out.replace("{version}", plugin.getDescription().getVersion());

        // player-based
        if (player != null) {
            out = out.replace("{player}", player.getName());
            out = out.replace("{displayname}", player.getDisplayName());
            out = out.replace("{world}", player.getWorld().getName());
        } else {
            // Without a player, each player token becomes "-" so the message never shows a raw
            // token.
            out = out.replace("{player}", "-");
            out = out.replace("{displayname}", "-");
            out = out.replace("{world}", "-");
        }

        // killer
        if (killer != null) {
            out = out.replace("{killer}", killer.getName());
            // For a killer named Steve, "died{killerPart}" becomes "died &7od &cSteve&7"; with no
            // killer the part disappears entirely.
            out = out.replace("{killerPart}", " &7od &c" + killer.getName() + "&7");
        } else {
            out = out.replace("{killer}", "-");
            out = out.replace("{killerPart}", "");
        }

        // PAPI (optional)
        if (player != null && plugin.papi() != null && plugin.papi().isEnabled()) {
            out = plugin.papi().apply(player, out);
        }

        return out;
    }

    public static String stripLinkTags(String s) {
        if (s == null || s.isEmpty()) return "";
        // Only the marker tokens are removed; the text between them stays.
        return s.replace("{link}", "").replace("{/link}", "");
    }
}
