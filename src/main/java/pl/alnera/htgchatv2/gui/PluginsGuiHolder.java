/*
 * Stores the page number and sector of a plugins inventory as its InventoryHolder; it supplies no
 * inventory of its own.
 */
package pl.alnera.htgchatv2.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class PluginsGuiHolder implements InventoryHolder {

	public enum Sector {
		ALL,
		OTHER,
		HTG,
		ASTRACRAFT
	}

	private final int page;
	private final Sector sector;

	public PluginsGuiHolder(int page, Sector sector) {
		this.page = page;
		// A null sector is stored as ALL, so sector() never returns null.
		this.sector = sector == null ? Sector.ALL : sector;
	}

	public int page() {
		return page;
	}

	public Sector sector() {
		return sector;
	}

	@Override
	public Inventory getInventory() {
		return null; // nie używamy holdera do getInventory
	}
}
