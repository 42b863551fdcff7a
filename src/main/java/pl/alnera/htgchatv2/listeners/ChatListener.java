/*
 * Handles player chat. It blocks chat while chat is disabled, enforces a cooldown through
 * ChatGuard, pings mentioned players with a message, sound and title, and rewrites the event's
 * format from config. It also offers @name tab completion in plain chat. From its constructor it
 * starts a repeating task that rotates configured broadcast messages. The task skips broadcasting
 * when the shared lastChatTime shows no chat for five minutes.
 */
package pl.alnera.htgchatv2.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.chat.ChatGuard;
import pl.alnera.htgchatv2.util.ColorUtil;
import pl.alnera.htgchatv2.util.Msg;
import pl.alnera.htgchatv2.util.Placeholders;

public final class ChatListener implements Listener {

    private final HTGChatV2 plugin;
    private final ChatGuard guard;
    /**
     * Written on the async chat thread and read by the timer task on the main thread, hence
     * volatile. Because it starts at 0, auto-messages stay silent until the first chat after
     * startup.
     */
    private volatile long lastChatTime = 0L;
    private AutoMessageTask autoMessageTask;

    public ChatListener(HTGChatV2 plugin) {
        this.plugin = plugin;
        this.guard = new ChatGuard(plugin);
        // Scheduling happens in the constructor, so the auto-message settings are read once, when
        // this listener is built.
        startAutoMessages();
    }

