/*
 * Checks /pomoc: the section order for an op, what a plain player sees, category access by
 * permission including wildcards, unknown categories and tab completion.
 */
package pl.alnera.htgchatv2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PomocTest extends ServerTest {
    /**
     * Returns the index of the first received line containing the fragment, or -1, so that
     * positions can be compared.
     */
    static int at(List<String> got, String fragment) {
        for (int i = 0; i < got.size(); i++) if (got.get(i).contains(fragment)) return i;
        return -1;
    }

    @Test
    void pomocShowsSectionsInOrderByPermission() {
        run("join Ala op", "join Ola", "Ala: /pomoc", "Ola: /pomoc");
        List<String> got = server.getPlayerExact("Ala").received();
        int head = at(got, "Pomoc"), common = at(got, "/pomoc [kategoria]"), gracz = at(got, "Gracz"),
                ogl = at(got, "/ogloszenie"), admin = at(got, "Administracja"),
                chat = at(got, "/chat on"), foot = at(got, "------------");
        // The whole received list is the failure message, so a wrong order shows what actually
        // arrived.
        assertTrue(head >= 0 && head < common && common < gracz && gracz < ogl && ogl < admin && admin < chat && chat < foot, got.toString());
        Player ola = server.getPlayerExact("Ola");
        assertTrue(saw(ola, "/r <wiadomość>"));
        assertFalse(saw(ola, "/ogloszenie"));
        assertFalse(saw(ola, "Administracja"));
    }

    @Test
    void pomocCategoryPermissionsWildcardsAndUnknown() {
        run("join Ola", "Ola: /pomoc admin", "Ola: /pomoc xyz", "tab Ola /pomoc a");
        Player ola = server.getPlayerExact("Ola");
        assertTrue(saw(ola, "Nie masz dostępu do tej kategorii."));
        assertTrue(saw(ola, "Nie ma takiej kategorii: §fxyz"));
        // The list of available categories leaves out admin for Ola.
        assertTrue(saw(ola, "Dostępne: ") && !saw(ola, "admin"));
        assertTrue(saw(ola, "tab: "));
        ola.received().clear();
        // htgc.* opens the admin category, and htgchat.ogloszenie adds /ogloszenie to the player
        // category.
        run("perm Ola htgc.*", "perm Ola htgchat.ogloszenie", "Ola: /pomoc admin", "Ola: /pomoc gracz", "tab Ola /pomoc a");
        assertTrue(saw(ola, "Administracja"));
        assertTrue(saw(ola, "/chat on"));
        assertTrue(saw(ola, "/ogloszenie"));
        assertTrue(saw(ola, "tab: admin"));
    }
}
