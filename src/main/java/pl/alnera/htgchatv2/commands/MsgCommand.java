/*
 * Implements private messaging with /msg <nick> <text> and replies with /r <text>. One instance
 * serves both commands and keeps each player's last conversation partner in memory. Both commands
 * resolve a target, colour the text, and send matching lines to sender and recipient through
 * sendPrivate. Each send then records the pair in both directions, so either side can reply with
 * /r.
 */
package pl.alnera.htgchatv2.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.util.ColorUtil;
import pl.alnera.htgchatv2.util.Msg;

public final class MsgCommand implements CommandExecutor, TabCompleter {

    private final HTGChatV2 plugin;
    /**
     * Maps a player's UUID to the UUID they last exchanged a message with; entries are overwritten
     * on every send and are never removed here.
     */
    private final Map<UUID, UUID> last = new ConcurrentHashMap<>();

    public MsgCommand(HTGChatV2 plugin) {
        this.plugin = plugin;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so nulls are skipped instead of throwing.
     */
    private void setLast(UUID a, UUID b) {
        if (a == null || b == null) return;
        last.put(a, b);
    }

    private UUID getLastTarget(UUID sender) {
        return last.get(sender);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!sender.hasPermission("htgc.msg")) {
            Msg.send(plugin, sender, plugin.getConfig().getString("lang.no-permission", "{PREFIX}&cBrak uprawnie\u0144."));
            return true;
        }

        // Console and command blocks cannot use private messages because they have no UUID to
        // store as a reply target.
        if (!(sender instanceof Player p)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        // Dispatches on the registered command name rather than the typed label, so aliases of /r
        // still reach the reply handler.
        if (command.getName().equalsIgnoreCase("r")) {
            return handleReply(p, args);
        }

        return handleMsg(p, args);
    }

    private boolean handleMsg(Player p, String[] args) {
        String usage = plugin.getConfig().getString("lang.msg.usage", "{PREFIX}&7U\u017cycie: &f/msg <nick> <wiadomo\u015b\u0107>");
        // Needs a nick plus at least one word of text.
        if (args.length < 2) {
            Msg.send(plugin, p, usage);
            return true;
        }

        // Exact name lookup, with no partial-name matching.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null || !target.isOnline()) {
            Msg.send(plugin, p, plugin.getConfig().getString("lang.msg.player-offline", "{PREFIX}&cTaki gracz jest offline."));
            return true;
        }

        if (target.getUniqueId().equals(p.getUniqueId())) {
            Msg.send(plugin, p, plugin.getConfig().getString("lang.msg.cannot-self", "{PREFIX}&cNie mo\u017cesz pisa\u0107 do siebie."));
            return true;
        }

        // Words after the nick are rejoined with single spaces and colour codes are translated, so
        // any player with htgc.msg can send coloured text.
        String messageOut = applyMsgColors(join(args, 1));

        sendPrivate(p, target, messageOut);

        // last(ja -> target) i last(target -> ja)
        setLast(p.getUniqueId(), target.getUniqueId());
        // Recording the reverse direction lets the recipient answer with /r without typing the
        // sender's name.
        setLast(target.getUniqueId(), p.getUniqueId());
        return true;
    }

    private boolean handleReply(Player p, String[] args) {
        String usage = plugin.getConfig().getString("lang.msg.usage-reply", "{PREFIX}&7U\u017cycie: &f/r <wiadomo\u015b\u0107>");
        if (args.length < 1) {
            Msg.send(plugin, p, usage);
            return true;
        }

        // No entry means this player has neither sent nor received a message since the plugin
        // started.
        UUID lastId = getLastTarget(p.getUniqueId());
        if (lastId == null) {
            Msg.send(plugin, p, plugin.getConfig().getString("lang.msg.no-reply-target", "{PREFIX}&cNie masz do kogo odpisa\u0107."));
            return true;
        }

        // Returns null once the last partner has logged off.
        Player target = Bukkit.getPlayer(lastId);
        if (target == null || !target.isOnline()) {
            Msg.send(plugin, p, plugin.getConfig().getString("lang.msg.player-offline", "{PREFIX}&cTaki gracz jest offline."));
            return true;
        }

        // All arguments form the reply text, because /r takes no nick.
        String messageOut = applyMsgColors(join(args, 0));

        sendPrivate(p, target, messageOut);

        setLast(p.getUniqueId(), target.getUniqueId());
        setLast(target.getUniqueId(), p.getUniqueId());
        return true;
    }

    private void sendPrivate(Player sender, Player target, String messageOut) {

        // Each side gets its own template, so the sender sees "to target" and the recipient sees
        // "from sender".
        String toFmt = plugin.getConfig().getString("lang.msg.format-to", "{PREFIX}&d[Ja \u279c {target}] &7{message}");
        String fromFmt = plugin.getConfig().getString("lang.msg.format-from", "{PREFIX}&d[{sender} \u279c Ja] &7{message}");

        // proste podmiany placeholderów
        toFmt = toFmt.replace("{target}", target.getName()).replace("{sender}", sender.getName()).replace("{message}", messageOut);
        // {message} is substituted last, so placeholder-like text typed in a message, such as
        // "{target}", stays literal.
        fromFmt = fromFmt.replace("{target}", target.getName()).replace("{sender}", sender.getName()).replace("{message}", messageOut);

        // wiadomość do nadawcy
        Msg.send(plugin, sender, toFmt, sender, null);

        // wiadomość do odbiorcy
        Msg.send(plugin, target, fromFmt, target, null);
    }

    /**
     * Null input becomes an empty string so the template replacement never receives null.
     */
    private String applyMsgColors(String msg) {
        if (msg == null) return "";
        return ColorUtil.color(msg);
    }

    /**
     * Example: ["Bob", "hi", "there"] with start 1 gives "hi there"; a start past the end gives
     * "".
     */
    private String join(String[] args, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < args.length; i++) {
            if (i > start) sb.append(' ');
            sb.append(args[i]);
        }
        return sb.toString();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player)) {
            return Collections.emptyList();
        }
        if (!sender.hasPermission("htgc.msg")) {
            return Collections.emptyList();
        }

        // Only the first argument of /msg is completed; /r and the message words get no
        // suggestions.
        if (command.getName().equalsIgnoreCase("msg") && args.length == 1) {
            // Both sides are lower-cased with Locale.ROOT, so matching is case-insensitive
            // regardless of the server locale.
            String pref = args[0].toLowerCase(Locale.ROOT);
            List<String> out = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase(Locale.ROOT).startsWith(pref)) {
                    out.add(p.getName());
                }
            }
            return out;
        }

        return Collections.emptyList();
    }
}
