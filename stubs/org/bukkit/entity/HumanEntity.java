// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class HumanEntity extends CommandSender {
    public HumanEntity(String name) {
        super(name);
    }
}
