/*
 * Handles the announcement command, first checking the config switch and then branching on who
 * sent it. A player with permission gets the announcement GUI, and any arguments they typed are
 * ignored. The console must give type, target and text; these are parsed with the alias helpers
 * below and passed to OgloszenieUtil.sendFromConsole, and its boolean result is reported back. Any
 * other sender, such as a command block, only gets a refusal. Every path returns true, so Bukkit
 * never prints the plugin.yml usage text.
 */
package pl.alnera.htgchatv2.commands;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.gui.OgloszenieGui;
import pl.alnera.htgchatv2.util.Msg;
import pl.alnera.htgchatv2.util.OgloszenieUtil;

public final class OgloszenieCommand implements CommandExecutor {

    private final HTGChatV2 plugin;

    public OgloszenieCommand(HTGChatV2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A missing key counts as enabled, so announcements work until the config turns them off
        // explicitly.
        if (!plugin.getConfig().getBoolean("ogloszenia.enabled", true)) {
            Msg.send(plugin, sender, "{PREFIX}&cOgłoszenia są wyłączone.");
            return true;
        }

        // The permission check runs only for players; console commands skip it entirely.
        if (sender instanceof Player p) {
            if (!p.hasPermission("htgchat.ogloszenie")) {
                Msg.send(plugin, p, "{PREFIX}&cNie masz uprawnień.");
                return true;
            }

            OgloszenieGui.open(plugin, p);
            return true;
        }

        if (sender instanceof ConsoleCommandSender) {
            // Three arguments are the minimum: the type, the target and at least one word of text.
            if (args.length < 3) {
                Msg.send(plugin, sender, "{PREFIX}&7Użycie:");
                Msg.send(plugin, sender, "&f/ogloszenie <chat/title/bossbar/actionbar> <global/admin> <treść>");
                Msg.send(plugin, sender, "&7Przykład:");
                Msg.send(plugin, sender, "&f/ogloszenie title global Przerwa techniczna za 5 minut");
                return true;
            }

            // A null result means the word is not a known alias, so the usage hint lists the
            // accepted names.
            OgloszenieUtil.Type type = parseType(args[0]);
            if (type == null) {
                Msg.send(plugin, sender, "{PREFIX}&cNieznany typ ogłoszenia.");
                Msg.send(plugin, sender, "&7Dostępne: &fchat, title, bossbar, actionbar");
                return true;
            }

            OgloszenieUtil.Target target = parseTarget(args[1]);
            if (target == null) {
                Msg.send(plugin, sender, "{PREFIX}&cNieznany cel ogłoszenia.");
                Msg.send(plugin, sender, "&7Dostępne: &fglobal, admin");
                return true;
            }

            // Every argument from index 2 onward is glued back with single spaces, so "title
            // global Przerwa techniczna" becomes "Przerwa techniczna".
            String content = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
            // Arguments that hold only whitespace can pass the length check, so this catches text
            // that is blank after joining.
            if (content.isBlank()) {
                Msg.send(plugin, sender, "{PREFIX}&cTreść ogłoszenia nie może być pusta.");
                return true;
            }

            boolean ok = OgloszenieUtil.sendFromConsole(plugin, sender, type, target, content);
            if (ok) {
                Msg.send(plugin, sender, "{PREFIX}&aWysłano ogłoszenie z konsoli.");
            } else {
                Msg.send(plugin, sender, "{PREFIX}&cNie udało się wysłać ogłoszenia.");
            }
            return true;
        }

        Msg.send(plugin, sender, "{PREFIX}&cTa komenda działa tylko dla gracza albo konsoli.");
        return true;
    }

    private OgloszenieUtil.Type parseType(String raw) {
        // Matching ignores case, and the Polish words for "below" are accepted as aliases for the
        // action bar.
        return switch (raw.toLowerCase()) {
            case "chat" -> OgloszenieUtil.Type.CHAT;
            case "title" -> OgloszenieUtil.Type.TITLE;
            case "bossbar" -> OgloszenieUtil.Type.BOSSBAR;
            case "actionbar", "ponizej", "poniżej" -> OgloszenieUtil.Type.ACTIONBAR;
            default -> null;
        };
    }

    private OgloszenieUtil.Target parseTarget(String raw) {
        return switch (raw.toLowerCase()) {
            // Any unmatched word returns null, which the caller treats as an unknown target.
            case "global", "globalnie" -> OgloszenieUtil.Target.GLOBALNIE;
            case "admin" -> OgloszenieUtil.Target.ADMIN;
            default -> null;
        };
    }
}
