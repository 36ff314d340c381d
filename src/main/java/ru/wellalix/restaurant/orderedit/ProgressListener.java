/*
 * Receives start, success and failure notices for an operation.
 */
package ru.wellalix.restaurant.orderedit;

public interface ProgressListener {
    void onStart();
    void onSuccess();
    void onFailure();
}
