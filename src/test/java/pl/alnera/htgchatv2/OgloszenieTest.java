/*
 * Exercises announcements in two ways. From the console they are sent as "ogloszenie <type>
 * <target> <text>". From the /ogloszenie panel, buttons are clicked by slot and fields are filled
 * by typing in chat. The tests check delivery per target, usage errors, how long bossbars and
 * actionbars last, empty content, the cooldown, cancelling chat input, and a preview that reopens
 * the panel.
 */
package pl.alnera.htgchatv2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class OgloszenieTest extends ServerTest {
    private void click(Player p, int... slots) {
        for (int s : slots) server.handle("click " + p.getName() + " " + s);
    }

    private static String lore(Player p, int slot) {
        return p.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore().get(0);
    }

    @Test
    void consoleTitleReachesEveryone() {
        Player a = join("ConA op"), b = join("ConB");
        server.handle("ogloszenie title global Przerwa techniczna");
        for (Player p : List.of(a, b)) assertTrue(saw(p, "title: §e§6Ogłoszenie / §fPrzerwa techniczna"));
        assertTrue(saw(server.getConsoleSender(), "Wysłano ogłoszenie z konsoli."));
    }

    @Test
    void consoleUsageErrorsAndAdminChat() {
        Player a = join("ConC op"), b = join("ConD");
        CommandSender con = server.getConsoleSender();
        server.handle("ogloszenie chat global");
        assertTrue(saw(con, "§7Użycie:"));
        server.handle("ogloszenie foo global x");
        assertTrue(saw(con, "§cNieznany typ ogłoszenia."));
        server.handle("ogloszenie chat wszyscy x");
        assertTrue(saw(con, "§cNieznany cel ogłoszenia."));
        // None of the three bad commands sent anything or printed the console confirmation.
        assertFalse(saw(con, "z konsoli") || saw(a, "§8»"));
        // Target admin reaches op ConC only, and &a in the text becomes a colour.
        server.handle("ogloszenie chat admin Tylko dla &aopow");
        assertTrue(saw(a, "§8[§dHTGChat§8] §7§e§6Ogłoszenie §8» §fTylko dla §aopow"));
        assertFalse(saw(b, "Tylko dla"));
    }

    @Test
    void consoleBossbarIsRemovedAndActionbarRepeatsThenStops() {
        Player a = join("ConE");
        plugin.getConfig().set("ogloszenia.bossbar.seconds", 2);
        plugin.getConfig().set("ogloszenia.actionbar.seconds", 3);
        server.handle("ogloszenie bossbar global Boss");
        assertTrue(saw(a, "bossbar: §e§6Ogłoszenie §8» §fBoss"));
        // With 2 seconds configured, the bossbar is still up after 39 ticks and is removed at tick
        // 40, at 20 ticks per second.
        server.tick(39);
        assertFalse(saw(a, "bossbar removed"));
        server.tick(1);
        assertTrue(saw(a, "bossbar removed: §e§6Ogłoszenie §8» §fBoss"));
        server.handle("ogloszenie actionbar global Pasek");
        server.tick(1);
        assertEquals(1, count(a, "actionbar: §e§6Ogłoszenie §8» §fPasek"));
        // One actionbar arrives within the first tick and three in all. No more arrive after the 3
        // seconds, even over 200 further ticks.
        server.tick(200);
        assertEquals(3, count(a, "actionbar: "));
    }

    @Test
    void panelSendsTypedContentAsChat() {
        Player p = join("PanA op"), o = join("PanB");
        plugin.getConfig().set("ogloszenia.gui.size", 18);
        server.handle("PanA: /ogloszenie");
        assertEquals("§6Ogłoszenie §8- §7Panel", p.getOpenInventory().getTitle());
        // The close button at slot 26 shows the panel has at least 27 slots even with gui.size set
        // to 18.
        assertEquals("§cZamknij", name(p, 26));
        click(p, 12, 12, 12);
        assertEquals("§eTryb: §fChat", name(p, 12));
        // Clicking the content field closes the panel for chat input. The type helper then writes
        // the line and ticks once so the panel reopens.
        click(p, 15);
        assertNull(p.getOpenInventory());
        type(p, "Serwer wraca o 18");
        assertEquals("§fSerwer wraca o 18", lore(p, 15));
        click(p, 22);
        assertTrue(saw(p, "§aWysłano ogłoszenie."));
        assertNull(p.getOpenInventory());
        assertTrue(saw(o, "§eOgłoszenie §8» §fSerwer wraca o 18"));
        assertFalse(saw(o, "§7Serwer wraca"));
    }

    @Test
    void panelRefusesEmptyContentThenCooldownAfterRealSend() {
        Player p = join("PanC op");
        server.handle("PanC: /ogloszenie");
        click(p, 15);
        // Whitespace-only content is refused, and the panel stays open.
        type(p, "   ");
        click(p, 22);
        assertTrue(saw(p, "§cTreść nie może być pusta."));
        assertNotNull(p.getOpenInventory());
        click(p, 15);
        type(p, "Tekst");
        click(p, 22);
        server.handle("PanC: /ogloszenie");
        click(p, 22);
        // The second send inside the cooldown is refused, so only one announcement and one title
        // went out.
        assertTrue(saw(p, "§cCooldown! §7Możesz wysłać ogłoszenie za §f2."));
        assertEquals(1, count(p, "Wysłano ogłoszenie."));
        assertEquals(1, count(p, "title: §eOgłoszenie / §fTekst"));
        click(p, 26);
        assertNull(p.getOpenInventory());
    }

    @Test
    void panelLocalTargetKeepsToWorldAndRadius() {
        Player p = join("LocA op"), near = join("LocB"), far = join("LocC"), other = join("LocD");
        // LocB is 150 blocks away in the same world, LocC is 151 away, and LocD is in another
        // world. The local target reaches only the sender and LocB, so the radius includes 150 and
        // excludes 151.
        server.handle("tp LocB world 150 64 0");
        server.handle("tp LocC world 0 64 151");
        server.handle("tp LocD nether 0 64 0");
        server.handle("LocA: /ogloszenie");
        click(p, 10, 10);
        assertEquals("§eDo kogo: §fLokalnie", name(p, 10));
        click(p, 22);
        assertTrue(saw(p, "§aWysłano ogłoszenie."));
        for (Player q : List.of(p, near)) assertTrue(saw(q, "title: §eOgłoszenie"));
        for (Player q : List.of(far, other)) assertFalse(saw(q, "title:"));
    }

    @Test
    void panelChatInputCancelAndPreviewToSelfThenReopen() {
        Player p = join("PrvA op"), o = join("PrvB op");
        server.handle("PrvA: /ogloszenie");
        click(p, 14);
        assertTrue(saw(p, "Wpisz teraz §fNagłówek"));
        // Typing cancel ends input and keeps the default header; neither cancel nor the later
        // header text reaches other players.
        type(p, "cancel");
        assertTrue(saw(p, "§7Anulowano."));
        assertEquals("§fOgłoszenie", lore(p, 14));
        click(p, 14);
        type(p, "Uwaga");
        assertTrue(saw(p, "§aUstawiono nagłówek."));
        assertEquals("§fUwaga", lore(p, 14));
        assertFalse(saw(o, "cancel") || saw(o, "Uwaga"));
        // Preview closes the panel and shows the title to its author only on the next tick. The
        // panel reopens 150 ticks after the click.
        click(p, 16);
        assertNull(p.getOpenInventory());
        server.tick(1);
        assertTrue(saw(p, "title: §eUwaga / §fWpisz treść..."));
        assertFalse(saw(o, "title:"));
        server.tick(148);
        assertNull(p.getOpenInventory());
        server.tick(1);
        assertEquals("§6Ogłoszenie §8- §7Panel", p.getOpenInventory().getTitle());
        click(p, 22);
        assertTrue(saw(p, "§aWysłano ogłoszenie."));
    }
}
