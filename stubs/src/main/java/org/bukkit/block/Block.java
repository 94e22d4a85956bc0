// Stand-in for the Bukkit API: one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x, y, z;
    private final Material type;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    /**
     * The type is fixed when the block is fetched, where a Bukkit block reads its world each time.
     */
    public Material getType() { return type; }

    public Location getLocation() { return new Location(world, x, y, z); }
}
