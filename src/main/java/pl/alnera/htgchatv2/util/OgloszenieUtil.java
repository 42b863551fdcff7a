/*
 * Keeps per-player announcement state and delivers announcements to online players as chat lines,
 * titles, boss bars or action-bar text. Each player's Session holds the target, display type,
 * header, content and awaited text input. It is created lazily in a UUID-keyed map and read by
 * send, which enforces a per-player cooldown kept in a second map. Presets are stored as a list of
 * maps under "ogloszenia.presets" in the plugin config. They can be copied into a Session, or into
 * a PresetDraft for editing, and drafts are written back by saveDraftToConfig. sendDraft reuses
 * send by swapping the draft's values into the Session and restoring them afterwards.
 */
package pl.alnera.htgchatv2.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import pl.alnera.htgchatv2.HTGChatV2;

public final class OgloszenieUtil {

    private OgloszenieUtil() {}

    /**
     * Audience choice: LOKALNIE limits delivery to players in the sender's world within the
     * configured radius, GLOBALNIE reaches every online player, and ADMIN reaches only operators.
     */
    public enum Target { LOKALNIE, GLOBALNIE, ADMIN }
    /**
     * Display channel; send and sendFromConsole branch on it to pick a chat line, title, boss bar
     * or repeated action-bar message.
     */
    public enum Type { CHAT, TITLE, BOSSBAR, ACTIONBAR }
    /**
     * Which text field the player's next input should fill; NONE means no input is awaited.
     */
    public enum PendingInput { NONE, HEADER, CONTENT }

    /**
     * Mutable per-player announcement settings whose public fields are written directly by send,
     * sendDraft and the setters below; a new session starts as a global title with placeholder
     * text.
     */
    public static final class Session {
        public Target target = Target.GLOBALNIE;
        public Type type = Type.TITLE;

        public String header = "Ogłoszenie";
        public String content = "Wpisz treść...";

        public PendingInput pending = PendingInput.NONE;
    }

    /**
     * One Session per player UUID, created on first get; nothing in this class removes entries.
     */
    private static final ConcurrentHashMap<UUID, Session> sessions = new ConcurrentHashMap<>();
    /**
     * Epoch milliseconds of each player's last non-preview announcement; a missing entry is read
     * as 0, which means no cooldown is active.
     */
    private static final ConcurrentHashMap<UUID, Long> lastSend = new ConcurrentHashMap<>();

    /**
     * Returns the existing Session or atomically creates and stores a default one, so callers
     * always get a non-null value.
     */
    public static Session get(Player p) {
        return sessions.computeIfAbsent(p.getUniqueId(), k -> new Session());
    }

    public static boolean isPending(Player p) {
        // containsKey is checked first so that asking about a player without a session does not
        // create one as a side effect of get.
        return sessions.containsKey(p.getUniqueId()) && get(p).pending != PendingInput.NONE;
    }

    public static void setPending(Player p, PendingInput pending) {
        get(p).pending = pending;
    }

    /**
     * Storing the header also ends the awaited input, so the player's next chat line is not
     * captured again.
     */
    public static void setHeader(Player p, String header) {
        Session s = get(p);
        s.header = header;
        s.pending = PendingInput.NONE;
    }

    public static void setContent(Player p, String content) {
        Session s = get(p);
        s.content = content;
        s.pending = PendingInput.NONE;
    }

    /**
     * Rotates LOKALNIE to GLOBALNIE to ADMIN and back; the exhaustive switch needs a case for any
     * new Target constant.
     */
    public static void cycleTarget(Player p) {
        Session s = get(p);
        s.target = switch (s.target) {
            case LOKALNIE -> Target.GLOBALNIE;
            case GLOBALNIE -> Target.ADMIN;
            case ADMIN -> Target.LOKALNIE;
        };
    }

    public static void cycleType(Player p) {
        Session s = get(p);
        s.type = switch (s.type) {
            case CHAT -> Type.TITLE;
            case TITLE -> Type.BOSSBAR;
            case BOSSBAR -> Type.ACTIONBAR;
            case ACTIONBAR -> Type.CHAT;
        };
    }

    /**
     * Negative config values are clamped to 0, which disables the cooldown; the default is 2500
     * ms.
     */
    private static long cooldownMs(HTGChatV2 plugin) {
        return Math.max(0L, plugin.getConfig().getLong("ogloszenia.cooldown-ms", 2500));
    }

