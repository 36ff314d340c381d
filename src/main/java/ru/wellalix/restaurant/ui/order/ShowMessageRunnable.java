package ru.wellalix.restaurant.ui.order;

/**
 * Defers OrderFragment.setTitleVisible with the given text and dismissable flag, so it can be queued
 * as a Runnable.
 */
final class ShowMessageRunnable implements Runnable {

    private final OrderFragment fragment;

    private final boolean dismissable;
    private final String message;

    private ShowMessageRunnable(OrderFragment fragment, boolean dismissable, String message) {
        this.fragment = fragment;
        this.dismissable = dismissable;
        this.message = message;
    }

    public static Runnable create(OrderFragment fragment, boolean dismissable, String message) {
        return new ShowMessageRunnable(fragment, dismissable, message);
    }

    @Override
    public void run() {
        fragment.setTitleVisible(message, dismissable);
    }
}
