/*
 * Handles clicks in three announcement inventories, told apart by view title: the preset list, the
 * preset editor and the main builder. It also captures typed chat answers that fill a player's
 * preset draft or session. A text field click sets a pending marker and closes the inventory. The
 * next chat line is then consumed by onChat, stored, and the matching GUI reopened through the
 * scheduler. Preview clicks send the announcement at once and reopen the GUI after a delay sized
 * to how long that type stays on screen. Draft and session state live in OgloszenieUtil and are
 * kept when an inventory closes.
 */
package pl.alnera.htgchatv2.listeners;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.alnera.htgchatv2.HTGChatV2;
import pl.alnera.htgchatv2.gui.OgloszenieGui;
import pl.alnera.htgchatv2.gui.OgloszeniePresetEditorGui;
import pl.alnera.htgchatv2.gui.OgloszeniePresetsGui;
import pl.alnera.htgchatv2.util.Msg;
import pl.alnera.htgchatv2.util.OgloszenieUtil;

public final class OgloszenieListener implements Listener {

    private final HTGChatV2 plugin;

    public OgloszenieListener(HTGChatV2 plugin) {
        this.plugin = plugin;
    }

    private String cfg(String path, String def) {
        return plugin.getConfig().getString(path, def);
    }

    /**
     * Ticks to wait before reopening a GUI after a preview; null and CHAT give 20. TITLE sums
     * fade-in, stay and fade-out, so the defaults give 10+120+20=150. BOSSBAR and ACTIONBAR use
     * seconds*20, with defaults of 12*20=240 and 8*20=160. Seconds below 1 are raised to 1, and
     * every result is at least 10 ticks.
     */
    private long previewDelayTicksForType(OgloszenieUtil.Type type) {
        if (type == null) return 20L;

        return switch (type) {
            case CHAT -> 20L;
            case TITLE -> {
                int fi = plugin.getConfig().getInt("ogloszenia.title.fade-in", 10);
                int st = plugin.getConfig().getInt("ogloszenia.title.stay", 120);
                int fo = plugin.getConfig().getInt("ogloszenia.title.fade-out", 20);
                // The cast applies to fi before the additions, so the sum is computed in long and
                // large config values cannot overflow int.
                long ticks = (long) fi + st + fo;
                yield Math.max(10L, ticks);
            }
            case BOSSBAR -> {
                int sec = Math.max(1, plugin.getConfig().getInt("ogloszenia.bossbar.seconds", 12));
                yield Math.max(10L, sec * 20L);
            }
            case ACTIONBAR -> {
                int sec = Math.max(1, plugin.getConfig().getInt("ogloszenia.actionbar.seconds", 8));
                yield Math.max(10L, sec * 20L);
            }
        };
    }

    // =========================
    // GUI CLICKS
    // =========================

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;

        // When announcements are disabled, clicks in all three GUIs pass through without being
        // cancelled.
        if (!plugin.getConfig().getBoolean("ogloszenia.enabled", true)) return;

        String viewTitle = e.getView().getTitle();

