// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What plugin.yml says of a plugin. */
public class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(Map<?, ?> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public List<String> getAuthors() {
        List<String> out = new ArrayList<>();
        if (yaml.get("authors") instanceof List<?> list) list.forEach(a -> out.add(String.valueOf(a)));
        return out;
    }

    /** A section of plugin.yml (commands, permissions); empty when missing. */
    public Map<?, ?> section(String key) {
        return yaml.get(key) instanceof Map<?, ?> m ? m : Map.of();
    }
}
