// Stand-in for the Bukkit API: a boss bar, whose title each of its players sees printed on the console.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {

    private final List<Player> players = new ArrayList<>();
    private String title;
    private double progress;

    public BossBar(String title) { this.title = title; }

    public void addPlayer(Player player) {
        players.add(player);
        player.sendMessage("[bossbar] " + title);
    }

    public void setTitle(String title) {
        this.title = title;
        players.forEach(p -> p.sendMessage("[bossbar] " + title));
    }

    /**
     * Accepts any value; Bukkit throws outside 0 to 1.
     */
    public void setProgress(double progress) { this.progress = progress; }

    public void removeAll() { players.clear(); }
}
