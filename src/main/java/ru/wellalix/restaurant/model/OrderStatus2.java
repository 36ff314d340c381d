package ru.wellalix.restaurant.model;

/**
 * Статус заказа. The codes are the order Status values of the server and the [Order] table:
 * 1 open (sent to the kitchen), 2 closed, 3 precheck printed.
 */
public enum OrderStatus2 {

    KITCHEN(1),
    CLOSED(2),
    PRECHECK(3);

    private final int code;

    private OrderStatus2(int code__) {
        code = code__;
    }

    /**
     * Linear search over the codes 1, 2 and 3. Any other code throws IllegalArgumentException
     * instead of returning null.
     */
    public static OrderStatus2 fromCode(int code__) {
        OrderStatus2[] cols_ = OrderStatus2.values();
        for (OrderStatus2 c : cols_) {
            if (c.code == code__) {
                return c;
            }
        }

        throw new IllegalArgumentException("Enum doesn't have status for code: '"
                                           + code__ + "'.");
    }

    public final int getCode() {
        return code;
    }
}
