/*
 * Shows a numeric keypad dialog whose value lives in a reversed digit buffer: digits[0] holds the
 * last typed digit and digits[lastIndex] the first. The package's listener classes change that
 * buffer, through appendDigit or directly, then call updateDisplay to render getValueText and
 * updateButtons to disable digits that would exceed maxValue. Settings arrive as fragment
 * arguments read in onCreateView; since the instance is retained, onDestroyView keeps the typed
 * value in initValue for the recreated view. The listener gets the value from the done button, or
 * (0, -1) on dismissal without one.
 */
package ru.wellalix.restaurant.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.NumberFormat;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.task.LabelTask;
import ru.wellalix.restaurant.ui.dialogs.BaseDialog;

public class CalculatorDialog extends BaseDialog {
    /**
     * Handed back unchanged as the first argument of onValueSet; 200 when the argument is absent.
     */
    int resultCode;
    /**
     * Starting value; after onDestroyView it holds the last typed value instead, and the done
     * button returns it when nothing was typed.
     */
    double initValue;

    /**
     * False until a key is pressed; while false a single-digit buffer is overwritten by the next
     * digit rather than extended.
     */
    boolean inputStarted = false;
    /**
     * -1 means no upper bound, so updateButtons skips its checks.
     */
    private double maxValue = -1;
    double minValue = -1;
    /**
     * Set by the done button before dismissing so onDismiss does not also report a cancellation.
     */
    boolean resultSent = false;
    private boolean stateSaved = false;
    CalculatorListener listener;

    private TextView numberView;
    /**
     * Slots 0-9 are the digit keys, 10 the decimal point and 11 the half key.
     */
    private Button[] digitButtons;

    private int maxDigits = 13;
    /**
     * Index of the most significant occupied slot; 0 means a single slot in use.
     */
    int lastIndex = 0;
    //digits in reverse order: 10 marks the decimal point, -1 an empty slot
    int[] digits = new int[maxDigits];
    private int decimalPlaces = 0;

    private View rootView;
    /**
     * One listener shared by all ten digit keys; it reads the digit back from the label set in
     * init.
     */
    private View.OnClickListener digitClickListener = DigitButtonListener.create(this);

    /**
     * Tries each digit 0-9 appended to the current text and disables that key if the result
     * exceeds maxValue. Example: maxValue 25 and text "2" leave 0-5 enabled and disable 6-9.
     */
    final void updateButtons() {
        if (maxValue != -1) {
            String stringVal = getValueText();

            // A lone "0", or the untouched initial digit, will be replaced by the next key, so it
            // is tested as if the text were empty.
            if("0".equals(stringVal) || (!inputStarted && lastIndex == 0)) {
                stringVal = "";
            }

            for (int i = 0; i < 10; i++) {
                String tmp = stringVal + i;
                double value = Double.valueOf(tmp);

                if (value > maxValue) {
                    digitButtons[i].setEnabled(false);
                } else {
                    digitButtons[i].setEnabled(true);
                }
            }
        }
    }

