/*
 * Holds one restaurant order as a mutable bean: header data such as id, number, status, seats,
 * pre-check details and discount amounts, plus a raw list of NamedOrderItem entries. copyOf builds
 * a separate order whose item list is rebuilt element by element through NamedOrderItem.copyDeep,
 * while every other field is assigned directly. The SyncStatusSource methods expose id as the sync
 * key and timeStamp as the sync value. equals and hashCode work over the same set of fields, which
 * leaves out flagged and orderType, and toString leaves those two out as well.
 */
package ru.wellalix.restaurant.model;

import java.util.LinkedList;
import java.util.List;
import ru.wellalix.restart.waiter.sync.SyncStatusSource;

/**
 * All getters and setters, including the two sync methods, are final; only hashCode, equals and
 * toString can be overridden.
 */
public class Order2 implements SyncStatusSource {

    /**
     * Requires order.itemsList to be non-null and to hold only NamedOrderItem objects: the loop
     * throws NullPointerException on a null list and ClassCastException on any other element type.
     * Strings and the status reference are assigned as they are, so both orders point to the same
     * objects for those fields.
     */
    public static Order2 copyOf(Order2 order) {

        Order2 res = new Order2();

        res.active = order.active;
        res.dateAdd = order.dateAdd;
        res.id = order.id;
        res.objectId = order.objectId;
        res.cardId = order.cardId;
        res.seats = order.seats;
        res.timeStamp = order.timeStamp;
        res.number = order.number;
        res.status = order.status;
        res.userAddId = order.userAddId;
        res.datePreChk = order.datePreChk;
        res.preChkUserId = order.preChkUserId;
        res.avansSum = order.avansSum;
        res.discVal = order.discVal;
        res.discId = order.discId;
        res.discPerc = order.discPerc;
        res.discSum = order.discSum;
        res.flagged = order.flagged;
        res.orderType = order.orderType;
        // A new LinkedList replaces the source list, so adding or removing items on the copy never
        // changes the source order's list; items keep their source order.
        List copiedItems = new LinkedList();
        for (Object item : order.itemsList) {
            copiedItems.add(NamedOrderItem.copyDeep((NamedOrderItem) item));
        }
        res.itemsList = copiedItems;

        return res;
    }

    boolean active;
    String dateAdd;
    String id;
    String objectId;
    /**
     * cardId alone starts as an empty string rather than null, so a new order prints "cardId="
     * with nothing after it; setCardId can still store null.
     */
    String cardId = "";
    int seats;
    String timeStamp;
    /**
     * Raw List: getItemsList hands it out as List<NamedOrderItem> without a check and copyOf casts
     * each element, so only NamedOrderItem values belong here.
     */
    List itemsList;
    int number;
    OrderStatus2 status;
    String userAddId;
    String datePreChk;
    String preChkUserId;
    double avansSum;
    double discVal;
    double discPerc;
    double discSum;
    String discId;
    boolean flagged;
    ServiceType orderType;

    /**
     * Both sync methods return null until setId and setTimeStamp have been called, because a new
     * order leaves id and timeStamp unset.
     */
    @Override
    public final String getSyncKey() {
        return this.id;
    }

    public final void setAvansSum(double avansSum) {
        this.avansSum = avansSum;
    }

    /**
     * Converts a numeric code through OrderStatus2.fromCode and stores the result in the same
     * field that the OrderStatus2 overload writes.
     */
    public final void setStatus(int status) {
        this.status = OrderStatus2.fromCode(status);
    }

