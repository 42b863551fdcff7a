/*
 * Handles /hchat, the plugin's admin command, which shows the version, reloads config.yml and
 * prints help. Any missing or unknown subcommand falls through to the help text. Reload relies on
 * HTGChatV2.reloadConfig throwing on bad YAML, and reports the message that method stored.
 */
package pl.alnera.htgchatv2.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.util.Msg;

public final class HChatCommand implements CommandExecutor, TabCompleter {

    private final HTGChatV2 plugin;

    public HChatCommand(HTGChatV2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Base permission gates every subcommand, including help.
        if (!sender.hasPermission("htgc.use")) {
            Msg.send(plugin, sender, plugin.getConfig().getString("lang.no-permission", "{PREFIX}&cBrak uprawnień."));
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        String sub = args[0].toLowerCase();

        switch (sub) {
            // Three aliases are accepted; the {version} placeholder is left for Msg to fill in.
            case "v", "ver", "version" -> {
                Msg.send(plugin, sender, plugin.getConfig().getString("lang.version", "{PREFIX}&7Wersja: &f{version}"));
            }
            case "rl", "reload" -> {
                // Reload needs htgc.admin on top of htgc.use.
                if (!sender.hasPermission("htgc.admin")) {
                    Msg.send(plugin, sender, plugin.getConfig().getString("lang.no-permission-admin", "{PREFIX}&cBrak uprawnień (hchat.admin)."));
                    return true;
                }
                try {
                    // On failure this throws and the previously loaded config stays active, so the
                    // plugin keeps running on the old settings.
                    plugin.reloadConfig();
                    Msg.send(plugin, sender, plugin.getConfig().getString("lang.reloaded", "{PREFIX}&aPrzeładowano config."));
                } catch (Exception ex) {
                    // Uses the message with line and column from buildConfigErrorMessage, falling
                    // back to a generic text when none was stored.
                    String details = plugin.getLastConfigError();
                    if (details == null || details.isBlank()) {
                        details = "Nie udało się przeładować config.yml.";
                    }
                    Msg.send(plugin, sender, "{PREFIX}&cBlad configu: &7" + details);
                    plugin.getLogger().severe(details);
                }
            }
            default -> sendHelp(sender);
        }

        // Always true, so Bukkit never prints the plugin.yml usage string after this command.
        return true;
    }

    private void sendHelp(CommandSender sender) {
        // Bukkit returns an empty list for a missing key, so the built-in three-line help is used
        // until lang.help is configured.
        List<String> lines = plugin.getConfig().getStringList("lang.help");
        if (lines == null || lines.isEmpty()) {
            Msg.send(plugin, sender, "{PREFIX}&7Komendy:");
            Msg.send(plugin, sender, "&f/hchat version &8- &7pokaż wersję");
            Msg.send(plugin, sender, "&f/hchat reload  &8- &7przeładuj config");
            return;
        }
        for (String line : lines) Msg.send(plugin, sender, line);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("htgc.use")) return Collections.emptyList();

        if (args.length == 1) {
            List<String> out = new ArrayList<>();
            out.add("version");
            // Reload is suggested only to senders who could actually run it.
            if (sender.hasPermission("htgc.admin")) out.add("reload");
            String p = args[0].toLowerCase();
            out.removeIf(s -> !s.startsWith(p));
            return out;
        }

        return Collections.emptyList();
    }
}
