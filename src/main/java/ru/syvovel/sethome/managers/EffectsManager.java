/*
 * Produces the sounds and particles around teleports and home setting, each gated by the
 * effects.particles-enabled or effects.sound-enabled config flag, both defaulting to true. The
 * particle type and boss bar color follow the environment of the world the player is in at the
 * time, with anything other than Nether or End handled as the overworld case.
 */
package ru.syvovel.sethome.managers;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import ru.syvovel.sethome.SetHomePlugin;

/**
 * Керує красивими ефектами телепортації:
 * - Спіральні частинки навколо гравця перед телепортацією
 * - Вибух частинок в точці призначення
 * - Різні кольори для Overworld / Nether / End
 */
public class EffectsManager {

    private final SetHomePlugin plugin;

    public EffectsManager(SetHomePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Колір BossBar залежно від світу
     */
    public BarColor getBossBarColor(Player player) {
        // Uses the player's current world, not the destination, so a teleport from the Nether to
        // the overworld shows a red bar.
        World.Environment env = player.getWorld().getEnvironment();
        switch (env) {
            case NETHER: return BarColor.RED;
            case THE_END: return BarColor.BLUE;
            default: return BarColor.YELLOW;
        }
    }

    /**
     * Анімація перед телепортацією —
     * спіраль із частинок обертається навколо гравця.
     */
    public void playPreTeleportAnimation(Player player, int durationSeconds) {
        if (!plugin.getConfig().getBoolean("effects.particles-enabled", true)) return;

        new BukkitRunnable() {
            double angle = 0;
            int ticks = 0;
            // Example: 3 seconds gives 60 runs, one per tick; angle grows by π/8 per run, so the
            // pair of particles completes a circle every 16 ticks.
            final int maxTicks = durationSeconds * 20;

            @Override
            public void run() {
                // Also stops early if the player goes offline.
                if (ticks >= maxTicks || !player.isOnline()) {
                    cancel();
                    return;
                }

                // Centred one block above the player's feet and recomputed every tick, so the ring
                // follows a moving player.
                Location loc = player.getLocation().clone().add(0, 1, 0);
                double radius = 1.0;

                // Спіраль
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;

                World.Environment env = player.getWorld().getEnvironment();
                Particle particle = getWorldParticle(env);

                // Two particles on opposite sides of a radius-1 circle; a count of 1 with zero
                // offsets and zero speed places each one exactly.
                loc.getWorld().spawnParticle(particle, loc.clone().add(x, 0, z), 1, 0, 0, 0, 0);
                loc.getWorld().spawnParticle(particle, loc.clone().add(-x, 0, -z), 1, 0, 0, 0, 0);

                angle += Math.PI / 8;
                ticks++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Ефект після телепортації (частинки + звук)
     */
    public void playTeleportEffect(Player player) {
        boolean soundEnabled = plugin.getConfig().getBoolean("effects.sound-enabled", true);
        boolean particlesEnabled = plugin.getConfig().getBoolean("effects.particles-enabled", true);

        // Called after the teleport, so this is the arrival point.
        Location loc = player.getLocation();
        World.Environment env = player.getWorld().getEnvironment();

        if (soundEnabled) {
            player.playSound(loc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
        }

        if (particlesEnabled) {
            Particle worldParticle = getWorldParticle(env);
            // Великий вибух
            loc.getWorld().spawnParticle(worldParticle, loc.clone().add(0, 1, 0),
                    60, 0.3, 0.5, 0.3, 0.3);
            loc.getWorld().spawnParticle(Particle.END_ROD, loc.clone().add(0, 1, 0),
                    20, 0.2, 0.4, 0.2, 0.05);
        }
    }

    /**
     * Ефект при встановленні будинку
     */
    public void playSetHomeEffect(Player player) {
        if (plugin.getConfig().getBoolean("effects.sound-enabled", true)) {
            // Only a sound, at half volume and raised pitch; no particles are spawned.
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.5f, 1.5f);
        }
    }

    private Particle getWorldParticle(World.Environment env) {
        switch (env) {
            case NETHER: return Particle.FLAME;
            case THE_END: return Particle.DRAGON_BREATH;
            default: return Particle.PORTAL;
        }
    }
}
