// Stand-in for the Bukkit API: boss bar flags.
package org.bukkit.boss;

public enum BarFlag { }
