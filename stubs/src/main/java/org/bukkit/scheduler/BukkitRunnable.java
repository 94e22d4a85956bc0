// Stand-in for the Bukkit API: a task run by the stand-in server's ticks, once after a delay or repeatedly.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {

    private long nextTick;
    private long period;
    private boolean cancelled;

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) { return runTaskTimer(plugin, delay, 0); }

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.nextTick = plugin.getServer().getCurrentTick() + Math.max(1, delay);
        // Period 0 runs once here; Bukkit treats it as every tick.
        this.period = period;
        plugin.getServer().schedule(this);
        return this;
    }

    @Override
    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }

    /** Runs the task when its tick has come; a task that runs only once is cancelled after it. */
    public void tick(long currentTick) {
        if (cancelled || currentTick < nextTick) return;
        run();
        if (period > 0) nextTick += period;
        else cancelled = true;
    }
}
