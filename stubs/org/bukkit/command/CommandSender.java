// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Someone who runs commands; every line it is sent is printed and kept. The console may do all. */
public class CommandSender {
    private final String name;
    private final List<String> received = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String node) {
        return true;
    }

    public void sendMessage(String message) {
        record(message);
    }

    /** Prints a line that reached this sender, with its name, and keeps it. */
    public void record(String line) {
        received.add(line);
        System.out.println(this instanceof ConsoleCommandSender ? line : "[" + name + "] " + line);
    }

    public List<String> received() {
        return received;
    }
}
