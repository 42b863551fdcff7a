// Stand-in for PlaceholderAPI, written for HTGChatV2: only what the plugin calls.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** Resolves %player_name% and %player_world%; any other %...% stays as typed. */
public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        String out = text.replace("%player_name%", player.getName());
        return player instanceof Player p ? out.replace("%player_world%", p.getWorld().getName()) : out;
    }
}