    /**
     * Radius in blocks, compared with Location.distance; a value of 0 keeps only players standing
     * exactly at the sender's position.
     */
    private static int localRadius(HTGChatV2 plugin) {
        return Math.max(0, plugin.getConfig().getInt("ogloszenia.local-radius", 150));
    }

    /**
     * Title timings are in server ticks, 20 per second; the defaults 10, 120 and 20 keep a title
     * on screen for 150 ticks, about 7.5 seconds.
     */
    private static int titleFadeIn(HTGChatV2 plugin) {
        return Math.max(0, plugin.getConfig().getInt("ogloszenia.title.fade-in", 10));
    }

    private static int titleStay(HTGChatV2 plugin) {
        return Math.max(0, plugin.getConfig().getInt("ogloszenia.title.stay", 120));
    }

    private static int titleFadeOut(HTGChatV2 plugin) {
        return Math.max(0, plugin.getConfig().getInt("ogloszenia.title.fade-out", 20));
    }

    /**
     * Clamped to at least 1 second so the boss bar is removed after a positive delay; the default
     * 12 seconds becomes 240 ticks in send.
     */
    private static int bossbarSeconds(HTGChatV2 plugin) {
        return Math.max(1, plugin.getConfig().getInt("ogloszenia.bossbar.seconds", 12));
    }

    /**
     * Also at least 1, so the action-bar loop sends at least once.
     */
    private static int actionbarSeconds(HTGChatV2 plugin) {
        return Math.max(1, plugin.getConfig().getInt("ogloszenia.actionbar.seconds", 8));
    }

    /**
     * Remaining cooldown, never negative. With a 2500 ms cooldown and a send 1000 ms ago, diff is
     * 1000 and 1500 is returned; with no stored send, diff is the whole epoch time and the result
     * is 0.
     */
    private static long cooldownLeftMs(HTGChatV2 plugin, Player p) {
        long now = System.currentTimeMillis();
        long last = lastSend.getOrDefault(p.getUniqueId(), 0L);
        long cd = cooldownMs(plugin);
        long diff = now - last;
        return diff >= cd ? 0L : (cd - diff);
    }

    private static String msg(HTGChatV2 plugin, String path, String def) {
        return plugin.getConfig().getString(path, def);
    }

    // ========================= SEND =========================

