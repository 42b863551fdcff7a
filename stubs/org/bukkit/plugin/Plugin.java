// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.plugin;

/** A loaded plugin as the server lists it. */
public class Plugin {
    private PluginDescriptionFile description;
    private boolean enabled;

    public Plugin(PluginDescriptionFile description) {
        this.description = description;
    }

    protected void setDescription(PluginDescriptionFile description) {
        this.description = description;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public String getName() {
        return description.getName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
