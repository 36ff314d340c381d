package ru.wellalix.restaurant.ui.order;

/**
 * Defers OrderFragment.setActivityTitle until run, passing on the string captured at creation as is.
 */
final class NameTask implements Runnable {
    private final OrderFragment fragment;
    private final String text;

    public static Runnable create(OrderFragment orderFragment, String text) {
        return new NameTask(orderFragment, text);
    }

    private NameTask(OrderFragment orderFragment, String text) {
        this.fragment = orderFragment;
        this.text = text;
    }

    @Override
    public final void run() {
        this.fragment.setActivityTitle(this.text);
    }
}