    public static boolean send(HTGChatV2 plugin, Player sender, boolean preview) {
        // Delivers the sender's Session and returns true once delivery is done or scheduled, even
        // with no recipients. It returns false for a missing plugin or sender, a disabled feature,
        // an active cooldown or blank content. A preview goes only to the sender and neither
        // checks nor updates the cooldown.
        if (plugin == null || sender == null) return false;
        if (!plugin.getConfig().getBoolean("ogloszenia.enabled", true)) return false;

        if (!preview) {
            long left = cooldownLeftMs(plugin, sender);
            if (left > 0) {
                double sec = left / 1000.0;
                String raw = msg(plugin, "ogloszenia.messages.cooldown", "{PREFIX}&cCooldown! &7Możesz wysłać ogłoszenie za &f{seconds}s&7.");
                // Seconds are formatted with Locale.US so the decimal mark is a dot, for example
                // 1500 ms left shows as "1.5".
                raw = raw.replace("{seconds}", String.format(Locale.US, "%.1f", sec));
                Msg.send(plugin, sender, raw);
                return false;
            }
        }

        Session s = get(sender);

        // Null fields become empty strings so color translation never receives null, and the blank
        // check below then rejects them.
        String headerRaw = (s.header == null ? "" : s.header);
        String contentRaw = (s.content == null ? "" : s.content);

        String header = ChatColor.translateAlternateColorCodes('&', headerRaw);
        String content = ChatColor.translateAlternateColorCodes('&', contentRaw);

        // The check runs on the translated text: empty or whitespace-only content fails, while
        // content made only of color codes does not count as blank.
        if (content.isBlank()) {
            Msg.send(plugin, sender,
                    msg(plugin, "ogloszenia.messages.empty-content", "{PREFIX}&cTreść nie może być pusta."));
            return false;
        }

        // Built once; the same list feeds delivery, the sounds and the action-bar task.
        List<Player> targets = new ArrayList<>();
        if (preview) {
            targets.add(sender);
        } else {
            switch (s.target) {
                case LOKALNIE -> {
                    int radius = localRadius(plugin);
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        // Worlds are compared first because Location.distance throws for locations
                        // in different worlds; the sender is included at distance 0.
                        if (!p.getWorld().equals(sender.getWorld())) continue;
                        if (p.getLocation().distance(sender.getLocation()) <= radius) targets.add(p);
                    }
                }
                case GLOBALNIE -> targets.addAll(Bukkit.getOnlinePlayers());
                case ADMIN -> {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        // Operator status is the only admin test here; permissions are not
                        // consulted.
                        if (p.isOp()) targets.add(p);
                    }
                }
            }
        }

        switch (s.type) {
            case CHAT -> {
                // The configured prefix is resolved once through Msg.format and placed before a
                // yellow header, a dark-gray separator and white content; every type then plays
                // the same experience-orb sound to each recipient.
                String prefix = Msg.format(plugin, "{PREFIX}");
                String line = prefix + "§e" + header + " §8» §f" + content;

                for (Player p : targets) {
                    p.sendMessage(line);
                    p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
                }
            }

            case TITLE -> {
                // Timings are read once before the loop so every recipient gets the same fade
                // values.
                int fi = titleFadeIn(plugin);
                int st = titleStay(plugin);
                int fo = titleFadeOut(plugin);

                for (Player p : targets) {
                    p.sendTitle("§e" + header, "§f" + content, fi, st, fo);
                    p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
                }
            }

            case BOSSBAR -> {
                // A new bar is made for each announcement, with no progress changes; it stays
                // until the delayed removeAll detaches every player.
                BossBar bar = Bukkit.createBossBar("§e" + header + " §8» §f" + content, BarColor.YELLOW, BarStyle.SOLID);
                for (Player p : targets) bar.addPlayer(p);
                bar.setVisible(true);

                // The delay is seconds times 20 ticks, so 12 seconds gives 240 ticks.
                Bukkit.getScheduler().runTaskLater(plugin, bar::removeAll, 20L * bossbarSeconds(plugin));

                for (Player p : targets) p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
            }

            case ACTIONBAR -> {
                String text = "§e" + header + " §8» §f" + content;
                int secs = actionbarSeconds(plugin);

                // Action-bar text fades on its own, so this timer resends it every 20 ticks,
                // starting at once; the task captures targets and text.
                new BukkitRunnable() {
                    int left = secs;

                    @Override
                    public void run() {
                        // Post-decrement makes the count exact: with secs 8, sends happen on the
                        // runs where left was 8 down to 1, eight sends, and the ninth run cancels
                        // the task.
                        if (left-- <= 0) {
                            cancel();
                            return;
                        }
                        for (Player p : targets) {
                            // Players who left during the countdown are skipped rather than
                            // removed from the captured list.
                            if (!p.isOnline()) continue;
                            p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(text));
                        }
                    }
                }.runTaskTimer(plugin, 0L, 20L);

                for (Player p : targets) p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
            }
        }

        // The timestamp is written only after a real send has passed every check, so failed and
        // preview sends start no cooldown.
        if (!preview) lastSend.put(sender.getUniqueId(), System.currentTimeMillis());
        return true;
    }

    /**
     * Wysyłka ogłoszenia z konsoli z domyślnym nagłówkiem z configu.
     */
    public static boolean sendFromConsole(HTGChatV2 plugin, CommandSender sender, Type type, Target target, String content) {
        // Console variant of send with no cooldown and no session, taking the header from config;
        // type and target must be non-null because both switches dereference them.
        if (plugin == null) return false;
        if (!plugin.getConfig().getBoolean("ogloszenia.enabled", true)) return false;
        // Blank content is rejected here before color translation, while send checks after
        // translating.
        if (content == null || content.isBlank()) return false;

        String headerRaw = plugin.getConfig().getString("ogloszenia.console.default-header", "&6Ogłoszenie");
        String header = ChatColor.translateAlternateColorCodes('&', headerRaw);
        String msgContent = ChatColor.translateAlternateColorCodes('&', content);

        // cele
        List<Player> targets = new ArrayList<>();
        switch (target) {
            case LOKALNIE -> {
                // brak sendera -> traktuj jako globalnie
                targets.addAll(Bukkit.getOnlinePlayers());
            }
            case GLOBALNIE -> targets.addAll(Bukkit.getOnlinePlayers());
            case ADMIN -> {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.isOp()) targets.add(p);
                }
            }
        }

        // Rendering mirrors send case by case, using the config header in place of a session
        // header.
        switch (type) {
            case CHAT -> {
                String prefix = Msg.format(plugin, "{PREFIX}");
                String line = prefix + "§e" + header + " §8» §f" + msgContent;
                for (Player p : targets) {
                    p.sendMessage(line);
                    p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
                }
            }

            case TITLE -> {
                int fi = titleFadeIn(plugin);
                int st = titleStay(plugin);
                int fo = titleFadeOut(plugin);
                for (Player p : targets) {
                    p.sendTitle("§e" + header, "§f" + msgContent, fi, st, fo);
                    p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
                }
            }

            case BOSSBAR -> {
                BossBar bar = Bukkit.createBossBar("§e" + header + " §8» §f" + msgContent, BarColor.YELLOW, BarStyle.SOLID);
                for (Player p : targets) bar.addPlayer(p);
                bar.setVisible(true);
                Bukkit.getScheduler().runTaskLater(plugin, bar::removeAll, 20L * bossbarSeconds(plugin));
                for (Player p : targets) p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
            }

            case ACTIONBAR -> {
                String text = "§e" + header + " §8» §f" + msgContent;
                int secs = actionbarSeconds(plugin);

                new BukkitRunnable() {
                    int left = secs;

                    @Override
                    public void run() {
                        // Same countdown as in send: secs messages one second apart, after which
                        // the task cancels itself.
                        if (left-- <= 0) {
                            cancel();
                            return;
                        }
                        for (Player p : targets) {
                            if (!p.isOnline()) continue;
                            p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(text));
                        }
                    }
                }.runTaskTimer(plugin, 0L, 20L);

                for (Player p : targets) p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
            }
        }

        return true;
    }

    // ========================= PRESETY (EDYTOR + GUI) =========================

    public static final int MAX_PRESETS = 20;

    /**
     * Editable copy of a preset, held per player; editIndex decides in saveDraftToConfig whether
     * an existing entry is overwritten or a new one appended.
     */
    public static final class PresetDraft {
        public int editIndex = -1; // -1 = nowy
        public String name = "Nowy preset";
        public String header = "Ogłoszenie";
        public String content = "Treść...";
        public Type type = Type.TITLE;
        public Target target = Target.GLOBALNIE;
        public Material icon = Material.PAPER;

        public PendingPresetInput pending = PendingPresetInput.NONE;
    }

    /**
     * Works like PendingInput, with an extra NAME step for the preset's own name.
     */
    public enum PendingPresetInput { NONE, NAME, HEADER, CONTENT }

    /**
     * Per-player drafts, created on first getDraft and replaced whole by resetDraft.
     */
    private static final ConcurrentHashMap<UUID, PresetDraft> drafts = new ConcurrentHashMap<>();

    public static PresetDraft getDraft(Player p) {
        return drafts.computeIfAbsent(p.getUniqueId(), k -> new PresetDraft());
    }

    /**
     * Replacing the draft rather than changing it drops any editIndex, so the next save appends a
     * new preset.
     */
    public static void resetDraft(Player p) {
        drafts.put(p.getUniqueId(), new PresetDraft());
    }

    /**
     * Same containsKey guard as isPending, so the query creates no draft.
     */
    public static boolean isPresetPending(Player p) {
        return drafts.containsKey(p.getUniqueId()) && getDraft(p).pending != PendingPresetInput.NONE;
    }

    @SuppressWarnings("unchecked")
    public static int presetsCount(HTGChatV2 plugin) {
        // Counts the raw entries in the config list; MAX_PRESETS is enforced only when a draft is
        // saved.
        List<Map<?, ?>> list = plugin.getConfig().getMapList("ogloszenia.presets");
        return list == null ? 0 : list.size();
    }

    @SuppressWarnings("unchecked")
    public static Material presetIconMaterial(HTGChatV2 plugin, int index) {
        List<Map<?, ?>> list = plugin.getConfig().getMapList("ogloszenia.presets");
        if (list == null || index < 0 || index >= list.size()) return Material.PAPER;

        Map<?, ?> m = list.get(index);
        // Names are trimmed and upper-cased to match enum constants, so "diamond " resolves to
        // DIAMOND; unknown names throw and fall back to PAPER below.
        String icon = Objects.toString(m.get("icon"), "PAPER").trim().toUpperCase(Locale.ROOT);
        try {
            return Material.valueOf(icon);
        } catch (Exception ignored) {
            return Material.PAPER;
        }
    }

    @SuppressWarnings("unchecked")
    public static String presetName(HTGChatV2 plugin, int index) {
        List<Map<?, ?>> list = plugin.getConfig().getMapList("ogloszenia.presets");
        if (list == null || index < 0 || index >= list.size()) return "Preset";

        Map<?, ?> m = list.get(index);
        // A missing name yields a 1-based label, so index 0 gives "Preset #1"; ampersand color
        // codes are translated.
        String name = Objects.toString(m.get("name"), "Preset #" + (index + 1));
        return ChatColor.translateAlternateColorCodes('&', name);
    }

    public static ItemStack buildPresetIcon(HTGChatV2 plugin, int index) {
        Material mat = presetIconMaterial(plugin, index);
        ItemStack it = new ItemStack(mat);
        ItemMeta meta = it.getItemMeta();
        // getItemMeta can return null for some materials, and then the plain item is returned.
        if (meta != null) {
            meta.setDisplayName("§e" + presetName(plugin, index));
            // Clears any lore so only the yellow name shows.
            meta.setLore(null);
            it.setItemMeta(meta);
        }
        return it;
    }

    /** Ustawia Session na treść/ustawienia presetu. */
    @SuppressWarnings("unchecked")
    public static boolean applyPresetToSession(HTGChatV2 plugin, Player p, int index) {
        List<Map<?, ?>> list = plugin.getConfig().getMapList("ogloszenia.presets");
        if (list == null || index < 0 || index >= list.size()) return false;

        Map<?, ?> m = list.get(index);
        if (m == null) return false;

        Session s = get(p);
        // A missing header or content keeps the session's current value, so a partial preset
        // overrides only the fields it defines.
        s.header = Objects.toString(m.get("header"), s.header);
        s.content = Objects.toString(m.get("content"), s.content);

        String typeStr = Objects.toString(m.get("type"), "").trim().toUpperCase(Locale.ROOT);
        if (!typeStr.isBlank()) {
            // Unknown type names are silently ignored and the previous type stays; pending input
            // is not touched by this method.
            try { s.type = Type.valueOf(typeStr); } catch (Exception ignored) {}
        }

        String targetStr = Objects.toString(m.get("target"), "").trim().toUpperCase(Locale.ROOT);
        if (!targetStr.isBlank()) {
            try { s.target = Target.valueOf(targetStr); } catch (Exception ignored) {}
        }

        return true;
    }

    /** Ładuje preset do draftu do edycji. */
    @SuppressWarnings("unchecked")
    public static boolean loadPresetToDraft(HTGChatV2 plugin, Player p, int index) {
        List<Map<?, ?>> list = plugin.getConfig().getMapList("ogloszenia.presets");
        if (list == null || index < 0 || index >= list.size()) return false;

        Map<?, ?> m = list.get(index);
        if (m == null) return false;

        PresetDraft d = getDraft(p);
        d.editIndex = index;
        // Unlike applyPresetToSession, missing keys here fall back to fixed defaults, so the draft
        // keeps nothing from an earlier edit.
        d.name = Objects.toString(m.get("name"), "Preset #" + (index + 1));
        d.header = Objects.toString(m.get("header"), "Ogłoszenie");
        d.content = Objects.toString(m.get("content"), "Treść...");

        // Invalid type, target or icon strings reset to TITLE, GLOBALNIE and PAPER rather than
        // failing the load.
        String typeStr = Objects.toString(m.get("type"), "TITLE").trim().toUpperCase(Locale.ROOT);
        try { d.type = Type.valueOf(typeStr); } catch (Exception ignored) { d.type = Type.TITLE; }

        String targetStr = Objects.toString(m.get("target"), "GLOBALNIE").trim().toUpperCase(Locale.ROOT);
        try { d.target = Target.valueOf(targetStr); } catch (Exception ignored) { d.target = Target.GLOBALNIE; }

        String iconStr = Objects.toString(m.get("icon"), "PAPER").trim().toUpperCase(Locale.ROOT);
        try { d.icon = Material.valueOf(iconStr); } catch (Exception ignored) { d.icon = Material.PAPER; }

        d.pending = PendingPresetInput.NONE;
        return true;
    }

    @SuppressWarnings("unchecked")
    public static boolean removePreset(HTGChatV2 plugin, int index) {
        // Returns false without touching the config when the index is out of range.
        List<Map<?, ?>> current = plugin.getConfig().getMapList("ogloszenia.presets");
        if (current == null || index < 0 || index >= current.size()) return false;

        // kopia presetów z kluczami jako String
        List<Map<String, Object>> list = new ArrayList<>();
        // Entries are copied into LinkedHashMaps with String keys, keeping key order, so the list
        // can be written back with set.
        for (Map<?, ?> m : current) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (var e : m.entrySet()) copy.put(String.valueOf(e.getKey()), e.getValue());
            list.add(copy);
        }

        // Removal by position shifts every later preset down by one index.
        list.remove(index);
        plugin.getConfig().set("ogloszenia.presets", list);
        plugin.saveConfig();
        return true;
    }

    /** Zapisuje draft jako nowy preset lub nadpisuje istniejący. */
    @SuppressWarnings("unchecked")
    public static boolean saveDraftToConfig(HTGChatV2 plugin, Player p) {
        PresetDraft d = getDraft(p);

        // Same String-key copy as in removePreset; a missing list starts empty.
        List<Map<?, ?>> current = plugin.getConfig().getMapList("ogloszenia.presets");
        List<Map<String, Object>> list = new ArrayList<>();
        if (current != null) {
            for (Map<?, ?> m : current) {
                Map<String, Object> copy = new LinkedHashMap<>();
                for (var e : m.entrySet()) copy.put(String.valueOf(e.getKey()), e.getValue());
                list.add(copy);
            }
        }

        // The limit blocks only new presets; overwriting an entry still works at 20 entries.
        boolean creating = d.editIndex < 0;
        if (creating && list.size() >= MAX_PRESETS) return false;

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", d.name);
        map.put("header", d.header);
        map.put("content", d.content);
        map.put("type", d.type.name());
        map.put("target", d.target.name());
        // A null icon is stored as PAPER; type, target and icon are saved as enum names, which the
        // loaders parse back with valueOf.
        map.put("icon", (d.icon == null ? Material.PAPER : d.icon).name());

        // An editIndex that no longer fits the list, for example after presets were removed, falls
        // through to appending.
        if (!creating && d.editIndex >= 0 && d.editIndex < list.size()) {
            list.set(d.editIndex, map);
        } else {
            list.add(map);
            // Pointing editIndex at the appended entry makes the next save overwrite it instead of
            // adding a duplicate.
            d.editIndex = list.size() - 1;
        }

        while (list.size() > MAX_PRESETS) list.remove(list.size() - 1);

        // The loop above drops entries from the end until at most MAX_PRESETS remain; then the
        // list replaces the config section and saveConfig writes it out.
        plugin.getConfig().set("ogloszenia.presets", list);
        plugin.saveConfig();
        return true;
    }

    /** Wysyła bieżący draft, tymczasowo podmieniając ustawienia sesji. */
    public static boolean sendDraft(HTGChatV2 plugin, Player sender, boolean preview) {
        // getDraft creates a default draft if none exists, so there is always a draft to send.
        PresetDraft d = getDraft(sender);

        Session s = get(sender);
        // Keeps the four fields send reads; the pending field is not touched.
        Target oldTarget = s.target;
        Type oldType = s.type;
        String oldHeader = s.header;
        String oldContent = s.content;

        // The finally block restores the session even when send returns early or throws, so the
        // player's own settings survive a draft send; the cooldown and lastSend still apply to
        // non-preview draft sends.
        try {
            s.target = d.target;
            s.type = d.type;
            s.header = d.header;
            s.content = d.content;
            return send(plugin, sender, preview);
        } finally {
            s.target = oldTarget;
            s.type = oldType;
            s.header = oldHeader;
            s.content = oldContent;
        }
    }
}