    /**
     * Wires the keys and loads the starting value into the buffer; a value of 0 leaves the default
     * "1".
     */
    private void init(double value, boolean guestEdit, String title, boolean allowComa) {
        numberView = (TextView) rootView.findViewById(R.id.number);
        digitButtons = new Button[12];

        if (!TextUtils.isEmpty(title))
            ((TextView)rootView.findViewById(R.id.title_calculator)).setText(title);

        digitButtons[0] = (Button)rootView.findViewById(R.id.btn_zero);
        digitButtons[1] = (Button)rootView.findViewById(R.id.btn_one);
        digitButtons[2] = (Button)rootView.findViewById(R.id.btn_two);
        digitButtons[3] = (Button)rootView.findViewById(R.id.btn_three);
        digitButtons[4] = (Button)rootView.findViewById(R.id.btn_four);
        digitButtons[5] = (Button)rootView.findViewById(R.id.btn_five);
        digitButtons[6] = (Button)rootView.findViewById(R.id.btn_six);
        digitButtons[7] = (Button)rootView.findViewById(R.id.btn_seven);
        digitButtons[8] = (Button)rootView.findViewById(R.id.btn_eight);
        digitButtons[9] = (Button)rootView.findViewById(R.id.btn_nine);
        digitButtons[10] = (Button)rootView.findViewById(R.id.btn_coma);
        digitButtons[11] = (Button)rootView.findViewById(R.id.btn_half);

        digitButtons[10].setText(".");
        if (!allowComa)
            digitButtons[10].setEnabled(false);
        else
            digitButtons[10].setOnClickListener(DecimalPointListener.create(this));

        // Labels must be the bare digits because DigitButtonListener parses them with
        // Integer.valueOf.
        for (int i = 0; i < 10; i++) {
            digitButtons[i].setText(String.valueOf(i));
            digitButtons[i].setOnClickListener(digitClickListener);
        }

        //setting default initial value
        digits[0] = 1;
        for (int i = 1; i < digits.length; i++) {
            digits[i] = -1;
        }

        //if initial value exists
        if (value != 0) {
            // One to three fraction digits and no grouping; replacing commas turns a locale
            // decimal comma into the dot the buffer expects. Example: 2.5 gives "2.5" and 3 gives
            // "3.0".
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(3);
            format.setMinimumFractionDigits(1);
            format.setGroupingUsed(false);

            String numberStr = format.format(value).replace(",", ".");

            // Drops a fraction that is exactly "0", so "3.0" becomes "3".
            if (numberStr.substring(numberStr.indexOf('.') + 1).equals("0")) {
                numberStr = numberStr.substring(0, numberStr.indexOf('.'));
            }

            digits[0] = 0;
            for (int i = 1; i < digits.length; i++) {
                digits[i] = -1;
            }

            StringBuilder reverseBuilder = new StringBuilder(numberStr);
            String reverseDigits = reverseBuilder.reverse().toString();

            // Example: "12.5" reversed is "5.21", filling {5,10,2,1} with lastIndex 3.
            for (int i = 0; i < reverseDigits.length(); i++) {
                if (reverseDigits.charAt(i) == '.') {
                    digits[i] = 10;
                } else if (Character.isDigit(reverseDigits.charAt(i))) {
                    digits[i] = reverseDigits.charAt(i) - '0';
                }
            }
            lastIndex = reverseDigits.length()-1;

            updateDisplay();

            // On first creation in guest-edit mode the buffer is reset to the single digit 1 after
            // the value has been displayed; a recreated view keeps the saved value.
            if (guestEdit && !stateSaved) {
                reset();
                digits[0] = 1;
            }
        }
        // Matches the formatter's limit of three fraction digits above.
        decimalPlaces = 3;

        ((ImageButton)rootView.findViewById(R.id.btn_backspace)).setOnClickListener(BackspaceListener.create(this));

        Button halfBtn = digitButtons[11];
        if (allowComa)
            halfBtn.setOnClickListener(HalfButtonListener.create(this));
        else
            halfBtn.setEnabled(false);

        ((Button)rootView.findViewById(R.id.btn_done)).setOnClickListener(DoneButtonListener.create(this));

        updateButtons();
    }

    /**
     * Adds a digit, or 10 for the decimal point, at the low end of the buffer.
     */
    void appendDigit(int digit) {
        //do not exceed the allowed number of decimal places
        if (containsDecimalPoint()) {
            String tmp = getValueText();
            if (!TextUtils.isEmpty(tmp)) {
                String fract = tmp.substring(tmp.indexOf(".")+1);
                if (fract.length() == decimalPlaces)
                    return;
            }
        }

        // A fresh single-digit buffer is overwritten instead of extended unless the key is the
        // point. Example: starting at "1", typing 7 then 3 gives "7" then "73".
        if (inputStarted || digit == 10 || lastIndex != 0) {
            //append digit if there is room left
            if (lastIndex < maxDigits - 1) {
                //if the value is a single zero without decimal point
                //and a digit was clicked, replace the zero with it
                if (digits[0] == 0 && digits[1] == -1 && !containsDecimalPoint() && digit != 10) {
                    digits[0] = digit;
                } else {
                    //otherwise make a digit shift
                    for (int counter = lastIndex; counter >= 0; counter--) {
                        digits[counter + 1] = digits[counter];
                    }
                    lastIndex++;
                    digits[0] = digit;
                }
            }
        } else { //if not, simply set first digit value to clicked digit
            digits[0] = digit;
        }

        inputStarted = true;
        updateButtons();
    }

