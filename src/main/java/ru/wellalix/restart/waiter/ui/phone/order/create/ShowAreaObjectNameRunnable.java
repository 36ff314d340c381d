/*
 * Defers writing an area object's name into the orders fragment's name view, so showObject can
 * hand the work to runOnUi. The view must be inflated and the object non-null when it runs.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import ru.wellalix.restaurant.model.AreaObject2;

final class ShowAreaObjectNameRunnable implements Runnable {
    private final AreaObjectOrdersFragment fragment;
    private final AreaObject2 areaObject;

    private ShowAreaObjectNameRunnable(AreaObjectOrdersFragment areaObjectOrdersFragment, AreaObject2 areaObject2) {
        this.fragment = areaObjectOrdersFragment;
        this.areaObject = areaObject2;
    }

    public static Runnable create(AreaObjectOrdersFragment areaObjectOrdersFragment, AreaObject2 areaObject2) {
        return new ShowAreaObjectNameRunnable(areaObjectOrdersFragment, areaObject2);
    }

    @Override
    public void run() {
        fragment.objectNameView.setText(areaObject.getName());
    }
}
