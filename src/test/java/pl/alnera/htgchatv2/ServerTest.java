package pl.alnera.htgchatv2;

import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server with the plugin, loaded from plugin.yml into a fresh data folder. */
abstract class ServerTest {
    @TempDir
    Path dataFolder;
    Server server;
    HTGChatV2 plugin;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server();
        plugin = (HTGChatV2) server.start(dataFolder.toFile(), extraPlugins());
    }

    String[] extraPlugins() {
        return new String[0];
    }

    static boolean saw(CommandSender who, String fragment) {
        return who.received().stream().anyMatch(line -> line.contains(fragment));
    }

    void run(String... lines) {
        for (String line : lines) server.handle(line);
    }

    Player join(String line) {
        server.handle("join " + line);
        return server.getPlayerExact(line.split(" ")[0]);
    }

    /** A chat line, then the tick on which the plugin reopens its GUI. */
    void type(Player p, String text) {
        server.handle(p.getName() + ": " + text);
        server.tick(1);
    }

    static long count(CommandSender who, String fragment) {
        return who.received().stream().filter(line -> line.contains(fragment)).count();
    }

    /** The name of the item in a slot of what the player has open, or null for an empty slot. */
    static String name(Player p, int slot) {
        ItemStack it = p.getOpenInventory().getTopInventory().getItem(slot);
        return it == null ? null : it.getItemMeta().getDisplayName();
    }
}
