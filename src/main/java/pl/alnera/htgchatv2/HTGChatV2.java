/*
 * Bootstraps the chat plugin: it loads config.yml, reads the initial chat on/off state, and hooks
 * PlaceholderAPI support. It then registers the event listeners and wires the command executors
 * declared in plugin.yml. Config loading is overridden so a YAML syntax error never replaces the
 * last good configuration. Instead, the error becomes a readable message stored in lastConfigError
 * and thrown as IllegalStateException. During enable, that exception disables the plugin; later,
 * /hchat reload catches it and reports the stored message. The chat flag lives here so every
 * command and listener reads and flips the same value.
 */
package pl.alnera.htgchatv2;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

import pl.alnera.htgchatv2.commands.ChatCommand;
import pl.alnera.htgchatv2.commands.HChatCommand;
import pl.alnera.htgchatv2.commands.MsgCommand;
import pl.alnera.htgchatv2.commands.OgloszenieCommand;
import pl.alnera.htgchatv2.commands.PomocCommand;
import pl.alnera.htgchatv2.gui.PluginsGuiService;
import pl.alnera.htgchatv2.listeners.BlockPluginsCommandListener;
import pl.alnera.htgchatv2.listeners.ChatListener;
import pl.alnera.htgchatv2.listeners.OgloszenieListener;
import pl.alnera.htgchatv2.listeners.PlayerListener;
import pl.alnera.htgchatv2.listeners.PluginsGuiListener;
import pl.alnera.htgchatv2.util.PapiHook;

public final class HTGChatV2 extends JavaPlugin {

    /**
     * Volatile so a change made by /chat is seen by code reading it from any other thread without
     * extra locking.
     */
    private volatile boolean chatEnabled;

    /**
     * A single hook instance is shared; the enable path, the plugin event listener and the
     * scheduled retries all call hook() on this same object.
     */
    private final PapiHook papi = new PapiHook();
    private static final Pattern LINE_PATTERN = Pattern.compile("line (\\d+), column (\\d+)");
    /**
     * Set by ensureConfigExists during enable, or lazily by reloadConfig; saveConfig does nothing
     * while it is null.
     */
    private File configFile;
    /**
     * Holds only a successfully parsed configuration; stays null until the first load succeeds.
     */
    private FileConfiguration config;
    /**
     * Null after a successful load; otherwise the formatted message from the most recent failed
     * load.
     */
    private String lastConfigError;

