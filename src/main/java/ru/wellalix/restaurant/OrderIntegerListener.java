/*
 * Provides one shared ItemCallback that casts each accepted object to Integer and passes it to
 * OrderActivity.logModsResult; any argument that is not an Integer throws ClassCastException.
 */
package ru.wellalix.restaurant;

import ru.wellalix.restaurant.util.ItemCallback;

final class OrderIntegerListener implements ItemCallback {

    private static final OrderIntegerListener INSTANCE = new OrderIntegerListener();

    private OrderIntegerListener() {
    }

    static ItemCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        OrderActivity.logModsResult((Integer) o);
    }
}
