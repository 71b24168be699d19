// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable runnable;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long nextRun, long period) {
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    // Runs the task if it is due at this tick; returns whether it stays scheduled.
    boolean runIfDue(long tick) {
        if (!cancelled && nextRun <= tick) {
            runnable.run();
            if (period <= 0) {
                cancelled = true;
            }
            nextRun = tick + Math.max(1, period);
        }
        return !cancelled;
    }
}
