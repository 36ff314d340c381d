/*
 * Receives an error message, or notice that an operation finished.
 */
package ru.wellalix.restaurant.orderedit;

public interface ErrorListener {
    void onError(String message);
    void onDone();
}