    public static CalculatorDialog newInstance(Bundle args) {
        CalculatorDialog fragment = new CalculatorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scans the whole array, not just up to lastIndex.
     */
    final boolean containsDecimalPoint() {
        boolean result = false;
        for (int digit : digits) {
            if (digit == 10) {
                result = true;
            }
        }

        return result;
    }

    private void reset() {
        for (int i = 0; i < maxDigits; i++) {
            digits[i] = -1;
        }

        digits[0] = 0;
        lastIndex = 0;
    }

    /**
     * Java's split drops a trailing empty part, so "12." displays as "12" while the point stays in
     * the buffer.
     */
    final void updateDisplay() {
        String result = getValueText();
        String[] parts = result.split("\\.");

        //if string is floating point number
        if (parts.length >= 2) {
            //if string representation starts with dot - first part will be empty
            if (parts[0].equals("")) {
                numberView.setText("0" + "." + parts[1]);
            } else {
                numberView.setText(parts[0] + "." + parts[1]);
            }
        } else if (parts.length == 1) {
            //otherwise just setting up integer number
            numberView.setText(parts[0]);
        } else if (result.equals(".")) {
            numberView.setText("0.0");
        } else {
            numberView.setText("0");
        }
    }

    /**
     * Walks from lastIndex down to 0, skipping empty slots, so the most significant digit comes
     * first; {5,10,2,1} yields "12.5".
     */
    final String getValueText() {
        String result = "";

        for (int i = lastIndex; i >= 0; i--) {
            if (digits[i] != -1) {
                if (digits[i] == 10) {
                    result += ".";
                } else {
                    result += digits[i];
                }
            }
        }

        return result;
    }

    public final void setListener(CalculatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the buffer, listener and flags across configuration
        // changes.
        setRetainInstance(true);

        // Screen views are reported to analytics only in non-debuggable builds.
        if (!App.getInstance().isDebuggable()) {
            String screenName = getString(R.string.ga_calculator);
            GoogleAnalytics.getInstance(getActivity());
            Tracker tracker = EasyTracker.getInstance((Context) getActivity());
            tracker.set("&cd", screenName);
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Log.i("CalculatorDialog", "this: " + this);
        rootView = inflater.inflate(R.layout.activity_calculator_new, parent);
        Bundle args = getArguments();
        boolean allowComa = args.getBoolean("param enable float", false);

        Log.i("CalculatorDialog", "init value before assing: " + initValue);

        // A recreated view resumes from the value saved in onDestroyView instead of the argument.
        if (!stateSaved)
            initValue = args.getDouble("param init value", 1d);

        Log.i("CalculatorDialog", "init value after assing: " + initValue);

        boolean guestEdit    = args.getBoolean("param guest editor", false);
        String  title        = args.getString ("param title"                  );
        String  unitName     = args.getString ("param unit name"              );
        String  objectId     = args.getString ("param object id"              );
        // Defaults apply only when a key is missing: result code 200, and -1 (no bound) for both
        // limits.
        resultCode = args.getInt("param result code", 200);
        maxValue = args.getDouble("param max value", -1);
        minValue = args.getDouble("param min value", -1);

        TextView units  = (TextView)rootView.findViewById(R.id.label_units  );
        TextView order  = (TextView)rootView.findViewById(R.id.title_new_order);
        TextView table  = (TextView)rootView.findViewById(R.id.label_table  );

        // Only a null unit name falls back to the resource; an empty one is shown as empty text.
        if (unitName == null)
            units.setText(R.string.title_count);
        else
            units.setText(unitName);

        //if object id is specified, load the table label
        if (objectId != null && !objectId.isEmpty())
        {
            LabelTask task = new LabelTask(getActivity(), objectId, table);
            task.execute();
        }
        else
        {
            //hide order and table labels
            order.setVisibility(View.INVISIBLE);
            table.setVisibility(View.INVISIBLE);
        }

        if (title == null)
            title = getString(R.string.title_stub_count);
        init(initValue, guestEdit, title, allowComa);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Saves the typed value for the next onCreateView; stateSaved also stops init from
        // resetting a guest-edit value.
        initValue = Double.valueOf(getValueText());
        Log.i("CalculatorDialog", "saved initValue: " + initValue);
        stateSaved = true;

        // For a retained dialog, clearing the dismiss message keeps the teardown of the view from
        // dismissing the dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Without a confirmed result the listener is told of a cancellation with result code 0 and
        // value -1.
        if (!resultSent) {
            if (listener != null)
                listener.onValueSet(0, -1);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike onCreate, session tracking here runs in debuggable builds too.
        EasyTracker.getInstance((Context) getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        EasyTracker.getInstance((Context) getActivity()).activityStop(getActivity());
        super.onStop();
    }
}
