// Stand-in for the Bukkit API: the particles the plugin spawns.
package org.bukkit;

public enum Particle { PORTAL, FLAME, DRAGON_BREATH, END_ROD }
