package ru.wellalix.restaurant.ui.order;

/**
 * Holds a fragment and a string until run, which passes both to OrderFragment.showProgress unchanged.
 */
final class TextTask implements Runnable {
    private final OrderFragment fragment;
    private final String text;

    public static Runnable create(OrderFragment orderFragment, String text) {
        return new TextTask(orderFragment, text);
    }

    private TextTask(OrderFragment orderFragment, String text) {
        this.fragment = orderFragment;
        this.text = text;
    }

    @Override
    public final void run() {
        this.fragment.showProgress(this.text);
    }
}
