// Stand-in for the Bukkit API: static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() { return server; }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }

    /** The online player of that name, else one known only by the UUID an offline-mode server derives from the name. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = server.players.get(name.toLowerCase());
        return online != null ? online : new OfflinePlayer(name);
    }
}
