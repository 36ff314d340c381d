/*
 * Captures an OrderActivity and a ModifierLoadResult, and on run() passes both to
 * OrderActivity.applyModifiers. The pair is fixed at creation, and every run() reuses the same two
 * references.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restart.waiter.model.ModifierLoadResult;

final class ItemRefreshRunnable implements Runnable {
    private final OrderActivity activity;
    private final ModifierLoadResult item;

    private ItemRefreshRunnable(OrderActivity activity, ModifierLoadResult item) {
        this.activity = activity;
        this.item = item;
    }

    public static Runnable create(OrderActivity activity, ModifierLoadResult item) {
        return new ItemRefreshRunnable(activity, item);
    }

    @Override
    public final void run() {
        OrderActivity.applyModifiers(activity, item);
    }
}
