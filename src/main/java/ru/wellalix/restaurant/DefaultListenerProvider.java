/*
 * Holds one shared OrderRowMarker object that declares no methods of its own and is created once,
 * when the class initializes.
 */
package ru.wellalix.restaurant;

import ru.wellalix.restaurant.order.adapter.OrderRowMarker;

final class DefaultListenerProvider implements OrderRowMarker {

    private static final DefaultListenerProvider INSTANCE;

    static {
        INSTANCE = new DefaultListenerProvider();
    }

    /**
     * The private constructor keeps INSTANCE the only object, so getInstance returns the same one
     * on every call.
     */
    private DefaultListenerProvider() {
    }

    static OrderRowMarker getInstance() {
        return INSTANCE;
    }
}
