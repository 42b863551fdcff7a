/*
 * Enforces a per-player chat cooldown in milliseconds, with settings read fresh from config on
 * every call so a reload takes effect at once. A caller asks checkSpamRemaining how long a player
 * must still wait, and only if that is zero calls markChat to record the send time. forget drops a
 * player's entry.
 */
package pl.alnera.htgchatv2.chat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChatGuard {

    private final JavaPlugin plugin;

    /**
     * Last chat time per player UUID; concurrent because chat checks may run off the main thread.
     */
    private final Map<UUID, Long> lastChatMs = new ConcurrentHashMap<>();

    public ChatGuard(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isAntiSpamEnabled() {
        return plugin.getConfig().getBoolean("chat.guard.antispam.enabled", true);
    }

    public String bypassPerm() {
        return plugin.getConfig().getString("chat.bypass-perm", "htgchat.chat.bypass");
    }

    public long getCooldownMs() {
        return plugin.getConfig().getLong("chat.guard.antispam.cooldown-ms", 2000L);
    }

    /**
     * Example: cooldown 2000, last chat at 10000, now 11500 gives next 12000 and returns 500. A
     * player with no entry uses last 0, so they are normally free to chat. A blank bypass
     * permission string is ignored.
     */
    public long checkSpamRemaining(Player p, long nowMs) {
        if (!isAntiSpamEnabled()) {
            return 0L;
        }

        String bypass = bypassPerm();
        if (bypass != null && !bypass.isBlank() && p.hasPermission(bypass)) {
            return 0L;
        }

        // Negative configured cooldowns are clamped to zero, which disables waiting.
        long cd = Math.max(0L, getCooldownMs());
        long last = lastChatMs.getOrDefault(p.getUniqueId(), 0L);
        long next = last + cd;

        return Math.max(0L, next - nowMs);
    }

    /**
     * Does not check the cooldown; callers must check first, or the timer is reset on every
     * attempt.
     */
    public void markChat(Player p, long nowMs) {
        lastChatMs.put(p.getUniqueId(), nowMs);
    }

    public void forget(Player p) {
        lastChatMs.remove(p.getUniqueId());
    }
}