    public final void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }

    public final void setItemsList(List itemsList) {
        this.itemsList = itemsList;
    }

    public final void setOrderType(ServiceType orderType) {
        this.orderType = orderType;
    }

    public final void setStatus(OrderStatus2 status) {
        this.status = status;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public final String getSyncValue() {
        return this.timeStamp;
    }

    public final void setDiscVal(double discVal) {
        this.discVal = discVal;
    }

    public final void setSeats(int seats) {
        this.seats = seats;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final void setDiscPerc(double discPerc) {
        this.discPerc = discPerc;
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    public final void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Returns false when orderType is null as well as for every other service type.
     */
    public final boolean isFastFood() {
        return this.orderType == ServiceType.FASTFOOD;
    }

    public final void setDiscSum(double discSum) {
        this.discSum = discSum;
    }

    public final void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public final boolean isActive() {
        return active;
    }

    public final String getDateAdd() {
        return dateAdd;
    }

    public final void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public final String getObjectId() {
        return objectId;
    }

    public final void setUserAddId(String userAddId) {
        this.userAddId = userAddId;
    }

    public final int getSeats() {
        return this.seats;
    }

    public final void setDatePreChk(String datePreChk) {
        this.datePreChk = datePreChk;
    }

    public final String getTimeStamp() {
        return this.timeStamp;
    }

    public final void setPreChkUserId(String preChkUserId) {
        this.preChkUserId = preChkUserId;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove items change this
     * order directly; the generic type is an unchecked view over the raw field.
     */
    public final List<NamedOrderItem> getItemsList() {
        return this.itemsList;
    }

    public final void setDiscId(String discId) {
        this.discId = discId;
    }

    public final OrderStatus2 getStatus() {
        return this.status;
    }

    public final String getCardId() {
        return cardId;
    }

    public final int getNumber() {
        return this.number;
    }

    public final String getUserAddId() {
        return this.userAddId;
    }

    public final String getDatePreChk() {
        return this.datePreChk;
    }

    public final String getPreChkUserId() {
        return this.preChkUserId;
    }

    public final double getAvansSum() {
        return this.avansSum;
    }

    public final double getDiscVal() {
        return this.discVal;
    }

    public final double getDiscPerc() {
        return this.discPerc;
    }

    public final double getDiscSum() {
        return this.discSum;
    }

    public final String getDiscId() {
        return this.discId;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final ServiceType getOrderType() {
        return orderType;
    }

    /**
     * Uses the multiply-by-31 pattern: each boolean adds 1231 or 1237, and each double adds its
     * 64-bit pattern folded to 32 bits, so an avansSum of 0.0 has bits 0 and adds 0. flagged and
     * orderType are skipped, matching equals, so orders that differ only there hash alike. The
     * item list adds itemsList.hashCode, which by the List contract combines every item's hash in
     * order.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (active ? 1231 : 1237);
        long temp;
        temp = Double.doubleToLongBits(avansSum);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((cardId == null) ? 0 : cardId.hashCode());
        result = prime * result + ((dateAdd == null) ? 0 : dateAdd.hashCode());
        result = prime * result + ((datePreChk == null) ? 0 : datePreChk.hashCode());
        result = prime * result + ((discId == null) ? 0 : discId.hashCode());
        temp = Double.doubleToLongBits(discSum);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(discVal);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(discPerc);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((itemsList == null) ? 0 : itemsList.hashCode());
        result = prime * result + number;
        result = prime * result + ((objectId == null) ? 0 : objectId.hashCode());
        result = prime * result + ((preChkUserId == null) ? 0 : preChkUserId.hashCode());
        result = prime * result + this.seats;
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((timeStamp == null) ? 0 : timeStamp.hashCode());
        result = prime * result + ((userAddId == null) ? 0 : userAddId.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals an Order2.
     * Doubles are compared by bit pattern: two NaN values count as equal, while 0.0 and -0.0 do
     * not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Order2 other = (Order2) obj;
        if (active != other.active)
            return false;
        if (Double.doubleToLongBits(avansSum) != Double.doubleToLongBits(other.avansSum))
            return false;
        if (cardId == null) {
            if (other.cardId != null)
                return false;
        } else if (!cardId.equals(other.cardId))
            return false;
        if (dateAdd == null) {
            if (other.dateAdd != null)
                return false;
        } else if (!dateAdd.equals(other.dateAdd))
            return false;
        if (datePreChk == null) {
            if (other.datePreChk != null)
                return false;
        } else if (!datePreChk.equals(other.datePreChk))
            return false;
        if (discId == null) {
            if (other.discId != null)
                return false;
        } else if (!discId.equals(other.discId))
            return false;
        if (Double.doubleToLongBits(discSum) != Double.doubleToLongBits(other.discSum))
            return false;
        if (Double.doubleToLongBits(discVal) != Double.doubleToLongBits(other.discVal))
            return false;
        if (Double.doubleToLongBits(discPerc) != Double.doubleToLongBits(other.discPerc))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        // List.equals compares items pairwise in order, so two orders with the same items in a
        // different order are unequal.
        if (itemsList == null) {
            if (other.itemsList != null)
                return false;
        } else if (!itemsList.equals(other.itemsList))
            return false;
        if (number != other.number)
            return false;
        if (objectId == null) {
            if (other.objectId != null)
                return false;
        } else if (!objectId.equals(other.objectId))
            return false;
        if (preChkUserId == null) {
            if (other.preChkUserId != null)
                return false;
        } else if (!preChkUserId.equals(other.preChkUserId))
            return false;
        if (this.seats != other.seats)
            return false;
        // status is compared by reference with != rather than with equals.
        if (status != other.status)
            return false;
        if (timeStamp == null) {
            if (other.timeStamp != null)
                return false;
        } else if (!timeStamp.equals(other.timeStamp))
            return false;
        if (userAddId == null) {
            if (other.userAddId != null)
                return false;
        } else if (!userAddId.equals(other.userAddId))
            return false;
        return true;
    }

    /**
     * Prints every field except flagged and orderType; itemsList goes through its own toString, so
     * each item's toString appears inside the output.
     */
    @Override
    public String toString() {
        return "Order [active=" + active + ", dateAdd=" + dateAdd + ", id=" + id + ", objectId=" + objectId + ", cardId=" + cardId + ", seats=" + this.seats
                + ", timeStamp=" + timeStamp + ", itemsList=" + itemsList + ", number=" + number + ", status=" + status + ", userAddId=" + userAddId
                + ", datePreChk=" + datePreChk + ", preChkUserId=" + preChkUserId + ", avansSum=" + avansSum + ", discVal=" + discVal + ", discId=" + discId
                + ", discperc=" + discPerc + ", discSum=" + discSum + "]";
    }
}