    @Override
    public void onEnable() {
        ensureConfigExists();
        try {
            // Runs after ensureConfigExists so that a fresh install loads the bundled defaults
            // rather than failing on a missing file.
            reloadConfig();
        } catch (IllegalStateException ex) {
            getLogger().severe(ex.getMessage());
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Defaults to true when the key is absent.
        this.chatEnabled = getConfig().getBoolean("chat.enabled", true);

        // --- PAPI: hook natychmiast + hook po tym jak PAPI się pojawi ---
        papi.hook();

        // Re-hooks whenever PlaceholderAPI itself is enabled or disabled after this plugin, so
        // placeholder support follows its presence at runtime.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPluginEnable(PluginEnableEvent event) {
                if ("PlaceholderAPI".equalsIgnoreCase(event.getPlugin().getName())) {
                    papi.hook();
                    getLogger().info("PlaceholderAPI wykryte \u2014 placeholdery w\u0142\u0105czone.");
                }
            }

            @EventHandler
            public void onPluginDisable(PluginDisableEvent event) {
                if ("PlaceholderAPI".equalsIgnoreCase(event.getPlugin().getName())) {
                    papi.hook(); // wykryje "nie ma plugina" => OFF
                    getLogger().info("PlaceholderAPI wy\u0142\u0105czone \u2014 placeholdery OFF.");
                }
            }
        }, this);

        // ponowne próby hooka, gdyby PAPI ładowało się później
        Bukkit.getScheduler().runTaskLater(this, papi::hook, 20L);
        // Together with the 20-tick call above, these retries fire at 1, 5, 10 and 20 seconds at
        // the nominal 20 ticks per second, covering a PlaceholderAPI that finishes loading late.
        Bukkit.getScheduler().runTaskLater(this, papi::hook, 100L);
        Bukkit.getScheduler().runTaskLater(this, papi::hook, 200L);
        Bukkit.getScheduler().runTaskLater(this, papi::hook, 400L);

        // One instance is passed to both the GUI listener and the command-blocking listener so
        // they share the same GUI service.
        PluginsGuiService pluginsGui = new PluginsGuiService(this);

        // --- listeners ---
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ChatListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PluginsGuiListener(this, pluginsGui), this);
        Bukkit.getPluginManager().registerEvents(new BlockPluginsCommandListener(this, pluginsGui), this);
        Bukkit.getPluginManager().registerEvents(new OgloszenieListener(this), this);

        // --- commands ---
        PluginCommand hchat = getCommand("hchat");
        // getCommand returns null when the command is not declared in plugin.yml, so each
        // registration is guarded.
        if (hchat != null) {
            HChatCommand exec = new HChatCommand(this);
            hchat.setExecutor(exec);
            hchat.setTabCompleter(exec);
        }

        PluginCommand chat = getCommand("chat");
        if (chat != null) {
            ChatCommand exec = new ChatCommand(this);
            chat.setExecutor(exec);
            chat.setTabCompleter(exec);
        }

        // komenda wiadomości
        MsgCommand msgExec = new MsgCommand(this);
        // The same MsgCommand instance serves /msg and /r so both read and write one reply-target
        // map; separate instances would leave /r with no targets.
        PluginCommand msg = getCommand("msg");
        if (msg != null) {
            msg.setExecutor(msgExec);
            msg.setTabCompleter(msgExec);
        }

        PluginCommand r = getCommand("r");
        if (r != null) {
            r.setExecutor(msgExec);
            r.setTabCompleter(msgExec);
        }

        PluginCommand ogloszenie = getCommand("ogloszenie");
        if (ogloszenie != null) {
            ogloszenie.setExecutor(new OgloszenieCommand(this));
        }

        // KOMENDA /pomoc — tylko jeśli istnieje w plugin.yml
        PluginCommand pomoc = getCommand("pomoc");
        if (pomoc != null) {
            PomocCommand exec = new PomocCommand(this);
            pomoc.setExecutor(exec);
            pomoc.setTabCompleter(exec);
        }

        getLogger().info("HTGChatV2 enabled. v" + getDescription().getVersion());
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(boolean enabled) {
        this.chatEnabled = enabled;
    }

    public PapiHook papi() {
        return papi;
    }

    public String getLastConfigError() {
        return lastConfigError;
    }

    @Override
    public FileConfiguration getConfig() {
        // Lazy load on first access; if parsing fails, the IllegalStateException from reloadConfig
        // reaches the caller.
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    @Override
    public void reloadConfig() {
        if (configFile == null) {
            configFile = new File(getDataFolder(), "config.yml");
        }
        // Parses into a fresh object and assigns it only after load succeeds, so a broken file
        // leaves the previous config in place.
        YamlConfiguration loaded = new YamlConfiguration();
        try {
            loaded.load(configFile);
            config = loaded;
            lastConfigError = null;
            getLogger().info("Config wczytany poprawnie: " + configFile.getPath());
        } catch (IOException | InvalidConfigurationException ex) {
            lastConfigError = buildConfigErrorMessage(ex);
            throw new IllegalStateException(lastConfigError, ex);
        }
    }

    @Override
    public void saveConfig() {
        // Nothing to write until a config has been loaded and the file path is known.
        if (config == null || configFile == null) {
            return;
        }
        try {
            config.save(configFile);
        } catch (IOException ex) {
            // Errors are logged, not thrown, so callers saving settings are not interrupted.
            getLogger().severe("Nie uda\u0142o si\u0119 zapisa\u0107 config.yml: " + ex.getMessage());
        }
    }

    private void ensureConfigExists() {
        // A failed mkdirs only warns; saveResource below will then fail on its own.
        if (!getDataFolder().exists() && !getDataFolder().mkdirs()) {
            getLogger().warning("Nie uda\u0142o si\u0119 utworzy\u0107 folderu pluginu.");
        }
        configFile = new File(getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            // The false flag keeps an existing file untouched; the bundled default is copied only
            // when none exists.
            saveResource("config.yml", false);
        }
    }

    private String buildConfigErrorMessage(Exception ex) {
        StringBuilder out = new StringBuilder("Blad w config.yml");
        Matcher matcher = LINE_PATTERN.matcher(ex.getMessage() == null ? "" : ex.getMessage());
        if (matcher.find()) {
            out.append(" w linii ")
                    .append(matcher.group(1))
                    .append(", kolumnie ")
                    .append(matcher.group(2));
        }
        out.append(". ");
        String message = ex.getMessage() == null ? "" : ex.getMessage();
        // Checks both the escaped text "\t(TAB)" and a real tab before "(TAB)", so a tab hint is
        // shown whichever form the parser message uses.
        if (message.contains("\\t(TAB)") || message.contains("\t(TAB)")) {
            out.append("Wykryto tabulator. YAML wymaga spacji zamiast TAB.");
        } else {
            out.append("Sprawdz wciecia, dwukropki, cudzyslowy i liste '-' w pliku.");
        }
        out.append(" Plik: ").append(configFile.getPath());
        return out.toString();
    }
}