        // =========================
        // PRESETS LIST
        // =========================
        if (viewTitle.equals(OgloszeniePresetsGui.TITLE)) {
            // The event is cancelled before the bounds check, so clicks in the player's own
            // inventory are blocked too while this view is open.
            e.setCancelled(true);

            int raw = e.getRawSlot();
            Inventory top = e.getView().getTopInventory();
            // Raw slots at or above the top size belong to the player inventory, and a click
            // outside the window has a negative raw slot; both are ignored.
            if (raw < 0 || raw >= top.getSize()) return;

            if (raw == 45) {
                OgloszenieGui.open(plugin, p);
                return;
            }

            if (raw == 49) {
                // The limit is checked before resetDraft, so a full preset list leaves the current
                // draft untouched.
                if (OgloszenieUtil.presetsCount(plugin) >= OgloszenieUtil.MAX_PRESETS) {
                    Msg.send(plugin, p, cfg("ogloszenia.messages.presets-limit", "{PREFIX}&cLimit presetów: 20."));
                    return;
                }
                OgloszenieUtil.resetDraft(p);
                OgloszeniePresetEditorGui.open(plugin, p);
                return;
            }

            // Any other slot is mapped to a preset index; a negative index means the slot holds no
            // preset.
            int idx = OgloszeniePresetsGui.presetIndexFromSlot(raw);
            if (idx < 0) return;

            // Shift plus right must be tested before plain right, because isRightClick is also
            // true for a shift-right click.
            if (e.isRightClick() && e.isShiftClick()) {
                boolean ok = OgloszenieUtil.removePreset(plugin, idx);
                if (!ok) {
                    Msg.send(plugin, p, cfg("ogloszenia.messages.preset-not-found", "{PREFIX}&cNie znaleziono preset-u."));
                    return;
                }
                Msg.send(plugin, p, cfg("ogloszenia.messages.preset-removed", "{PREFIX}&aUsunięto preset."));
                // The list is reopened so it is redrawn without the removed preset.
                OgloszeniePresetsGui.open(plugin, p);
                return;
            }

            if (e.isRightClick()) {
                // A right click copies the preset into the draft for editing, while a left click
                // applies it to the live session and returns to the builder.
                boolean ok = OgloszenieUtil.loadPresetToDraft(plugin, p, idx);
                if (!ok) {
                    Msg.send(plugin, p, cfg("ogloszenia.messages.preset-not-found", "{PREFIX}&cNie znaleziono preset-u."));
                    return;
                }
                OgloszeniePresetEditorGui.open(plugin, p);
                return;
            }

            if (e.isLeftClick()) {
                boolean ok = OgloszenieUtil.applyPresetToSession(plugin, p, idx);
                if (!ok) {
                    Msg.send(plugin, p, cfg("ogloszenia.messages.preset-not-found", "{PREFIX}&cNie znaleziono preset-u."));
                    return;
                }
                OgloszenieGui.open(plugin, p);
                return;
            }

            return;
        }

        // =========================
        // PRESET EDITOR (CREATE/EDIT)
        // =========================
        if (viewTitle.equals(OgloszeniePresetEditorGui.TITLE)) {
            e.setCancelled(true);

            int raw = e.getRawSlot();
            Inventory top = e.getView().getTopInventory();
            if (raw < 0 || raw >= top.getSize()) return;

            OgloszenieUtil.PresetDraft d = OgloszenieUtil.getDraft(p);

            switch (raw) {
                case OgloszeniePresetEditorGui.SLOT_NAME -> {
                    d.pending = OgloszenieUtil.PendingPresetInput.NAME;
                    // Closing frees the player to type; onChat takes the next line because the
                    // pending field is set.
                    p.closeInventory();
                    Msg.send(plugin, p, cfg("ogloszenia.messages.preset-input-name", "{PREFIX}&7Wpisz nazwę preset-u. (&fcancel&7 aby anulować)"));
                }
                case OgloszeniePresetEditorGui.SLOT_HEADER -> {
                    d.pending = OgloszenieUtil.PendingPresetInput.HEADER;
                    p.closeInventory();
                    Msg.send(plugin, p, cfg("ogloszenia.messages.preset-input-header", "{PREFIX}&7Wpisz nagłówek. (&fcancel&7 aby anulować)"));
                }
                case OgloszeniePresetEditorGui.SLOT_CONTENT -> {
                    d.pending = OgloszenieUtil.PendingPresetInput.CONTENT;
                    p.closeInventory();
                    Msg.send(plugin, p, cfg("ogloszenia.messages.preset-input-content", "{PREFIX}&7Wpisz treść. (&fcancel&7 aby anulować)"));
                }

                case OgloszeniePresetEditorGui.SLOT_TARGET -> {
                    // The target cycles LOKALNIE to GLOBALNIE to ADMIN and back to LOKALNIE.
                    d.target = switch (d.target) {
                        case LOKALNIE -> OgloszenieUtil.Target.GLOBALNIE;
                        case GLOBALNIE -> OgloszenieUtil.Target.ADMIN;
                        case ADMIN -> OgloszenieUtil.Target.LOKALNIE;
                    };
                    OgloszeniePresetEditorGui.open(plugin, p);
                }

                case OgloszeniePresetEditorGui.SLOT_TYPE -> {
                    // The type cycles CHAT, TITLE, BOSSBAR, ACTIONBAR, then CHAT again, and the
                    // editor is reopened to show the change.
                    d.type = switch (d.type) {
                        case CHAT -> OgloszenieUtil.Type.TITLE;
                        case TITLE -> OgloszenieUtil.Type.BOSSBAR;
                        case BOSSBAR -> OgloszenieUtil.Type.ACTIONBAR;
                        case ACTIONBAR -> OgloszenieUtil.Type.CHAT;
                    };
                    OgloszeniePresetEditorGui.open(plugin, p);
                }

                case OgloszeniePresetEditorGui.SLOT_ICON -> {
                    ItemStack hand = p.getInventory().getItemInMainHand();
                    // Only the material is stored, not the stack; an empty hand leaves the current
                    // icon as it was.
                    if (hand == null || hand.getType() == Material.AIR) {
                        Msg.send(plugin, p, cfg("ogloszenia.messages.preset-hand-empty", "{PREFIX}&cTrzymaj item w ręce i kliknij ponownie."));
                        return;
                    }
                    d.icon = hand.getType();
                    OgloszeniePresetEditorGui.open(plugin, p);
                }

                case OgloszeniePresetEditorGui.SLOT_PREVIEW -> {
                    // The inventory is closed so the preview can be seen. The send runs on the
                    // next tick and the editor returns after the type's delay; for a TITLE with
                    // defaults that is 150 ticks, once the title has faded.
                    p.closeInventory();
                    long delay = previewDelayTicksForType(d.type);

                    Bukkit.getScheduler().runTask(plugin, () -> OgloszenieUtil.sendDraft(plugin, p, true));
                    Bukkit.getScheduler().runTaskLater(plugin, () -> OgloszeniePresetEditorGui.open(plugin, p), delay);
                }

                case OgloszeniePresetEditorGui.SLOT_SEND -> {
                    // Wysyłanie celowo wyłączone w edytorze preset-ów.
                    // Użyj podglądu lub zapisz preset.
                    Msg.send(plugin, p, cfg("ogloszenia.messages.preset-send-disabled", "{PREFIX}&cWysyłanie jest wyłączone w edytorze presetów. Użyj podglądu lub zapisz preset."));
                }

                case OgloszeniePresetEditorGui.SLOT_SAVE -> {
                    // A false result is always reported with the preset limit message.
                    boolean ok = OgloszenieUtil.saveDraftToConfig(plugin, p);
                    if (!ok) {
                        Msg.send(plugin, p, cfg("ogloszenia.messages.presets-limit", "{PREFIX}&cLimit presetów: 20."));
                        return;
                    }
                    Msg.send(plugin, p, cfg("ogloszenia.messages.preset-saved", "{PREFIX}&aZapisano preset."));
                    OgloszeniePresetsGui.open(plugin, p);
                }

                case OgloszeniePresetEditorGui.SLOT_BACK -> {
                    OgloszeniePresetsGui.open(plugin, p);
                }

                default -> {
                    // ignore other slots
                }
            }

            return;
        }

