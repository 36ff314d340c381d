/*
 * Replaces the calculator value with 0.5, whatever was typed.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;

final class HalfButtonListener implements View.OnClickListener {
    private final CalculatorDialog calculator;

    private HalfButtonListener(CalculatorDialog calculator) {
        this.calculator = calculator;
    }

    public static View.OnClickListener create(CalculatorDialog calculator) {
        return new HalfButtonListener(calculator);
    }

    @Override
    public void onClick(View v) {
        // Marking input as started makes the done button return this value rather than initValue.
        calculator.inputStarted = true;
        // In reversed order {5, 10, 0} reads "0.5"; clearing the slots above removes any older
        // digits.
        calculator.digits[0] = 5;
        calculator.digits[1] = 10;
        calculator.digits[2] = 0;
        calculator.lastIndex = 2;

        for (int i = 3; i < calculator.digits.length; i++) {
            calculator.digits[i] = -1;
        }

        calculator.updateDisplay();
    }
}
