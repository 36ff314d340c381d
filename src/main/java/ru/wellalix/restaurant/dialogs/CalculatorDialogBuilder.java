/*
 * Gathers calculator settings, writes them into a Bundle under the keys CalculatorDialog reads in
 * onCreateView, attaches the listener and shows the dialog; only the listener travels outside the
 * arguments.
 */
package ru.wellalix.restaurant.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public final class CalculatorDialogBuilder {
    private boolean floatEnabled = false;
    /**
     * Default 0 makes the calculator start from its built-in "1" rather than showing zero.
     */
    private double initValue = 0d;
    private FragmentManager fragmentManager;
    private boolean guestEditor = false;
    /**
     * An empty title leaves the layout's own title in place.
     */
    private String title = "";
    private String objectId = "";
    /**
     * Empty rather than null: the unit label becomes empty text, and the empty object id hides the
     * order and table labels.
     */
    private String unitName = "";
    /**
     * -1 means no limit on that bound.
     */
    private double maxValue = -1;
    private CalculatorListener listener;
    /**
     * No method here changes it, so the dialog receives result code 0.
     */
    private int resultCode = 0;
    private double minValue = -1;

    public CalculatorDialogBuilder enableGuestEditor() {
        guestEditor = true;
        return this;
    }

    public CalculatorDialogBuilder setInitValue(double initValue) {
        this.initValue = initValue;
        return this;
    }

    public CalculatorDialogBuilder setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public CalculatorDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CalculatorDialogBuilder setListener(CalculatorListener listener) {
        this.listener = listener;
        return this;
    }

    public CalculatorDialogBuilder setFloatEnabled(boolean floatEnabled) {
        this.floatEnabled = floatEnabled;
        return this;
    }

    /**
     * Creates a new dialog on each call; every argument is written explicitly, so
     * CalculatorDialog's own defaults such as result code 200 never apply.
     */
    public CalculatorDialog show() {
        CalculatorDialog dialog = new CalculatorDialog();

        Bundle args = new Bundle();
        args.putBoolean("param enable float", floatEnabled);
        args.putDouble ("param init value", initValue);
        args.putBoolean("param guest editor", guestEditor);
        args.putString ("param title", title);
        args.putInt("param result code", resultCode);

        args.putString ("param object id", objectId);
        args.putString ("param unit name", unitName);
        args.putDouble("param max value", maxValue);
        args.putDouble("param min value", minValue);
        dialog.setArguments(args);
        // The listener lives on the instance, not in arguments, so it survives recreation only
        // through the retained instance.
        dialog.setListener(listener);

        dialog.show(fragmentManager, "calculator-dialog");

        return dialog;
    }

    public CalculatorDialogBuilder setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CalculatorDialogBuilder setUnitName(String unitName) {
        this.unitName = unitName;
        return this;
    }

    public CalculatorDialogBuilder setMinValue(double minValue) {
        this.minValue = minValue;
        return this;
    }
}
