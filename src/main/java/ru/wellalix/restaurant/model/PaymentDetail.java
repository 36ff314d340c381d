package ru.wellalix.restaurant.model;

/**
 * Одна строка ответа на резервирование (ReserveProdCount): title holds the product id, amount
 * the reserved count, paid the stock total the server reports and comment its error text.
 */
public final class PaymentDetail {

    private String title;
    private double amount, paid;
    private String comment;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String val) {
        this.title=val;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double val) {
        this.amount=val;
    }

    public double getPaid() {
        return this.paid;
    }

    public void setPaid(double val) {
        this.paid=val;
    }

    public void setComment(String val) {
        this.comment=val;
    }

    @Override
    public String toString() {
        return "PaymentDetail [title=" + title + ", amount=" + amount + ", paid=" + paid + ", comment=" + comment + "]";
    }
}
