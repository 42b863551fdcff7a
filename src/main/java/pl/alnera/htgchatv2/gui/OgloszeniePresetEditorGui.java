/*
 * Builds the 45-slot preset create/edit screen from the player's PresetDraft returned by
 * OgloszenieUtil.getDraft. Every slot is first filled with a gray pane frame. An info sign and the
 * controls are then written over it at the public SLOT_ constants: name, header, content and icon
 * in one row; target, type, preview and a disabled send button in the next; save and back at the
 * bottom. The save button reports edit or create mode from the draft's editIndex.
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

public final class OgloszeniePresetEditorGui {
	private OgloszeniePresetEditorGui() {}

	public static final String TITLE = "§6Ogłoszenia §8- §7Preset (Create/Edit)";
	/**
	 * Five rows of nine; every SLOT_ constant, the sign at 4 and the last slot 44 must stay below
	 * this value.
	 */
	public static final int SIZE = 45; // 5 rows

	// Slots (5 rows)
	public static final int SLOT_NAME = 10;
	public static final int SLOT_HEADER = 12;
	public static final int SLOT_CONTENT = 14;
	public static final int SLOT_ICON = 16;

	public static final int SLOT_TARGET = 19;
	public static final int SLOT_TYPE = 21;
	public static final int SLOT_PREVIEW = 23;
	public static final int SLOT_SEND = 25;

	public static final int SLOT_SAVE = 40;
	public static final int SLOT_BACK = 44;

	public static void open(HTGChatV2 plugin, Player p) {
		OgloszenieUtil.PresetDraft d = OgloszenieUtil.getDraft(p);

		Inventory inv = Bukkit.createInventory(null, SIZE, TITLE);

		// frame
		ItemStack frame = pane(Material.GRAY_STAINED_GLASS_PANE, " ");
		// Filling all 45 slots first leaves no empty slot showing. Every later setItem overwrites
		// a frame pane.
		for (int i = 0; i < SIZE; i++) inv.setItem(i, frame);

		inv.setItem(4, item(Material.OAK_SIGN, "§ePreset (Create/Edit)",
				"§7Rząd 2: ustawienia preset-u",
				"§7Rząd 3: podgląd jak klasyczne"
		));

		// row 1
		clear(inv, SLOT_NAME, SLOT_HEADER, SLOT_CONTENT, SLOT_ICON);
		inv.setItem(SLOT_NAME, item(Material.NAME_TAG, "§eNazwa preset-u",
				"§f" + cut(d.name),
				"",
				"§7Kliknij → wpisz na czacie"
		));
		inv.setItem(SLOT_HEADER, item(Material.PAPER, "§eNagłówek",
				"§f" + cut(d.header),
				"",
				"§7Kliknij → wpisz na czacie",
				"§8Możesz użyć & kolorów"
		));
		inv.setItem(SLOT_CONTENT, item(Material.WRITABLE_BOOK, "§eTreść",
				"§f" + cut(d.content),
				"",
				"§7Kliknij → wpisz na czacie",
				"§8Możesz użyć & kolorów"
		));
		// A draft with no icon is shown as PAPER, both as the item and as the material name in its
		// lore.
		Material icon = (d.icon == null ? Material.PAPER : d.icon);
		inv.setItem(SLOT_ICON, item(icon, "§eIkona",
				"§f" + icon.name(),
				"",
				"§7Trzymaj item w ręce",
				"§7i kliknij → ustawi ikonę"
		));

		// row 2
		clear(inv, SLOT_TARGET, SLOT_TYPE, SLOT_PREVIEW, SLOT_SEND);
		inv.setItem(SLOT_TARGET, item(Material.COMPASS, "§eDo kogo",
				"§f" + prettyTarget(d.target),
				"",
				"§7Kliknij → zmień"
		));
		inv.setItem(SLOT_TYPE, item(Material.NETHER_STAR, "§eTryb",
				"§f" + prettyType(d.type),
				"",
				"§7Kliknij → zmień"
		));
		inv.setItem(SLOT_PREVIEW, item(Material.ENDER_EYE, "§bPodgląd",
				"§7Zamknie GUI i pokaże komunikat",
				"§8Po czasie wróci tutaj"
		));
		// The send slot holds a red concrete block whose lore says sending is disabled in the
		// preset editor.
		inv.setItem(SLOT_SEND, item(Material.RED_CONCRETE, "§cWysyłanie wyłączone",
				"§7W edytorze presetów nie wysyłamy ogłoszeń.",
				"§7Użyj §bPodglądu§7 albo §aZapisz preset§7."
		));

		// bottom row
		clear(inv, SLOT_SAVE, SLOT_BACK);
		// A non-negative editIndex is shown as edit mode, which overwrites an existing preset; a
		// negative one is shown as create mode.
		inv.setItem(SLOT_SAVE, item(Material.EMERALD, "§aZapisz preset",
				"§7Zapisze do config.yml",
				"§8Limit: 20",
				d.editIndex >= 0 ? "§8Tryb: EDYCJA (nadpisze)" : "§8Tryb: CREATE (doda nowy)"
		));
		inv.setItem(SLOT_BACK, item(Material.BARRIER, "§cPowrót", "§7Wróć do listy presetów"));

		p.openInventory(inv);
	}

	/**
	 * Setting a slot to null empties it, which removes the frame pane there.
	 */
	private static void clear(Inventory inv, int... slots) {
		for (int s : slots) inv.setItem(s, null);
	}

	/**
	 * Gives the item only a display name of one space and no lore. The single space replaces the
	 * default item name, so the filler shows no visible label.
	 */
	private static ItemStack pane(Material mat, String name) {
		ItemStack it = new ItemStack(mat);
		ItemMeta im = it.getItemMeta();
		if (im != null) {
			im.setDisplayName(name);
			it.setItemMeta(im);
		}
		return it;
	}

	/**
	 * Same construction as the panel's item helper: without ItemMeta the stack is returned
	 * unnamed, otherwise one lore line per argument.
	 */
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
	 * Null becomes empty and newlines become spaces; text over 32 characters keeps 32 and gets
	 * "...".
	 */
	private static String cut(String s) {
		if (s == null) return "";
		s = s.replace("\n", " ");
		return s.length() > 32 ? s.substring(0, 32) + "..." : s;
	}

	/**
	 * Like prettyTarget below, this switch expression must cover every constant, and a null value
	 * throws NullPointerException.
	 */
	private static String prettyType(OgloszenieUtil.Type t) {
		return switch (t) {
			case CHAT -> "Chat";
			case TITLE -> "Title";
			case BOSSBAR -> "BossBar";
			case ACTIONBAR -> "ActionBar";
		};
	}

	private static String prettyTarget(OgloszenieUtil.Target t) {
		return switch (t) {
			case LOKALNIE -> "Lokalnie";
			case GLOBALNIE -> "Globalnie";
			case ADMIN -> "Admin";
		};
	}
}
