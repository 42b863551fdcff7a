/*
 * Handles /chat with the subcommands on, off and clear. The on and off subcommands flip the
 * plugin-wide chat flag and broadcast the change to players. The clear subcommand pushes blank
 * lines to every online player and then shows a confirmation. The base htgc.chat permission is
 * needed even to see usage, and all three subcommands additionally require htgc.chat.admin. Every
 * message comes from config lang keys, with built-in fallbacks when a key is missing.
 */
package pl.alnera.htgchatv2.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.util.Msg;

public final class ChatCommand implements CommandExecutor, TabCompleter {

    private final HTGChatV2 plugin;

    public ChatCommand(HTGChatV2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Checked before argument parsing, so senders without the base permission never see usage
        // or tab suggestions.
        if (!sender.hasPermission("htgc.chat")) {
            Msg.send(plugin, sender, plugin.getConfig().getString("lang.no-permission", "{PREFIX}&cBrak uprawnień."));
            return true;
        }

        if (args.length == 0) {
            Msg.send(plugin, sender, plugin.getConfig().getString("lang.chat.usage", "{PREFIX}&7Użycie: &f/chat <on|off|clear>"));
            return true;
        }

        // Lower-casing makes "ON" and "Clear" match the switch cases.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "on" -> {
                if (!sender.hasPermission("htgc.chat.admin")) {
                    Msg.send(plugin, sender, plugin.getConfig().getString("lang.no-permission", "{PREFIX}&cBrak uprawnień."));
                    return true;
                }
                // Repeating "on" while chat is already on only informs the sender and broadcasts
                // nothing.
                if (plugin.isChatEnabled()) {
                    Msg.send(plugin, sender, plugin.getConfig().getString("lang.chat.already-on", "{PREFIX}&7Czat jest już &awłączony&7."));
                    return true;
                }
                plugin.setChatEnabled(true);
                String raw = plugin.getConfig().getString("lang.chat.turned-on", "{PREFIX}&aCzat wrócił do normalnego trybu.");
                Msg.broadcastPlayers(plugin, raw);
                return true;
            }

            case "off" -> {
                if (!sender.hasPermission("htgc.chat.admin")) {
                    Msg.send(plugin, sender, plugin.getConfig().getString("lang.no-permission", "{PREFIX}&cBrak uprawnień."));
                    return true;
                }

                if (!plugin.isChatEnabled()) {
                    Msg.send(plugin, sender, plugin.getConfig().getString("lang.chat.already-off", "{PREFIX}&7Czat jest już &cwyłączony&7."));
                    return true;
                }

                // Only the flag changes here; enforcing it during chat is up to whoever reads
                // isChatEnabled.
                plugin.setChatEnabled(false);
                String raw = plugin.getConfig().getString("lang.chat.turned-off", "{PREFIX}&eCzat jest teraz dostępny tylko dla administracji.");
                Msg.broadcastPlayers(plugin, raw);
                return true;
            }

            case "clear" -> {
                if (!sender.hasPermission("htgc.chat.admin")) {
                    Msg.send(plugin, sender, plugin.getConfig().getString("lang.no-permission", "{PREFIX}&cBrak uprawnień."));
                    return true;
                }

                // A single message template is used both for players and for the console.
                String raw = plugin.getConfig().getString("lang.chat.cleared", "{PREFIX}&aWyczyszczono czat.");

                // „pusty chat” = 120 pustych linii (praktycznie czyści ekran)
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // 120 single-space lines per player are enough to scroll visible history off
                    // the chat window.
                    for (int i = 0; i < 120; i++) p.sendMessage(" ");
                    // Each recipient is passed as the player context for formatting, so per-player
                    // placeholders resolve for the person receiving the message.
                    Msg.send(plugin, p, raw, p, null);
                }
                // The console gets the confirmation formatted with no player context, so it is not
                // flooded with blank lines.
                Bukkit.getConsoleSender().sendMessage(Msg.fmt(plugin, raw, null, null));
                return true;
            }

            default -> {
                Msg.send(plugin, sender, plugin.getConfig().getString("lang.chat.usage", "{PREFIX}&7Użycie: &f/chat <on|off|clear>"));
                return true;
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Matches the command's own base check, so unauthorized senders get no hints.
        if (!sender.hasPermission("htgc.chat")) return Collections.emptyList();

        if (args.length == 1) {
            List<String> out = new ArrayList<>();
            out.add("on");
            out.add("off");
            out.add("clear");
            String pref = args[0].toLowerCase();
            // Prefix filter: typing "o" leaves on and off, "c" leaves clear, and an empty argument
            // keeps all three.
            out.removeIf(s -> !s.startsWith(pref));
            return out;
        }

        return Collections.emptyList();
    }
}
