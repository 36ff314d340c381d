/*
 * Defers OrderFragment.setTotal with the price fixed at creation, so the call can be queued as a
 * Runnable. The private constructor leaves create as the only way to build one.
 */
package ru.wellalix.restaurant.ui.order;

final class SetPriceRunnable implements Runnable {

    private final OrderFragment fragment;
    private final double price;

    private SetPriceRunnable(OrderFragment fragment, double price) {
        this.fragment = fragment;
        this.price = price;
    }

    public static Runnable create(OrderFragment fragment, double price) {
        return new SetPriceRunnable(fragment, price);
    }

    @Override
    public void run() {
        fragment.setTotal(price);
    }
}
