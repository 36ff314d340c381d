package ru.wellalix.restaurant.ui.order;

/**
 * Stores a string for OrderFragment.setCurrentMenuName; the fragment is not touched until run executes.
 */
final class HintTask implements Runnable {
    private final OrderFragment fragment;
    private final String text;

    public static Runnable create(OrderFragment orderFragment, String str) {
        return new HintTask(orderFragment, str);
    }

    private HintTask(OrderFragment orderFragment, String str) {
        this.fragment = orderFragment;
        this.text = str;
    }

    @Override
    public final void run() {
        this.fragment.setCurrentMenuName(this.text);
    }
}
