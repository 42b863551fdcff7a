// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
