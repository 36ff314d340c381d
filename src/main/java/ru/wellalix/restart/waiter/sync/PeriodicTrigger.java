/*
 * Enqueues one UpdateTask per update type registered with the scheduler; startPeriodic runs it
 * repeatedly.
 */
package ru.wellalix.restart.waiter.sync;

public final class PeriodicTrigger implements Runnable {

    final UpdateScheduler2 scheduler;

    public PeriodicTrigger(UpdateScheduler2 scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // The lock keeps addUpdateTypes and removeUpdateTypes from changing the set while it is
        // iterated.
        scheduler.lock.lock();
        try {
            for (UpdateType updateType : scheduler.updateTypes) {
                scheduler.enqueue(new UpdateTask(updateType));
            }
        } finally {
            scheduler.lock.unlock();
        }
    }
}
