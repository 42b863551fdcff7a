package pl.alnera.htgchatv2.util;

import org.bukkit.ChatColor;

public final class ColorUtil {

    private ColorUtil() {}

    /** Kody "&" na kolory; null daje pusty tekst. */
    public static String color(String s) {
        if (s == null) return "";
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
