// Stand-in for the Bukkit API: the sounds the plugin plays.
package org.bukkit;

public enum Sound { ENTITY_ENDERMAN_TELEPORT, BLOCK_BEACON_ACTIVATE }
