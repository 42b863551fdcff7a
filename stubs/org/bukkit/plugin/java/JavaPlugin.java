// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin with code: the server creates it from plugin.yml's main class, then enables it. */
public class JavaPlugin extends Plugin {
    private Server server;
    private File dataFolder;
    private FileConfiguration config;

    public JavaPlugin() {
        super(null);
    }

    public void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        setDescription(description);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    /** The command plugin.yml declares for this plugin, else null. */
    public PluginCommand getCommand(String name) {
        PluginCommand cmd = server.getCommand(name);
        return cmd != null && cmd.getPlugin() == this ? cmd : null;
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Unlike the real reloadConfig, no defaults are taken from the jar's own config.yml, so keys
     * missing from the data-folder file stay unset.
     */
    public void reloadConfig() {
        config = new YamlConfiguration();
        try {
            config.load(new File(dataFolder, "config.yml"));
        } catch (IOException | InvalidConfigurationException ex) {
            getLogger().severe("Cannot load config.yml: " + ex.getMessage());
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException ex) {
            getLogger().severe("Cannot save config.yml: " + ex.getMessage());
        }
    }

    /** Copies a file of the plugin jar into the data folder. */
    public void saveResource(String name, boolean replace) {
        File out = new File(dataFolder, name);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
            // With replace false an existing file is skipped silently and parent folders are not
            // created, whereas the real saveResource logs a warning for the first and creates the
            // folders.
            if (replace || !out.exists()) Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            getLogger().severe("Could not save " + name + ": " + ex.getMessage());
        }
    }
}
