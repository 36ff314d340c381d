/*
 * Holds an order with its booking object and area, seat count, number, status, total, discount and
 * advance amounts and pre-check data. Identity is the id alone: hashCode and equals read no other
 * field, so two orders with the same id but different totals are equal and collide in sets and
 * maps. toString prints every field, including those without accessors here, which same-package
 * code can set directly.
 */
package ru.wellalix.restaurant.model;

/**
 * Заказ 
 */
public final class Order {
    boolean active;
    /**
     * Stored as an OrderStatus2; setStatus takes the numeric code and converts it through
     * OrderStatus2.fromCode, and getStatus returns the converted value.
     */
    OrderStatus2 status;
    String dateAdd;
    /**
     * Only cardId starts as an empty string; the other strings stay null until they are set.
     */
    String id, objectId, cardId = "";
    int seats, number;
    private double total;
    String timeStamp, preChkUserId, datePreChk, userAddId;
    private String objectName, areaName;
    double discSum, discPerc, discVal, avansSum;
    String discId;
    /**
     * state is an int kept apart from status and is stored exactly as passed to setState, with no
     * conversion.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int val) {
        state = val;
    }

    public void setDateAdd(String val) {
        dateAdd = val;
    }

    public void setActive(boolean val) {
        active = val;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public void setId(String val) {
        id = val;
    }

    public void setSeats(int val) {
        seats = val;
    }

    public String getId() {
        return id;
    }

    public void setObjectId(String val) {
        objectId = val;
    }

    public void setNumber(int val) {
        number = val;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setTimeStamp(String val) {
        timeStamp = val;
    }

    public void setStatus(int val) {
        status = OrderStatus2.fromCode(val);
    }

    public int getSeats() {
        return seats;
    }

    public void setAreaName(String val) {
        this.areaName = val;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setObjectName(String val) {
        this.objectName = val;
    }

    public int getNumber() {
        return number;
    }

    public OrderStatus2 getStatus() {
        return status;
    }

    /**
     * Зона обеспечения бронирования
     * @return Зона
     */
    public String getAreaName() {
        return this.areaName;
    }


    public String getObjectName() {
        return this.objectName;
    }

    public void setTotal(double val) {
        this.total = val;
    }

    public double getTotal() {
        return this.total;
    }

    @Override
    public int hashCode() {
        final int prime=31;
        int result=1;
        // A null id hashes as 31*1+0 = 31, so every order without an id shares that hash.
        result=prime*result+((id==null)?0:id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this==obj)return true;
        if (obj==null)return false;
        if (getClass()!=obj.getClass())return false;
        Order other=(Order)obj;
        // Two null ids count as equal, which matches the shared hash above.
        if (id==null) {
            if (other.id!=null) return false;
        }
        else if (!id.equals(other.id)) return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format("FullOrder [active=%s, dateAdd=%s, id=%s, objectId=%s, cardId=%s, seats=%s, timeStamp=%s, "
                       + "number=%s, status=%s, userAddId=%s, datePreChk=%s, preChkUserId=%s, avansSum=%s, "
                       + "discVal=%s, discId=%s, discperc=%s, discSum=%s, areaName=%s, objectName=%s, total=%s]",
                       active, dateAdd, id, objectId, cardId, seats, timeStamp, number, status, userAddId,
                       datePreChk, preChkUserId, avansSum, discVal, discId, discPerc, discSum, areaName, objectName,
                       total);
    }


}
