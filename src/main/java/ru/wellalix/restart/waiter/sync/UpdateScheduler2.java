/*
 * Runs update tasks without duplicates: startPeriodic makes a single-thread executor invoke
 * PeriodicTrigger, which enqueues one task per registered type, and run, on whatever thread calls
 * it, takes tasks one at a time and passes each to processTask. PeriodicTrigger shares
 * updateTypes, guarded by lock.
 */
package ru.wellalix.restart.waiter.sync;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public abstract class UpdateScheduler2 implements Runnable {

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture scheduledTask;
    private final BlockingDeque<UpdateTask> taskQueue;
    private volatile boolean running;
    Set<UpdateType> updateTypes;
    ReentrantLock lock;

    public UpdateScheduler2() {
        this.taskQueue = new LinkedBlockingDeque<>();
        this.running = true;
        this.updateTypes = EnumSet.noneOf(UpdateType.class);
        this.lock = new ReentrantLock();
    }

    public abstract void processTask(UpdateTask task);

    public void startPeriodic(int delay, TimeUnit timeUnit) {
        // Initial delay 0 fires the first trigger at once; with delay 30 and SECONDS, 30 seconds
        // pass between one trigger ending and the next starting.
        this.scheduledTask = executor.scheduleWithFixedDelay(new PeriodicTrigger(this), 0, delay, timeUnit);
    }

    public final void addUpdateTypes(UpdateType... updateTypes) {
        lock.lock();
        try {
            Collections.addAll(this.updateTypes, updateTypes);
        } finally {
            lock.unlock();
        }
    }

    /**
     * UpdateTask equality is by type alone, so a type already waiting is skipped: two FAST_UPDATE
     * triggers before run takes one leave a single queued task.
     */
    public final void enqueue(UpdateTask task) {
        if (!taskQueue.contains(task)) {
            taskQueue.add(task);
            System.out.printf("[%s] task added %s\n", Thread.currentThread().getName(), task.getUpdateType());
        }
    }

    public final void removeUpdateTypes(UpdateType... updateTypes) {
        lock.lock();
        try {
            this.updateTypes.removeAll(Arrays.asList(updateTypes));
        } finally {
            lock.unlock();
        }
    }

    public final void cancelPeriodic() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
    }

    public void shutdown() {
        running = false;
        cancelPeriodic();
        executor.shutdown();
    }

    @Override
    public void run() {
        while (running) {
            try {
                // take blocks while the queue is empty; after an interrupt the loop goes on while
                // running is true.
                final UpdateTask updateTask = taskQueue.take();
                processTask(updateTask);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
