/*
 * Appends the digit shown on the pressed key to the calculator buffer and redraws the number.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;
import android.widget.Button;

final class DigitButtonListener implements View.OnClickListener {
    private final CalculatorDialog calculator;

    private DigitButtonListener(CalculatorDialog calculator) {
        this.calculator = calculator;
    }

    public static View.OnClickListener create(CalculatorDialog calculator) {
        return new DigitButtonListener(calculator);
    }

    @Override
    public void onClick(View v) {
        Button btn = (Button) v;

        // The label is parsed as the digit, so key labels must stay "0" to "9" as init sets them.
        calculator.appendDigit(Integer.valueOf(btn.getText().toString()));

        calculator.updateDisplay();

        calculator.inputStarted = true;
    }
}
