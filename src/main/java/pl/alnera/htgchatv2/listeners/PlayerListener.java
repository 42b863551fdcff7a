/*
 * Replaces the server's join, quit and death messages with config templates formatted by Msg.fmt,
 * and greets the joining player. The join line goes to every online player except the joiner. The
 * greeting uses a non-empty welcome line list and otherwise falls back to a single message.
 */
package pl.alnera.htgchatv2.listeners;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.util.Msg;

public final class PlayerListener implements Listener {

    private final HTGChatV2 plugin;

    public PlayerListener(HTGChatV2 plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        String rawJoin = plugin.getConfig().getString("messages.join", "{PREFIX}&8[&a+&8] &f{player}");
        // The message is formatted once and the same string goes to every receiver.
        String joinMsg = Msg.fmt(plugin, rawJoin, p, null);

        // ukryj wbudowany join message serwera
        e.setJoinMessage(null);

        // wysyłaj do wszystkich oprócz joinującego
        for (Player other : Bukkit.getOnlinePlayers()) {
            // UUIDs are compared so the joiner does not receive their own join line.
            if (other.getUniqueId().equals(p.getUniqueId())) continue;
            other.sendMessage(joinMsg);
        }

        // welcome / MOTD
        if (!plugin.getConfig().getBoolean("messages.welcome.enabled", true)) return;

        // A non-empty lines list wins and blank entries are skipped; the single message is used
        // only when the list is missing or empty.
        List<String> lines = plugin.getConfig().getStringList("messages.welcome.lines");
        if (lines != null && !lines.isEmpty()) {
            for (String line : lines) {
                if (line == null || line.isBlank()) continue;
                Msg.send(plugin, p, line, p, null);
            }
            return;
        }

        String rawWelcome = plugin.getConfig().getString("messages.welcome.message", "{PREFIX}&dWitaj &f{player}&d! &7Miłej gry :)");
        // A blank welcome message turns the greeting off.
        if (rawWelcome == null || rawWelcome.isBlank()) return;

        Msg.send(plugin, p, rawWelcome, p, null);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();

        String raw = plugin.getConfig().getString("messages.quit", "{PREFIX}&8[&c-&8] &f{player}");
        // Setting the quit message lets the server deliver it instead of sending it by hand.
        e.setQuitMessage(Msg.fmt(plugin, raw, p, null));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent e) {
        // Both flags must be true; otherwise the server's own death message stays.
        if (!plugin.getConfig().getBoolean("messages.death.enabled", true)) return;
        if (!plugin.getConfig().getBoolean("messages.death.use-custom", true)) return;

        Player p = e.getEntity();
        String raw = plugin.getConfig().getString("messages.death.message", "{PREFIX}&8[&4☠&8] &f{player} &7zginął{killerPart}&7.");

        // The killer is null when no player caused the death, and it is passed to Msg.fmt as it
        // is.
        Player killer = p.getKiller();
        e.setDeathMessage(Msg.fmt(plugin, raw, p, killer));
    }
}
