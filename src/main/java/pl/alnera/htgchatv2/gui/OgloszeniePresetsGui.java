/*
 * Lists saved presets in a 54-slot grid behind a gray frame. Each shown preset's icon comes from
 * OgloszenieUtil.buildPresetIcon by its index, with click hints added to its lore. Back and create
 * buttons sit at slots 45 and 49. presetIndexFromSlot turns a clicked slot back into a preset
 * index using the same slot table.
 */
package pl.alnera.htgchatv2.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.util.OgloszenieUtil;

public final class OgloszeniePresetsGui {
	private OgloszeniePresetsGui() {}

	public static final String TITLE = "§6Ogłoszenia §8- §7Presety";
	public static final int SIZE = 54;

	// sloty na presety (20 slotów: rzędy 2-5 po 5)
	private static final int[] PRESET_SLOTS = new int[]{
			10, 11, 12, 13, 14,
			19, 20, 21, 22, 23,
			28, 29, 30, 31, 32,
			37, 38, 39, 40, 41
	};

	public static void open(HTGChatV2 plugin, Player p) {
		Inventory inv = Bukkit.createInventory(null, SIZE, TITLE);

		// tło
		ItemStack frame = pane(Material.GRAY_STAINED_GLASS_PANE, " ");
		for (int i = 0; i < SIZE; i++) inv.setItem(i, frame);

		int count = OgloszenieUtil.presetsCount(plugin);
		// The loop stops at whichever is smallest: the stored count, MAX_PRESETS, or the 20
		// entries of PRESET_SLOTS.
		int shown = Math.min(OgloszenieUtil.MAX_PRESETS, count);

		for (int i = 0; i < shown && i < PRESET_SLOTS.length; i++) {
			ItemStack it = OgloszenieUtil.buildPresetIcon(plugin, i);
			addLore(it,
					"",
					"§aLPM §7→ użyj",
					"§ePPM §7→ edytuj",
					"§cShift+PPM §7→ usuń",
					"§8Slot: " + (i + 1)
			);
			// Preset index i goes to PRESET_SLOTS[i], so index 0 lands in slot 10 and index 5 in
			// slot 19.
			inv.setItem(PRESET_SLOTS[i], it);
		}

		// przyciski
		inv.setItem(45, item(Material.BARRIER, "§cPowrót"));
		// This shows the raw preset count, not the number displayed, against a fixed 20.
		inv.setItem(49, item(Material.EMERALD, "§aUtwórz preset",
				"§7Kliknij aby stworzyć nowy",
				"§8Limit: 20",
				"§8Aktualnie: " + count + "/20"
		));

		p.openInventory(inv);
	}

	private static ItemStack pane(Material mat, String name) {
		ItemStack it = new ItemStack(mat);
		ItemMeta im = it.getItemMeta();
		if (im != null) {
			im.setDisplayName(name);
			it.setItemMeta(im);
		}
		return it;
	}

	private static ItemStack item(Material mat, String name, String... loreLines) {
		ItemStack it = new ItemStack(mat);
		ItemMeta im = it.getItemMeta();
		if (im == null) return it;
		im.setDisplayName(name);
		List<String> lore = new ArrayList<>();
		for (String s : loreLines) lore.add(s);
		im.setLore(lore);
		it.setItemMeta(im);
		return it;
	}

	/**
	 * Keeps any lore the icon already has and appends the new lines after it. A null item or an
	 * item without meta is left unchanged.
	 */
	private static void addLore(ItemStack it, String... lines) {
		if (it == null) return;
		ItemMeta im = it.getItemMeta();
		if (im == null) return;
		List<String> lore = im.hasLore() && im.getLore() != null ? new ArrayList<>(im.getLore()) : new ArrayList<>();
		for (String s : lines) lore.add(s);
		im.setLore(lore);
		it.setItemMeta(im);
	}

	/**
	 * Scans the same table used for placement, so slot 19 gives 5. Any slot outside the table
	 * gives -1. A table slot with no preset in it still returns its index; slot 41 gives 19 even
	 * when fewer presets exist.
	 */
	public static int presetIndexFromSlot(int slot) {
		for (int i = 0; i < PRESET_SLOTS.length; i++) if (PRESET_SLOTS[i] == slot) return i;
		return -1;
	}
}