    @EventHandler
    public void onTabComplete(TabCompleteEvent e) {
        if (!(e.getSender() instanceof Player me)) return;

        String buffer = e.getBuffer();
        if (buffer == null || buffer.isEmpty()) return;

        // Nie podpowiadamy w komendach
        if (buffer.startsWith("/")) return;

        int lastSpace = buffer.lastIndexOf(' ');
        String lastToken = (lastSpace >= 0) ? buffer.substring(lastSpace + 1) : buffer;
        // Only the word being typed, after the last space, is completed, and only when it starts
        // with @.
        if (!lastToken.startsWith("@")) return;

        String prefix = lastToken.substring(1); // tekst po '@'
        String prefixLower = prefix.toLowerCase(Locale.ROOT);

        List<String> comps = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getUniqueId().equals(me.getUniqueId())) continue; // nie podpowiadamy siebie
            String name = p.getName();
            // A bare @ with an empty prefix offers every other online player.
            if (!prefix.isEmpty() && !name.toLowerCase(Locale.ROOT).startsWith(prefixLower)) continue;
            comps.add("@" + name);
        }

        // Leaving completions untouched when nothing matched keeps the default suggestions.
        if (!comps.isEmpty()) {
            e.setCompletions(comps);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        long now = System.currentTimeMillis();
        // Set before the block and spam checks, so even rejected attempts count as chat activity
        // for the auto-message idle check.
        lastChatTime = now;

        // Blokada czatu
        if (!plugin.isChatEnabled()) {
            String bypassPerm = plugin.getConfig().getString("chat.guard.bypass-perm", "htgc.bypass");
            // A blank or missing bypass permission means nobody bypasses the chat block.
            if (bypassPerm == null || bypassPerm.isBlank() || !p.hasPermission(bypassPerm)) {
                String raw = plugin.getConfig().getString("lang.chat.blocked", "{PREFIX}&cCzat jest aktualnie wyłączony.");
                Msg.send(plugin, p, raw);
                e.setCancelled(true);
                return;
            }
        }

        // Anty-spam
        long leftMs = guard.checkSpamRemaining(p, now);
        // A positive value is the remaining cooldown in milliseconds. For example, 1250 ms is
        // shown as 1.3; the US locale keeps the decimal point a dot.
        if (leftMs > 0) {
            double sec = leftMs / 1000.0;
            String raw = plugin.getConfig().getString(
                    "chat.guard.antispam.message",
                    "{PREFIX}&cZwolnij! &7Następna wiadomość za &f{seconds}s&7."
            );
            raw = raw.replace("{seconds}", String.format(Locale.US, "%.1f", sec));
            Msg.send(plugin, p, raw);
            e.setCancelled(true);
            return;
        }
        // Reached only after the block and cooldown checks have let the message through.
        guard.markChat(p, now);

        String message = e.getMessage();

        // Mention -> ping/title/sound dla adresata
        handleMention(p, message);

        // Formatowanie
        String rawFormat = plugin.getConfig().getString("chat.format", "&f{displayname}&8: &7{msg}");
        // The -1 limit keeps a trailing empty part, so a format ending in {msg} still yields two
        // parts. Each {msg} becomes %2$s, the message argument of Bukkit's chat format.
        String[] parts = rawFormat.split(Pattern.quote("{msg}"), -1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) out.append("%2$s");
            String part = Placeholders.apply(plugin, parts[i], p, null);
            // Escaping is done per part before %2$s is inserted, so percent signs from
            // placeholders or colours stay literal while the message specifier stays live.
            out.append(ColorUtil.color(part).replace("%", "%%")); // żeby nie wybuchł String.format Bukkita
        }
        e.setFormat(out.toString());
    }

    /**
     * Obsługa formatu: @Nick (case-insensitive). Jeśli pasuje do realnego online gracza, odpala pingowanie.
     */
    private void handleMention(Player sender, String messageOriginal) {
        FileConfiguration cfg = plugin.getConfig();
        if (!cfg.getBoolean("chat.mention.enabled", true)) return;

        String msgLower = messageOriginal == null ? "" : messageOriginal.toLowerCase(Locale.ROOT);
        Player mentioned = null;
        String tagFound = null;

        // The first online player whose @name appears anywhere in the lower-cased message wins.
        // Matching is a substring test, so @bob also matches inside @bobby, and when several names
        // fit, online-player iteration order decides.
        for (Player online : Bukkit.getOnlinePlayers()) {
            String nameLower = online.getName().toLowerCase(Locale.ROOT);
            int idx = msgLower.indexOf("@" + nameLower);
            if (idx != -1) {
                mentioned = online;
                tagFound = messageOriginal.substring(idx, Math.min(messageOriginal.length(), idx + 1 + nameLower.length()));
                break;
            }
        }
        if (mentioned == null || tagFound == null) return;
        // If that first match is the sender, the method returns without looking at other names.
        if (mentioned.getUniqueId().equals(sender.getUniqueId())) return; // nie pinguj sam siebie

        // Wiadomość
        String rawPing = cfg.getString("chat.mention.message", "{PREFIX}&eWspomniano Cię przez &f{sender}&e!");
        rawPing = rawPing.replace("{sender}", sender.getName());
        Msg.send(plugin, mentioned, rawPing, mentioned, null);

        // Dźwięk
        Sound s = Sound.ENTITY_EXPERIENCE_ORB_PICKUP;
        String soundName = cfg.getString("chat.mention.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
        if (soundName != null && !soundName.isBlank()) {
            try {
                // An unknown sound name throws and is swallowed, leaving the default orb sound.
                s = Sound.valueOf(soundName.trim().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
            }
        }
        mentioned.playSound(mentioned.getLocation(), s, 1f, 1f);

        // Title
        String titleTop = cfg.getString("chat.mention.title-top", "&eWspomnienie");
        String titleSub = cfg.getString("chat.mention.title-sub", "&f@{sender}");
        titleSub = titleSub.replace("{sender}", sender.getName());
        // Timings are in ticks: a 0.5 s fade-in, 2 s on screen and a 0.5 s fade-out.
        mentioned.sendTitle(ColorUtil.color(titleTop), ColorUtil.color(titleSub), 10, 40, 10);
    }

    private void startAutoMessages() {
        FileConfiguration config = plugin.getConfig();
        if (!config.getBoolean("auto-messages.enabled", true)) return;

        List<String> messages = config.getStringList("auto-messages.messages");
        int interval = config.getInt("auto-messages.interval-seconds", 30);

        if (messages == null || messages.isEmpty()) return;

        // zabezpieczenie
        if (interval <= 0) interval = 30;

        autoMessageTask = new AutoMessageTask(messages, interval);
        autoMessageTask.start();
    }

    /**
     * Cycles through the configured messages, one per run, wrapping to the first after the last. A
     * run skipped for inactivity does not advance the index, so the rotation resumes where it
     * stopped.
     */
    private final class AutoMessageTask extends BukkitRunnable {

        private final List<String> messages;
        private final int interval;
        private int currentMessageIndex;

        private AutoMessageTask(List<String> messages, int interval) {
            this.messages = messages;
            this.interval = interval;
            this.currentMessageIndex = 0;
        }

        @Override
        public void run() {
            if (messages.isEmpty()) {
                return;
            }

            // brak aktywności na czacie > 5 min => nie wysyłaj
            long now = System.currentTimeMillis();
            if (now - lastChatTime > 300000) {
                return;
            }

            String msg = messages.get(currentMessageIndex);

            // Wysyłka do wszystkich graczy
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Each recipient is passed as the placeholder context, so per-player placeholders
                // resolve for that player.
                Msg.send(plugin, p, msg, p, null);
            }

            currentMessageIndex++;
            if (currentMessageIndex >= messages.size()) {
                currentMessageIndex = 0;
            }
        }

        private void start() {
            // Starts immediately and repeats every interval × 20 ticks on the main server thread;
            // for example, 30 s becomes 600 ticks.
            runTaskTimer(plugin, 0L, interval * 20L);
        }
    }
}
