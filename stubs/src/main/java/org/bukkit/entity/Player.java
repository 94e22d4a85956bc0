// Stand-in for the Bukkit API: an online player, whose messages and sounds are printed on the console.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {

    private final Set<String> permissions;
    private final PrintStream out;
    private Location location;
    private boolean online = true;

    public Player(String name, Set<String> permissions, Location location, PrintStream out) {
        super(name);
        this.permissions = permissions;
        this.location = location;
        this.out = out;
    }

    @Override
    public void sendMessage(String message) { out.println("[" + getName() + "] " + message.replaceAll("§.", "")); }

    /**
     * Only the exact names given on join count, unlike Bukkit, where op status and plugin.yml
     * defaults can also grant a permission.
     */
    @Override
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location destination) {
        location = destination.clone();
        return true;
    }

    /**
     * Only the sound's name is printed; location, volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { sendMessage("[sound] " + sound); }

    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }
}
