// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** A boss bar; each player it is shown to or taken from is told. */
public class BossBar {
    private final String title;
    private final List<Player> players = new ArrayList<>();
    private boolean visible = true;

    public BossBar(String title) {
        this.title = title;
    }

    public void addPlayer(Player p) {
        players.add(p);
        p.record("bossbar: " + title);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void removeAll() {
        for (Player p : players) p.record("bossbar removed: " + title);
        players.clear();
    }
}
