/*
 * Drives chat through scripted lines (join, "Name: text", perm, tab) and checks what each sender
 * received. It covers the chat lock and its bypass, clearing, the chat format, anti-spam, mentions
 * with their sound and title, and auto messages that start only after someone chats.
 */
package pl.alnera.htgchatv2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ChatTest extends ServerTest {
    Player p(String name) {
        return server.getPlayerExact(name);
    }

    @Test
    void chatLockWithBypassAndClear() {
        // Ola has no permission, so her /chat off fails. Ala's locks chat, and Ola's next line is
        // refused while Ala, an op, still talks. Ala's second off reports that chat is already
        // off.
        run("join Ala op", "join Ola", "Ola: /chat off", "Ala: /chat off", "Ola: zablokowane", "Ala: admin pisze", "Ala: /chat off");
        Player ala = p("Ala"), ola = p("Ola");
        assertTrue(saw(ola, "Brak uprawnień."));
        assertTrue(saw(ola, "dostępny tylko dla administracji"));
        assertTrue(saw(ola, "Czat jest aktualnie wyłączony."));
        assertFalse(saw(ala, "zablokowane"));
        assertTrue(saw(ola, "§fAla§8: §7admin pisze"));
        assertTrue(saw(ala, "Czat jest już §cwyłączony"));
        run("perm Ola htgc.bypass", "Ola: mam bypass", "Ala: /chat on", "Ala: /chat clear", "tab Ala /chat o");
        assertTrue(saw(ala, "§fOla§8: §7mam bypass"));
        assertTrue(saw(ola, "wrócił do normalnego trybu"));
        List<String> got = ola.received();
        // /chat clear sends exactly 120 lines of a single space to each viewer, with the notice as
        // the last line.
        assertEquals(120, got.stream().filter(" "::equals).count());
        assertTrue(got.get(got.size() - 1).contains("Wyczyszczono czat."));
        assertTrue(saw(ala, "tab: on, off"));
    }

    @Test
    void chatFormatAndAntiSpamWithBypass() {
        run("join Ala", "join Ola", "Ola: raz", "Ola: dwa");
        Player ala = p("Ala"), ola = p("Ola");
        assertTrue(saw(ala, "§fOla§8: §7raz"));
        assertTrue(saw(server.getConsoleSender(), "§fOla§8: §7raz"));
        // Ola's second line follows the first at once, so anti-spam holds it back and tells her
        // the wait. The bypass for this check is htgchat.chat.bypass, not htgc.bypass.
        assertTrue(saw(ola, "§cZwolnij! §7Następna wiadomość za §f"));
        assertFalse(saw(ala, "dwa"));
        run("perm Ola htgchat.chat.bypass", "Ola: trzy");
        assertTrue(saw(ala, "§fOla§8: §7trzy"));
    }

    @Test
    void mentionPingsOthersNotSelfAndTabCompletesOtherNames() {
        run("join Ala op", "join Ola", "join Olek", "Ala: hej @ola", "Ola: to ja @Ola", "tab Ala hej @o", "tab Ola @");
        Player ola = p("Ola");
        // "@ola" matches Ola regardless of case, and Ola mentioning herself adds no second ping,
        // so the message and the sound appear once each.
        assertEquals(1, count(ola, "§eWspomniano Cię przez §fAla§e!"));
        assertEquals(1, count(ola, "sound: ENTITY_EXPERIENCE_ORB_PICKUP"));
        assertTrue(saw(ola, "title: §eWspomnienie / §f@Ala"));
        assertFalse(saw(p("Olek"), "Wspomniano"));
        assertTrue(saw(p("Ala"), "tab: @Ola, @Olek"));
        assertTrue(saw(ola, "tab: @Ala, @Olek"));
    }

    @Test
    void autoMessagesRotateOnlyAfterChatActivity() {
        run("join Ala op");
        Player ala = p("Ala");
        server.tick(1);
        assertFalse(saw(ala, "Potrzebujesz pomocy"));
        run("Ala: hej");
        // Nothing is broadcast before chat activity; after it, one message arrives per 600 ticks,
        // and the third interval brings the first message back.
        server.tick(600);
        assertTrue(saw(ala, "Potrzebujesz pomocy? Wpisz §f/pomoc"));
        assertFalse(saw(ala, "Napisz prywatnie"));
        server.tick(600);
        assertTrue(saw(ala, "Napisz prywatnie"));
        server.tick(600);
        assertEquals(2, count(ala, "Potrzebujesz pomocy"));
    }
}
