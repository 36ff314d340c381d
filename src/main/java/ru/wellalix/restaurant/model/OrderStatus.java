package ru.wellalix.restaurant.model;

/**
 * Статус позиции заказа. The codes are the item Status values the server and the OrderItem table
 * use: 1 new (not sent to the kitchen yet), 2 printed, 3 canceled.
 */
public enum OrderStatus {

    NEW(1),
    PRINTED(2),
    CANCELED(3);

    private final int code;

    private OrderStatus(int code__) {
        code = code__;
    }

    public final int getCode() {
        return code;
    }
}
