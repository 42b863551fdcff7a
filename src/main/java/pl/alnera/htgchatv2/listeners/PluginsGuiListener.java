/*
 * Turns clicks in a view whose top inventory belongs to a PluginsGuiHolder into page and sector
 * changes. Every such click is cancelled. For a player, the raw slot is checked first against the
 * sector tabs in row 0 and then against the last row. Each move reopens the GUI through
 * PluginsGuiService.open, using the page and sector held by the holder.
 */
package pl.alnera.htgchatv2.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.gui.PluginsGuiHolder;
import pl.alnera.htgchatv2.gui.PluginsGuiService;

/**
 * Clicks in the plugins GUI: sector tabs in row 0, previous/close/next in the last row.
 */
public final class PluginsGuiListener implements Listener {

    private final PluginsGuiService gui;

    public PluginsGuiListener(HTGChatV2 plugin, PluginsGuiService gui) {
        this.gui = gui;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onClick(InventoryClickEvent e) {
        Inventory top = e.getView().getTopInventory();
        if (!(top.getHolder() instanceof PluginsGuiHolder holder)) return;

        // Nic nie da się wyjąć z GUI.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        int raw = e.getRawSlot();
        // Negative raw slots lie outside the window, and slots at or past the top size belong to
        // the player's own inventory, so they only get the cancel.
        if (raw < 0 || raw >= top.getSize()) return;

        // zakładki sektorów (slot 1, 3, 5, 7) zawsze od strony 1
        switch (raw) {
            case 1 -> gui.open(p, 1, PluginsGuiHolder.Sector.ALL);
            case 3 -> gui.open(p, 1, PluginsGuiHolder.Sector.OTHER);
            case 5 -> gui.open(p, 1, PluginsGuiHolder.Sector.HTG);
            case 7 -> gui.open(p, 1, PluginsGuiHolder.Sector.ASTRACRAFT);
            default -> {
                // nawigacja w ostatnim rzędzie; PluginsGuiService przycina numer strony
                int nav = raw - (top.getSize() - 9);
                if (nav == 3) gui.open(p, holder.page() - 1, holder.sector());
                else if (nav == 5) gui.open(p, holder.page() + 1, holder.sector());
                else if (nav == 4) p.closeInventory();
            }
        }
    }
}
