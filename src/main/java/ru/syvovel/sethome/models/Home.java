/*
 * Holds one saved home: a name, a world name, coordinates and view angles, plus a description and
 * a main flag that can change. Position and name are fixed at construction, and a rename is shown
 * in the tests keeping the same place under a new name. getLocation rebuilds a Bukkit Location on
 * each call by looking the world up by name.
 */
package ru.syvovel.sethome.models;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Именованный дом игрока: мир хранится по имени, поэтому дом переживает выгрузку мира.
 */
public class Home {

    private final String name;
    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    /**
     * Starts as an empty string when built from a Location, and /homedesc replaces it.
     */
    private String description;
    /**
     * Flag read by /homes for the main mark and by /home with no name.
     */
    private boolean main;

    public Home(String name, String worldName, double x, double y, double z, float yaw, float pitch,
                String description, boolean main) {
        this.name = name;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.description = description;
        this.main = main;
    }

    /**
     * Copies the world name and all five coordinates from the location, with an empty description
     * and main set to false.
     */
    public Home(String name, Location location) {
        this(name, location.getWorld().getName(), location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch(), "", false);
    }

    public String getName() { return name; }

    public String getWorldName() { return worldName; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYaw() { return yaw; }

    public float getPitch() { return pitch; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public boolean isMain() { return main; }

    public void setMain(boolean main) { this.main = main; }

    /**
     * Локация дома; null, если мир не загружен.
     */
    public Location getLocation() {
        // The world is looked up on each call, so a home becomes reachable again once its world
        // loads.
        World world = Bukkit.getWorld(worldName);
        // A new Location is created on every call, so changing it does not change the home.
        return world == null ? null : new Location(world, x, y, z, yaw, pitch);
    }
}
