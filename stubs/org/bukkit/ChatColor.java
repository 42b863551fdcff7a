// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit;

/** Colour codes; a code is written as the section sign followed by its character. */
public final class ChatColor {

    private ChatColor() {}

    /** Turns altChar followed by a colour or format character into a section-sign code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
                b[i] = '\u00a7';
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
