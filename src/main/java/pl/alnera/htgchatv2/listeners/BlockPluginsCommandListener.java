/*
 * Intercepts /plugins and /pl before they run. At HIGHEST priority, the typed command is reduced
 * to its bare name, matched and cancelled. The player then gets either the plugin list GUI from
 * PluginsGuiService or the configured blocked message, depending on a permission read from config.
 */
package pl.alnera.htgchatv2.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.gui.PluginsGuiService;
import pl.alnera.htgchatv2.util.Msg;

public final class BlockPluginsCommandListener implements Listener {

    private final HTGChatV2 plugin;
    private final PluginsGuiService gui;

    public BlockPluginsCommandListener(HTGChatV2 plugin, PluginsGuiService gui) {
        this.plugin = plugin;
        this.gui = gui;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent e) {
        if (!plugin.getConfig().getBoolean("security.plugins-command.enabled", true)) return;

        String full = e.getMessage(); // np. "/plugins ..." lub "/pl"
        if (full == null) return;
        // Lower-casing makes the match case-insensitive, so /PL and /Plugins are caught too.
        String msg = full.trim().toLowerCase();
        if (!msg.startsWith("/")) return;

        // 1) Wyciągnij alias (pierwszy token po '/')
        String first = msg.substring(1);
        int space = first.indexOf(' ');
        if (space >= 0) first = first.substring(0, space);

        // 2) Bierz tylko część po ':' jeśli masz prefiks typu htgc:pl
        int colon = first.indexOf(':');
        // Namespaced forms such as /bukkit:pl reduce to pl; a trailing colon, as in /pl:, leaves
        // the token unchanged, so it does not match.
        if (colon >= 0 && colon + 1 < first.length()) {
            first = first.substring(colon + 1);
        }

        // 3) Przechwytujemy WYŁĄCZNIE plugins/pl
        if (!(first.equals("plugins") || first.equals("pl"))) return;

        // Cancelled before the permission check, so the real command never runs, whether or not
        // the player has the permission.
        e.setCancelled(true);

        String perm = plugin.getConfig().getString("security.plugins-command.perm-gui", "hchat.plugins.gui");
        // A blank or missing permission string means nobody gets the GUI and every caller gets the
        // message.
        if (perm != null && !perm.isBlank() && e.getPlayer().hasPermission(perm)) {
            gui.open(e.getPlayer(), 1);
            return;
        }

        String raw = plugin.getConfig().getString(
                "security.plugins-command.no-perm-message",
                "{PREFIX}&cTa komenda jest zablokowana."
        );
        Msg.send(plugin, e.getPlayer(), raw);
    }
}
