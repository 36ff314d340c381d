/*
 * Value object for one undoable menu action, identified by an order item id and a type code.
 * Equality and hashing use both fields.
 */
package ru.wellalix.restart.waiter.menu;

public final class MenuOperation {

    private String orderItemId;
    private int type;

    /**
     * Leaves type at 0, which matches no defined constant.
     */
    public MenuOperation() {
    }

    /**
     * Every operation created from an id is an ADD.
     */
    public MenuOperation(String orderItemId) {
        this.orderItemId = orderItemId;
        this.type = ADD;
    }

    public final String getOrderItemId() {
        return orderItemId;
    }

    public static final int ADD = 1;

    public final int getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuOperation operation = (MenuOperation) o;

        if (type != operation.type) return false;
        // Treats two null ids as equal and a null and a non-null id as different.
        return !(orderItemId != null ? !orderItemId.equals(operation.orderItemId) : operation.orderItemId != null);

    }

    @Override
    public final int hashCode() {
        int result = orderItemId != null ? orderItemId.hashCode() : 0;
        result = 31 * result + type;
        return result;
    }

    @Override
    public final String toString() {
        return "MenuOperation{" +
                "orderItemId='" + orderItemId + '\'' +
                ", type=" + type +
                '}';
    }
}
