package ru.wellalix.restart.waiter.sync;

final class StopSyncRunnable implements Runnable {
    private final OrderSyncScheduler controller;

    private StopSyncRunnable(OrderSyncScheduler controller) {
        this.controller = controller;
    }

    /**
     * Runs the scheduler's shutdown on whichever thread executes this runnable.
     */
    public static Runnable create(OrderSyncScheduler controller) {
        return new StopSyncRunnable(controller);
    }

    @Override
    public void run() {
        controller.shutdown();
    }
}
