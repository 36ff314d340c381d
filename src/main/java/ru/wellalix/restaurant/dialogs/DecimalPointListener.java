/*
 * Adds the decimal point to the calculator buffer as slot value 10, at most once.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;

final class DecimalPointListener implements View.OnClickListener {
    private final CalculatorDialog calculator;

    private DecimalPointListener(CalculatorDialog calculator) {
        this.calculator = calculator;
    }

    public static View.OnClickListener create(CalculatorDialog calculator) {
        return new DecimalPointListener(calculator);
    }

    @Override
    public void onClick(View v) {
        // A second press is ignored because the buffer already holds a point.
        if (!calculator.containsDecimalPoint()) {
            calculator.appendDigit(10);
            calculator.updateDisplay();

            calculator.inputStarted = true;
        }
    }
}
