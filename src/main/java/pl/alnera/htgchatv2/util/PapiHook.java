/*
 * Wraps optional PlaceholderAPI expansion so callers can pass text whether or not that plugin is
 * installed. Every apply call checks the plugin manager at that moment, so enabling or disabling
 * it later still takes effect; hook() only records a snapshot for reporting.
 */
package pl.alnera.htgchatv2.util;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class PapiHook {

    /**
     * Volatile so a value written by hook() on one thread is visible to readers on another.
     */
    private volatile boolean lastKnownEnabled = false;

    /** Zapamiętuje stan PlaceholderAPI; apply() i tak sprawdza go przy każdym wywołaniu. */
    public void hook() {
        lastKnownEnabled = isEnabledNow();
    }

    public boolean isEnabled() {
        return isEnabledNow();
    }

    /** Stan zapisany przy ostatnim hook(). */
    public boolean lastKnownEnabled() {
        return lastKnownEnabled;
    }

    private boolean isEnabledNow() {
        Plugin papi = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return papi != null && papi.isEnabled();
    }

    public String apply(Player player, String text) {
        // Null and empty text both return "", so callers never receive null.
        if (text == null || text.isEmpty()) return "";
        if (player == null || !isEnabledNow()) return text;
        try {
            return PlaceholderAPI.setPlaceholders(player, text);
        } catch (Throwable ignored) {
            return text;
        }
    }

    public String apply(OfflinePlayer player, String text) {
        if (text == null || text.isEmpty()) return "";
        if (player == null || !isEnabledNow()) return text;
        try {
            return PlaceholderAPI.setPlaceholders(player, text);
        } catch (Throwable ignored) {
            return text;
        }
    }
}
