package ru.wellalix.restaurant.ui.order;

/**
 * Runnable that captures a boolean by value and passes it, with the fragment, to
 * OrderFragment.setLoading.
 */
final class BoolTask implements Runnable {
    private final OrderFragment fragment;
    private final boolean flag;

    public static Runnable create(OrderFragment orderFragment, boolean flag) {
        return new BoolTask(orderFragment, flag);
    }

    private BoolTask(OrderFragment orderFragment, boolean flag) {
        this.fragment = orderFragment;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.fragment.setLoading(this.flag);
    }
}
