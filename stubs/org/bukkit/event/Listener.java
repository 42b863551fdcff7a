// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.event;

public interface Listener {
}
