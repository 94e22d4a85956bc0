/*
 * Tracks per-player timing for teleports and home setting, and runs the delayed teleport itself.
 * scheduleTeleport snapshots the player's position, shows a countdown boss bar and starts a
 * pre-teleport animation; a later task then checks movement, the destination world, the
 * blocked-world list and block safety before teleporting. Maps keyed by player UUID hold the
 * pending task, start position, boss bar and completed-teleport time, and every exit path of the
 * task clears the first three. The config value cooldown serves both as the warm-up delay and as
 * the minimum gap between completed teleports.
 */
package ru.syvovel.sethome.managers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import ru.syvovel.sethome.SetHomePlugin;

public class CooldownManager {

    private final SetHomePlugin plugin;
    /**
     * Time in milliseconds of each player's last completed teleport; written only after a
     * successful teleport, so cancelled or failed ones start no cooldown.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Map<UUID, Long> sethomeCooldowns = new HashMap<>();
    private final Map<UUID, BukkitTask> pendingTeleports = new HashMap<>();
    private final Map<UUID, Location> startLocations = new HashMap<>();
    private final Map<UUID, BossBar> bossBars = new HashMap<>();

    public CooldownManager(SetHomePlugin plugin) {
        this.plugin = plugin;
    }

    // ─── Teleport Cooldown ────────────────────────────────────────────────

    public boolean isOnCooldown(Player player) {
        if (player.hasPermission("sethomesjsl.nocooldown")) return false;
        // Example: cooldown 3 gives 3000 ms, and a teleport finished 1200 ms ago gives 1200 <
        // 3000, so true. A player who never teleported has lastUse 0 and is never on cooldown.
        long cooldownMs = plugin.getConfig().getInt("cooldown", 3) * 1000L;
        long lastUse = cooldowns.getOrDefault(player.getUniqueId(), 0L);
        return (System.currentTimeMillis() - lastUse) < cooldownMs;
    }

    public int getRemainingCooldown(Player player) {
        long cooldownMs = plugin.getConfig().getInt("cooldown", 3) * 1000L;
        long lastUse = cooldowns.getOrDefault(player.getUniqueId(), 0L);
        long remaining = cooldownMs - (System.currentTimeMillis() - lastUse);
        // Rounds up, so 1800 ms left reports 2 seconds; unlike isOnCooldown it ignores the
        // permission and returns zero or less once the cooldown has passed.
        return (int) Math.ceil(remaining / 1000.0);
    }

    public boolean hasPendingTeleport(Player player) {
        return pendingTeleports.containsKey(player.getUniqueId());
    }

    /**
     * Запланувати телепортацію з живим BossBar + ефектами.
     */
    public void scheduleTeleport(Player player, Location destination, String homeName) {
        UUID uuid = player.getUniqueId();
        // Any earlier pending teleport, its boss bar and its start position are dropped first, so
        // a player has at most one pending teleport.
        cancelPendingTeleport(player);

        int delaySeconds = plugin.getConfig().getInt("cooldown", 3);
        // Players with the nocooldown permission get no boss bar, animation or movement check, and
        // the teleport task is scheduled with zero delay.
        boolean hasCooldown = !player.hasPermission("sethomesjsl.nocooldown");

        if (hasCooldown) {
            // This cloned snapshot is what the teleport task compares against to detect movement.
            startLocations.put(uuid, player.getLocation().clone());

            // Створюємо BossBar
            BarColor barColor = plugin.getEffectsManager().getBossBarColor(player);
            BossBar bar = plugin.getServer().createBossBar(
                    SetHomePlugin.colorize("&eTeleporting to &b" + homeName + " &ein &b" + delaySeconds + "s &7— Don't move!"),
                    barColor, BarStyle.SOLID);
            bar.addPlayer(player);
            bar.setProgress(1.0);
            bossBars.put(uuid, bar);

            // Анімація перед телепортацією
            plugin.getEffectsManager().playPreTeleportAnimation(player, delaySeconds);

            // Таймер оновлення BossBar
            final int[] remaining = {delaySeconds};
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Stops once the boss bar has been removed, either by cancellation or by the
                    // teleport task.
                    if (!bossBars.containsKey(uuid)) { cancel(); return; }
                    remaining[0]--;
                    // With a 3-second delay the timer runs at 1 s and 2 s, showing progress 2/3
                    // then 1/3 with 2 and 1 seconds in the title, and cancels itself at 3 s when
                    // the count reaches 0; with a zero delay the count hits -1 first, so the
                    // division is never reached.
                    if (remaining[0] <= 0) { cancel(); return; }
                    bar.setProgress((double) remaining[0] / delaySeconds);
                    bar.setTitle(SetHomePlugin.colorize(
                            "&eTeleporting to &b" + homeName + " &ein &b" + remaining[0] + "s &7— Don't move!"));
                }
            }.runTaskTimer(plugin, 20L, 20L);
        }

        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                if (hasCooldown) {
                    Location start = startLocations.get(uuid);
                    Location current = player.getLocation();
                    // Only position counts, so turning the head changes yaw and pitch but does not
                    // cancel; a null start means the entry was already removed.
                    if (start != null && hasPlayerMoved(start, current)) {
                        player.sendMessage(plugin.getMessage("teleport-cancelled"));
                        removeBossBar(uuid);
                        pendingTeleports.remove(uuid);
                        startLocations.remove(uuid);
                        return;
                    }
                }

                if (destination.getWorld() == null) {
                    player.sendMessage(SetHomePlugin.colorize("&cWorld not found."));
                    // cancelPendingTeleport also cancels this task, which is already running, and
                    // clears the boss bar and start position.
                    cancelPendingTeleport(player);
                    return;
                }
                String destWorld = destination.getWorld().getName();
                // The list is read from config when the task fires, not when the teleport is
                // scheduled.
                List<String> blockedWorlds = plugin.getConfig().getStringList("blocked-worlds");
                if (blockedWorlds.contains(destWorld)) {
                    player.sendMessage(plugin.getMessage("blocked-world"));
                    removeBossBar(uuid);
                    pendingTeleports.remove(uuid);
                    startLocations.remove(uuid);
                    return;
                }

                // safe-teleport defaults to true when the key is absent.
                if (plugin.getConfig().getBoolean("safe-teleport", true)) {
                    if (!isSafeLocation(destination)) {
                        player.sendMessage(plugin.getMessage("unsafe-location"));
                        removeBossBar(uuid);
                        pendingTeleports.remove(uuid);
                        startLocations.remove(uuid);
                        return;
                    }
                }

                player.teleport(destination);
                player.sendMessage(plugin.getMessage("teleported", "%name%", homeName));
                plugin.getEffectsManager().playTeleportEffect(player);
                plugin.getHomeManager().setLastHome(player, homeName);
                // Stamping the time only here starts the between-teleport cooldown at arrival, not
                // when the command was issued.
                cooldowns.put(uuid, System.currentTimeMillis());

                removeBossBar(uuid);
                pendingTeleports.remove(uuid);
                startLocations.remove(uuid);
            }
        }.runTaskLater(plugin, hasCooldown ? delaySeconds * 20L : 0L);

        // Stored after scheduling; even a zero delay runs on a later tick, so this entry exists
        // before the task removes it.
        pendingTeleports.put(uuid, task);
    }

    private void removeBossBar(UUID uuid) {
        BossBar bar = bossBars.remove(uuid);
        // removeAll detaches every viewer, and dropping the map entry also makes the countdown
        // timer cancel on its next run.
        if (bar != null) bar.removeAll();
    }

    public void cancelPendingTeleport(Player player) {
        UUID uuid = player.getUniqueId();
        BukkitTask task = pendingTeleports.remove(uuid);
        // With nothing pending, each step finds no entry and does nothing.
        if (task != null) task.cancel();
        startLocations.remove(uuid);
        removeBossBar(uuid);
    }

    private boolean hasPlayerMoved(Location a, Location b) {
        // Movement beyond 0.1 blocks on any single axis counts; a step of 0.08 on both X and Z
        // does not.
        return Math.abs(a.getX() - b.getX()) > 0.1
                || Math.abs(a.getY() - b.getY()) > 0.1
                || Math.abs(a.getZ() - b.getZ()) > 0.1;
    }

    // ─── SetHome Cooldown ─────────────────────────────────────────────────

    public boolean isOnSethomeCooldown(Player player) {
        if (player.hasPermission("sethomesjsl.nocooldown")) return false;
        // Same pattern as the teleport cooldown, but with its own map and the sethome-cooldown
        // key, default 2 seconds; the timestamp is set only by setSethomeCooldown.
        long cooldownMs = plugin.getConfig().getInt("sethome-cooldown", 2) * 1000L;
        long lastUse = sethomeCooldowns.getOrDefault(player.getUniqueId(), 0L);
        return (System.currentTimeMillis() - lastUse) < cooldownMs;
    }

    public int getRemainingSethomeCooldown(Player player) {
        long cooldownMs = plugin.getConfig().getInt("sethome-cooldown", 2) * 1000L;
        long lastUse = sethomeCooldowns.getOrDefault(player.getUniqueId(), 0L);
        long remaining = cooldownMs - (System.currentTimeMillis() - lastUse);
        return (int) Math.ceil(remaining / 1000.0);
    }

    public void setSethomeCooldown(Player player) {
        sethomeCooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }

    // ─── Safe Location Check ──────────────────────────────────────────────

    public boolean isSafeLocation(Location loc) {
        if (loc.getWorld() == null) return false;
        Location below = loc.clone().subtract(0, 1, 0);
        // Example: a location at y 64.5 checks the block at y 63 for solidity, then the blocks at
        // y 64 and 65 as feet and head space.
        if (!below.getBlock().getType().isSolid()) return false;
        Location feet = loc.getBlock().getLocation();
        Location head = feet.clone().add(0, 1, 0);
        if (isBlockingPassage(feet.getBlock().getType())) return false;
        if (isBlockingPassage(head.getBlock().getType())) return false;
        return true;
    }

    private boolean isBlockingPassage(Material material) {
        // Non-solid blocks never block; the listed materials are let through even when reported
        // solid, and any other solid block blocks.
        if (!material.isSolid()) return false;
        switch (material) {
            case LADDER: case VINE: case SNOW: case TORCH:
            case WALL_TORCH: case REDSTONE_TORCH: case REDSTONE_WALL_TORCH:
            case OAK_SIGN: case BIRCH_SIGN: case SPRUCE_SIGN:
            case JUNGLE_SIGN: case ACACIA_SIGN: case DARK_OAK_SIGN:
            case MANGROVE_SIGN: case CHERRY_SIGN: case BAMBOO_SIGN:
            case OAK_WALL_SIGN: case BIRCH_WALL_SIGN: case SPRUCE_WALL_SIGN:
            case JUNGLE_WALL_SIGN: case ACACIA_WALL_SIGN: case DARK_OAK_WALL_SIGN:
            case MANGROVE_WALL_SIGN: case CHERRY_WALL_SIGN: case BAMBOO_WALL_SIGN:
                return false;
            default:
                return true;
        }
    }
}
