// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** A boss bar; each player it is shown to or taken from is told. */
public class BossBar {
    private final String title;
    private final List<Player> players = new ArrayList<>();

    public BossBar(String title) {
        this.title = title;
    }

    public void addPlayer(Player p) {
        players.add(p);
        p.record("bossbar: " + title);
    }

    /** Players see the bar from the moment they are added. */
    public void setVisible(boolean visible) {
    }

    public void removeAll() {
        for (Player p : players) p.record("bossbar removed: " + title);
        players.clear();
    }
}
