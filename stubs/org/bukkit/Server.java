// Stand-in for the server, written for HTGChatV2: it loads the plugin from plugin.yml, runs ticks
// and lets a console drive it, with stand-in players who join, chat, click and tab.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    static {
        // Plugin log lines reach the console like any other line.
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) root.removeHandler(h);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String line = "[" + r.getLevel() + "] [" + r.getLoggerName() + "] " + r.getMessage();
                if (Bukkit.getServer() == null) System.out.println(line);
                else Bukkit.getConsoleSender().record(line);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private static final Pattern CHAT = Pattern.compile("(\\w+): (.*)");
    private static final Pattern TAB = Pattern.compile("tab (\\w+) (.*)");

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private Plugin placeholderApi;

    public Server() {
        Bukkit.setServer(this);
    }

    /**
     * Shows the extra plain plugins (NAME or NAME:VERSION) as loaded, creates the plugin that
     * plugin.yml names and enables it with this data folder, then enables PlaceholderAPI.
     */
    public JavaPlugin start(File dataFolder, String... extraPlugins) throws Exception {
        Map<?, ?> yaml;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            yaml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder);
        description.section("commands").keySet()
                .forEach(name -> commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString(), plugin)));
        description.section("permissions").forEach((node, value) -> permissionDefaults.put(node.toString(),
                value instanceof Map<?, ?> m ? String.valueOf(m.get("default")) : "op"));
        for (String extra : extraPlugins) {
            String[] nameVersion = extra.split(":", 2);
            Plugin other = new Plugin(new PluginDescriptionFile(
                    Map.of("name", nameVersion[0], "version", nameVersion.length > 1 ? nameVersion[1] : "1.0")));
            pluginManager.addPlugin(other);
            pluginManager.enablePlugin(other);
        }
        placeholderApi = new Plugin(new PluginDescriptionFile(Map.of("name", "PlaceholderAPI", "version", "stand-in")));
        pluginManager.addPlugin(plugin);
        pluginManager.addPlugin(placeholderApi);
        pluginManager.enablePlugin(plugin);
        pluginManager.enablePlugin(placeholderApi);
        return plugin;
    }

    /** Disables PlaceholderAPI first, then the other plugins in reverse order. */
    public void stop() {
        pluginManager.disablePlugin(placeholderApi);
        Plugin[] all = pluginManager.getPlugins();
        for (int i = all.length - 1; i >= 0; i--) pluginManager.disablePlugin(all[i]);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        // Returns a fresh copy here, so later joins and quits do not show in it, whereas the real
        // server returns an unmodifiable live view of the online players.
        return new ArrayList<>(players.values());
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        for (Player p : players.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    public World getWorld(String name) {
        // An unknown name creates and keeps a new world here, whereas the real server returns null
        // for a world that is not loaded.
        return worlds.computeIfAbsent(name, World::new);
    }

    /** The default plugin.yml gives a node: true, false, op or not op; an undeclared node needs op. */
    public boolean permissionDefault(String node, boolean op) {
        // Only true, false and not op are read here, and any other value counts as op, whereas the
        // real server also accepts spellings such as notop or !op for the not-op default.
        return switch (permissionDefaults.getOrDefault(node, "op").toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** One console line: a stand-in player's action, else a console command. */
    public void handle(String line) {
        Matcher chat = CHAT.matcher(line);
        Matcher tab = TAB.matcher(line);
        String[] w = line.trim().split("\\s+");
        if (chat.matches()) {
            chat(player(chat.group(1)), chat.group(2));
        } else if (tab.matches()) {
            tab(player(tab.group(1)), tab.group(2));
        } else {
            switch (w[0]) {
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "quit" -> quit(player(w[1]));
                case "click" -> click(player(w[1]), Integer.parseInt(w[2]), w.length > 3 ? w[3] : "left");
                case "kill" -> kill(player(w[1]), w.length > 2 ? player(w[2]) : null);
                case "perm" -> player(w[1]).grant(w[2]);
                case "hold" -> player(w[1]).getInventory().setItemInMainHand(new ItemStack(Material.valueOf(w[2].toUpperCase())));
                case "tp" -> player(w[1]).teleport(new Location(getWorld(w[2]),
                        Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
                case "stop" -> stop();
                default -> dispatch(console, line.trim().replaceFirst("^/", ""));
            }
        }
    }

    private Player player(String name) {
        Player p = getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("No player " + name + " online");
        return p;
    }

    private void broadcast(String message) {
        if (message == null) return;
        for (Player p : getOnlinePlayers()) p.sendMessage(message);
        console.sendMessage(message);
    }

    public Player join(String name, boolean op) {
        Player p = new Player(name, op, new Location(getWorld("world"), 0, 64, 0));
        players.put(name.toLowerCase(), p);
        PlayerJoinEvent event = new PlayerJoinEvent(p, name + " joined the game");
        pluginManager.callEvent(event);
        broadcast(event.getJoinMessage());
        return p;
    }

    public void quit(Player p) {
        p.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(p, p.getName() + " left the game");
        pluginManager.callEvent(event);
        players.remove(p.getName().toLowerCase());
        p.setOnline(false);
        broadcast(event.getQuitMessage());
    }

    public void kill(Player p, Player killer) {
        p.setKiller(killer);
        PlayerDeathEvent event = new PlayerDeathEvent(p, p.getName() + " died");
        pluginManager.callEvent(event);
        broadcast(event.getDeathMessage());
    }

    /** A chat line, or with a slash a command, as the player's client sends it. */
    public void chat(Player p, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) dispatch(p, text.substring(1));
            return;
        }
        // The event is fired on the calling thread here, while the real server fires a player's
        // chat event asynchronously, off the main thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) broadcast(String.format(event.getFormat(), p.getDisplayName(), event.getMessage()));
    }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand cmd = getCommand(parts[0]);
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!cmd.getPlugin().isEnabled()) {
            sender.sendMessage("Cannot execute command '" + parts[0] + "': " + cmd.getPlugin().getName() + " is disabled.");
        } else {
            cmd.getExecutor().onCommand(sender, cmd, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    /** Completions for a /command buffer from its completer, then the event; chat starts empty. */
    public List<String> tab(Player p, String buffer) {
        List<String> completions = new ArrayList<>();
        String[] parts = buffer.substring(buffer.startsWith("/") ? 1 : 0).split(" ", -1);
        PluginCommand cmd = buffer.startsWith("/") ? getCommand(parts[0]) : null;
        if (cmd != null && parts.length > 1 && cmd.getTabCompleter() != null) {
            completions.addAll(cmd.getTabCompleter().onTabComplete(p, cmd, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
        }
        TabCompleteEvent event = new TabCompleteEvent(p, buffer, completions);
        pluginManager.callEvent(event);
        List<String> out = event.isCancelled() ? List.of() : event.getCompletions();
        p.record("tab: " + String.join(", ", out));
        return out;
    }

    /** A left, right or shift-right click on a raw slot of what the player has open. */
    public void click(Player p, int rawSlot, String how) {
        if (p.getOpenInventory() == null) throw new IllegalStateException(p.getName() + " has no inventory open");
        pluginManager.callEvent(new InventoryClickEvent(p.getOpenInventory(), rawSlot, how.endsWith("right"), how.startsWith("shift")));
    }

    /** Runs the server with the plugin at 20 ticks a second; arguments name extra plugins. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.start(new File("run/plugins/HTGChatV2"), args);
        server.console.record("Console: join NAME [op] | quit NAME | NAME: text | click NAME SLOT [right|shift-right]"
                + " | tab NAME BUFFER | kill NAME [KILLER] | perm NAME NODE | hold NAME MATERIAL | tp NAME WORLD X Y Z"
                + " | a console command | stop");
        ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
        loop.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String typed = line;
            if (typed.isBlank()) continue;
            loop.submit(() -> {
                try {
                    server.handle(typed);
                } catch (RuntimeException ex) {
                    server.console.record("Cannot do '" + typed + "': " + ex);
                }
            }).get();
        }
        loop.submit(server::stop).get();
        loop.shutdownNow();
    }
}