        // =========================
        // MAIN BUILDER GUI (send)
        // =========================
        if (!viewTitle.equals(OgloszenieGui.title(plugin))) return;

        e.setCancelled(true);

        Inventory top = e.getView().getTopInventory();
        int raw = e.getRawSlot();
        if (raw < 0 || raw >= top.getSize()) return;

        // Empty slots do nothing, so the close slot acts only while an item is placed in it.
        ItemStack clicked = top.getItem(raw);
        if (clicked == null) return;

        // The last slot of the top inventory closes the GUI; for example, a 27-slot inventory
        // closes on slot 26.
        int closeSlot = top.getSize() - 1;

        // Builder slots: 10 cycles the target, 12 the type, 14 and 15 ask for header and content,
        // 16 previews, 18 opens presets and 22 sends.
        switch (raw) {
            case 10 -> {
                OgloszenieUtil.cycleTarget(p);
                OgloszenieGui.open(plugin, p);
            }
            case 12 -> {
                OgloszenieUtil.cycleType(p);
                OgloszenieGui.open(plugin, p);
            }
            case 14 -> {
                OgloszenieUtil.setPending(p, OgloszenieUtil.PendingInput.HEADER);
                p.closeInventory();
                Msg.send(plugin, p, cfg("ogloszenia.messages.input-header", "{PREFIX}&7Wpisz teraz &fNagłówek&7 na czacie. (&fcancel&7 aby anulować)"));
            }
            case 15 -> {
                OgloszenieUtil.setPending(p, OgloszenieUtil.PendingInput.CONTENT);
                p.closeInventory();
                Msg.send(plugin, p, cfg("ogloszenia.messages.input-content", "{PREFIX}&7Wpisz teraz &fTreść&7 na czacie. (&fcancel&7 aby anulować)"));
            }
            case 18 -> {
                OgloszeniePresetsGui.open(plugin, p);
            }
            case 16 -> {
                p.closeInventory();
                OgloszenieUtil.Session s = OgloszenieUtil.get(p);
                // The delay follows the session's current type, so changing the type alters how
                // long the preview keeps the builder closed.
                long delay = previewDelayTicksForType(s.type);

                Bukkit.getScheduler().runTask(plugin, () -> OgloszenieUtil.send(plugin, p, true));
                Bukkit.getScheduler().runTaskLater(plugin, () -> OgloszenieGui.open(plugin, p), delay);
            }
            case 22 -> {
                // The real send runs immediately with the preview flag false; the GUI closes and
                // the confirmation appears only when it returns true.
                boolean ok = OgloszenieUtil.send(plugin, p, false);
                if (ok) {
                    Msg.send(plugin, p, cfg("ogloszenia.messages.sent", "{PREFIX}&aWysłano ogłoszenie."));
                    p.closeInventory();
                }
            }
            default -> {
                if (raw == closeSlot) p.closeInventory();
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // Pending markers and drafts are deliberately left alone here, because the text fields
        // close the inventory to collect chat input.
        if (!(e.getPlayer() instanceof Player)) return;
        // Nie kasujemy pending ani draft przy zamknięciu.
    }

    // =========================
    // CHAT INPUT (SESSION + PRESET DRAFT)
    // =========================

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();

        // --- preset editor chat input ---
        if (OgloszenieUtil.isPresetPending(p)) {
            // Cancelling keeps the typed answer from being broadcast as normal chat.
            e.setCancelled(true);
            OgloszenieUtil.PresetDraft d = OgloszenieUtil.getDraft(p);
            // The message is trimmed, and "cancel" in any letter case aborts without changing the
            // draft.
            String msg = e.getMessage().trim();

            if (msg.equalsIgnoreCase("cancel")) {
                d.pending = OgloszenieUtil.PendingPresetInput.NONE;
                Msg.send(plugin, p, cfg("ogloszenia.messages.cancelled", "{PREFIX}&7Anulowano."));
                // AsyncPlayerChatEvent can fire off the main thread, so opening the inventory is
                // handed to the scheduler's main-thread task.
                Bukkit.getScheduler().runTask(plugin, () -> OgloszeniePresetEditorGui.open(plugin, p));
                return;
            }

            // Text is stored exactly as typed, with no length check; a NONE value leaves the draft
            // unchanged.
            switch (d.pending) {
                case NAME -> d.name = msg;
                case HEADER -> d.header = msg;
                case CONTENT -> d.content = msg;
                default -> {}
            }

            // Pending is cleared after one line, so later chat messages go through normally.
            d.pending = OgloszenieUtil.PendingPresetInput.NONE;
            Msg.send(plugin, p, "{PREFIX}&aUstawiono.");
            Bukkit.getScheduler().runTask(plugin, () -> OgloszeniePresetEditorGui.open(plugin, p));
            return;
        }

        // --- session chat input ---
        if (!OgloszenieUtil.isPending(p)) return;

        e.setCancelled(true);

        OgloszenieUtil.Session s = OgloszenieUtil.get(p);
        String msg = e.getMessage().trim();

        if (msg.equalsIgnoreCase("cancel")) {
            OgloszenieUtil.setPending(p, OgloszenieUtil.PendingInput.NONE);
            Msg.send(plugin, p, cfg("ogloszenia.messages.cancelled", "{PREFIX}&7Anulowano."));
            Bukkit.getScheduler().runTask(plugin, () -> OgloszenieGui.open(plugin, p));
            return;
        }

        // Any pending value other than HEADER or CONTENT is simply reset to NONE.
        if (s.pending == OgloszenieUtil.PendingInput.HEADER) {
            OgloszenieUtil.setHeader(p, msg);
            Msg.send(plugin, p, cfg("ogloszenia.messages.set-header", "{PREFIX}&aUstawiono nagłówek."));
        } else if (s.pending == OgloszenieUtil.PendingInput.CONTENT) {
            OgloszenieUtil.setContent(p, msg);
            Msg.send(plugin, p, cfg("ogloszenia.messages.set-content", "{PREFIX}&aUstawiono treść."));
        } else {
            OgloszenieUtil.setPending(p, OgloszenieUtil.PendingInput.NONE);
        }

        // Every path that reaches here reopens the builder on the main thread.
        Bukkit.getScheduler().runTask(plugin, () -> OgloszenieGui.open(plugin, p));
    }
}
