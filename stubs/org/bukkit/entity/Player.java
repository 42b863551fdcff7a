// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A stand-in player joined from the console. Messages, titles, action bars, sounds and inventories
 * that reach it are printed with its name and kept.
 */
public class Player extends HumanEntity implements OfflinePlayer {
    private final UUID id;
    private final boolean op;
    private final Set<String> granted = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Spigot spigot = new Spigot();
    private boolean online = true;
    private Location location;
    private Player killer;
    private InventoryView view;

    public Player(String name, boolean op, Location location) {
        super(name);
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getDisplayName() {
        return getName();
    }

    public boolean isOp() {
        return op;
    }

    /** A node granted to this player, else the default that plugin.yml gives it (op if none). */
    @Override
    public boolean hasPermission(String node) {
        return granted.contains(node) || Bukkit.getServer().permissionDefault(node, op);
    }

    public void grant(String node) {
        granted.add(node);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Moves the player without firing PlayerTeleportEvent and returns nothing, unlike the real
     * server, where teleport fires that event and returns whether it succeeded.
     */
    public void teleport(Location location) {
        this.location = location;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        record("title: " + title + " / " + subtitle);
    }

    /**
     * The location, volume and pitch are ignored here and only the sound name is logged, whereas
     * the real server plays the sound at that location.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        record("sound: " + sound);
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            record(type.name().toLowerCase().replace("_", "") + ": " + BaseComponent.toPlainText(components));
        }
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes what is open first, then shows the title and each named slot. */
    public void openInventory(Inventory inv) {
        closeInventory();
        view = new InventoryView(this, inv);
        record("inventory: " + inv.getTitle());
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack it = inv.getItem(i);
            if (it == null || it.getItemMeta() == null) continue;
            String name = it.getItemMeta().getDisplayName();
            if (name == null || name.isBlank()) continue;
            String lore = it.getItemMeta().hasLore() ? " | " + String.join(" | ", it.getItemMeta().getLore()) : "";
            record("  slot " + i + ": " + name + lore);
        }
    }

    public void closeInventory() {
        if (view == null) return;
        InventoryView closing = view;
        view = null;
        record("inventory closed");
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }
}
