package pl.alnera.htgchatv2.util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.alnera.htgchatv2.HTGChatV2;

/**
 * One formatting path for every message: placeholders first, then colours.
 */
public final class Msg {

    private Msg() {}

    public static String fmt(HTGChatV2 plugin, String raw, Player player, Player killer) {
        return ColorUtil.color(Placeholders.apply(plugin, raw, player, killer));
    }

    /** Bez gracza: {player} i podobne dają "-". */
    public static String format(HTGChatV2 plugin, String raw) {
        return fmt(plugin, raw, null, null);
    }

    /** Placeholdery odbiorcy, jeśli jest graczem. */
    public static void send(HTGChatV2 plugin, CommandSender to, String raw) {
        send(plugin, to, raw, to instanceof Player p ? p : null, null);
    }

    public static void send(HTGChatV2 plugin, CommandSender to, String raw, Player player, Player killer) {
        to.sendMessage(fmt(plugin, raw, player, killer));
    }

    /** Każdy gracz online dostaje wiadomość ze swoimi placeholderami. */
    public static void broadcastPlayers(HTGChatV2 plugin, String raw) {
        for (Player p : Bukkit.getOnlinePlayers()) send(plugin, p, raw);
    }
}
