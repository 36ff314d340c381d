/*
 * Callback for order edits: one method gets error messages, the other a refresh signal.
 */
package ru.wellalix.restaurant.orderedit;

public interface OrderListener {
    void onError(String... messages);

    void onRefresh();
}
