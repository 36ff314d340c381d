package ru.wellalix.restaurant.ui.order;

/**
 * Defers OrderFragment.setButtonsEnabled with both flags fixed when it is created, so it can be queued.
 */
final class SetFlagsRunnable implements Runnable {

    private final OrderFragment fragment;
    private final boolean enabled;
    private final boolean visible;

    private SetFlagsRunnable(OrderFragment fragment, boolean enabled, boolean visible) {
        this.fragment = fragment;
        this.enabled = enabled;
        this.visible = visible;
    }

    public static Runnable create(OrderFragment fragment, boolean enabled, boolean visible) {
        return new SetFlagsRunnable(fragment, enabled, visible);
    }

    @Override
    public void run() {
        fragment.setButtonsEnabled(enabled, visible);
    }
}
