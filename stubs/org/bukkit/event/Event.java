// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.event;

/** Base of all events; cancelling is kept here for the events that allow it. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
