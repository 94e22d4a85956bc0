// Stand-in for the Bukkit API: a flat world, STONE up to y=63 and AIR above, where single blocks can be set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final Map<String, Material> blocks = new HashMap<>();
    int particles;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }

    public Environment getEnvironment() { return environment; }

    public Block getBlockAt(int x, int y, int z) {
        Material type = blocks.getOrDefault(x + "," + y + "," + z, y <= 63 ? Material.STONE : Material.AIR);
        return new Block(this, x, y, z, type);
    }

    public void setBlock(int x, int y, int z, Material type) { blocks.put(x + "," + y + "," + z, type); }

    /**
     * Only adds count to the tally that the particles console line prints, with nothing sent to
     * players, unlike Bukkit.
     */
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        particles += count;
    }
}
