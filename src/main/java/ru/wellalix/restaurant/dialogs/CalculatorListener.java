/*
 * Receives the calculator's result code and value; a dismissal without confirmation arrives as (0,
 * -1).
 */
package ru.wellalix.restaurant.dialogs;

public interface CalculatorListener {
    void onValueSet(int resultCode, double result);
}
