/*
 * Validates the calculator value and reports it to the listener, closing the dialog on success; a
 * rejected value shows a toast and keeps the dialog open.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;
import android.widget.Toast;

import ru.wellalix.restaurant.R;

final class DoneButtonListener implements View.OnClickListener {
    private final CalculatorDialog calculator;

    private DoneButtonListener(CalculatorDialog calculator) {
        this.calculator = calculator;
    }

    public static View.OnClickListener create(CalculatorDialog calculator) {
        return new DoneButtonListener(calculator);
    }

    @Override
    public void onClick(View v) {
        double val = Double.valueOf(calculator.getValueText());

        // Zero and negative values are refused first; the upper bound is not checked here but
        // through the digit keys updateButtons disables.
        if(val<=0){
            Toast.makeText(calculator.getActivity(), R.string.warn_zero_value, Toast.LENGTH_SHORT).show();
            return;
        }

        if (calculator.minValue != -1 && val < calculator.minValue) {
            Toast.makeText(calculator.getActivity(), "Значение меньше, чем минимально возможное", Toast.LENGTH_SHORT).show();
            return;
        }

        //listener must be registered
        calculator.listener.onValueSet(calculator.resultCode,calculator.inputStarted?Double.valueOf(calculator.getValueText()).doubleValue():calculator.initValue);

        // Must be set before dismiss so onDismiss does not also send the (0, -1) cancellation.
        calculator.resultSent = true;
        calculator.dismiss();
    }
}
