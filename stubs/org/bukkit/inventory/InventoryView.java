// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** What a player has open: the top inventory under its title. */
public class InventoryView {
    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public Player getPlayer() {
        return player;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public Inventory getTopInventory() {
        return top;
    }
}
