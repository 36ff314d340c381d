/*
 * Disables the done button through the owner's view, skipped while no view is attached, then runs
 * the owner's validator executeState.
 */
package ru.wellalix.restaurant.ui.mods;

final class ModsOwnerUpdateRunnable implements Runnable {
    private final OrderCallback owner;

    private ModsOwnerUpdateRunnable(OrderCallback owner) {
        this.owner = owner;
    }

    public static Runnable create(OrderCallback owner) {
        return new ModsOwnerUpdateRunnable(owner);
    }

    @Override
    public void run() {
        if (owner.owner.view != null)
            owner.owner.view.setDoneEnabled(false);
        owner.owner.validator.executeState();
    }
}
