/*
 * Receives a text message through onMessage, or a call to onEmpty without data.
 */
package ru.wellalix.restaurant.orderedit;

public interface MessageListener {
    void onMessage(String message);
    void onEmpty();

}
