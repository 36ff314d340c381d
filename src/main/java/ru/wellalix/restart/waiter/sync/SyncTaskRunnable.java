package ru.wellalix.restart.waiter.sync;

final class SyncTaskRunnable implements Runnable {
    private final OrderSyncScheduler controller;

    private SyncTaskRunnable(OrderSyncScheduler controller) {
        this.controller = controller;
    }

    /**
     * Runs the scheduler's run loop on whichever thread executes this runnable.
     */
    public static Runnable create(OrderSyncScheduler controller) {
        return new SyncTaskRunnable(controller);
    }

    @Override
    public void run() {
        controller.run();
    }
}
