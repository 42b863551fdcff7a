// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
    public ConsoleCommandSender() {
        super("CONSOLE");
    }
}
