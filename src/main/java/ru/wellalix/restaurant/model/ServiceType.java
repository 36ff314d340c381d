package ru.wellalix.restaurant.model;

/**
 * Вид обслуживания заказа, the Origin attribute of an order. "2" marks waiter orders, the only
 * origin the order lists ask the server for; fast-food orders carry another origin.
 */
public enum ServiceType {

    FASTFOOD("1"),
    WAITER("2");

    private String code;

    private ServiceType(String code__) {
        code = code__;
    }

    /**
     * Linear search over the codes "1" and "2". Any other string, null included, throws
     * IllegalArgumentException instead of returning null.
     */
    public static ServiceType fromCode(String code__) {
        ServiceType[] cols_ = ServiceType.values();
        for (ServiceType c : cols_) {
            if (c.code.equals(code__)) {
                return c;
            }
        }

        throw new IllegalArgumentException("Enum doesn't have service type for string: '"
                                           + code__ + "'.");
    }

    public final String getCode() {
        return code;
    }
}
