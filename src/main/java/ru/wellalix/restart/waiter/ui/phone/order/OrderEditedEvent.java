/*
 * Value object posted on the event bus after an order is closed. It pairs the order identifier
 * with an update type code. Equality and hashing use both fields, and a null identifier equals
 * only another null identifier.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

public final class OrderEditedEvent {

    public OrderEditedEvent(String orderId, int updateType) {
        this.orderId = orderId;
        this.updateType = updateType;
    }

    public final int getUpdateType() {
        return updateType;
    }

    public final String getOrderId() {
        return orderId;
    }



    public final boolean equals(Object other) {
        if (this == other) {
            return true; }
        if (other == null || this.getClass() != other.getClass()) {
            return false; }
        else {
            OrderEditedEvent that = (OrderEditedEvent)other;
            if (this.updateType != that.updateType) {
                return false; }
            else if (this.orderId != null) {
                return this.orderId.equals(that.orderId);
            }
            else {
                return that.orderId == null;
            }
        }
    }


    public final int hashCode() {
        int result = orderId != null ? orderId.hashCode() : 0;
        // Standard 31-multiplier hash, consistent with equals. For example, a null id with update
        // type 2 gives 31*0+2 = 2.
        result = 31 * result + this.updateType;
        return result; }

    public final String toString() {
        return "OrderEditedEvent{orderId='" + orderId + "', updateType=" + updateType + '}';
    }


    private final String orderId;
    private int updateType;
}
