package ru.wellalix.restaurant.ui.order;

/**
 * Captures a string and a boolean for OrderFragment.setTitleVisible. The boolean is a copy taken at
 * creation, not read later.
 */
final class FlagTask implements Runnable {
    private final OrderFragment fragment;
    private final String text;
    private final boolean flag;

    public static Runnable create(OrderFragment orderFragment, String text, boolean flag) {
        return new FlagTask(orderFragment, text, flag);
    }

    private FlagTask(OrderFragment orderFragment, String text, boolean flag) {
        this.fragment = orderFragment;
        this.text = text;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.fragment.setTitleVisible(this.text, this.flag);
    }
}
