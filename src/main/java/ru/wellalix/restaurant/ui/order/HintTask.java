package ru.wellalix.restaurant.ui.order;

/**
 * Stores a string for OrderFragment.setCurrentMenuName; the fragment is not touched until run executes.
 */
final class HintTask implements Runnable {
    private final OrderFragment fragment;
    private final String text;

    public static Runnable create(OrderFragment orderFragment, String text) {
        return new HintTask(orderFragment, text);
    }

    private HintTask(OrderFragment orderFragment, String text) {
        this.fragment = orderFragment;
        this.text = text;
    }

    @Override
    public final void run() {
        this.fragment.setCurrentMenuName(this.text);
    }
}
