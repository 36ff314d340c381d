/*
 * Holds a discount's id and name; the id has only a setter and is read back only through toString.
 */
package ru.wellalix.restaurant.model;

/**
 * Скидка
 */
public final class Discount {

    private String discountId, name;

    public void setDiscountId(String val) {
        this.discountId=val;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String val) {
        this.name=val;
    }

    @Override
    public String toString() {
        return "Discount [discountId=" + discountId + ", name=" + name + "]";
    }
}
