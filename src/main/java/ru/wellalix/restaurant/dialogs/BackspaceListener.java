/*
 * Deletes the most recently entered digit from a CalculatorDialog's reversed digit buffer, then
 * refreshes the digit buttons and the display.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;

final class BackspaceListener implements View.OnClickListener {
    private final CalculatorDialog calculator;

    private BackspaceListener(CalculatorDialog calculator) {
        this.calculator = calculator;
    }

    public static View.OnClickListener create(CalculatorDialog calculator) {
        return new BackspaceListener(calculator);
    }

    @Override
    public void onClick(View v) {
        calculator.inputStarted = true;

        // Example: "123" is stored as {3,2,1} with lastIndex 2; shifting down gives {2,1,-1} and
        // lastIndex 1, so "12" remains, while a lone digit turns into 0 instead.
        if (calculator.lastIndex != -1) {
            if (calculator.lastIndex > 0) {
                for (int i = 0; i < calculator.lastIndex; i++) {
                    calculator.digits[i] = calculator.digits[i + 1];
                }
                calculator.digits[calculator.lastIndex] = -1;
                calculator.lastIndex--;
            } else if (calculator.lastIndex == 0) {
                calculator.digits[0] = 0;
            }

            calculator.updateButtons();
        }

        calculator.updateDisplay();
    }
}
