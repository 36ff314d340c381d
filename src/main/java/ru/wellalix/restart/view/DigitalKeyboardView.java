/*
 * Lays out a four-row, three-column numeric keypad and links it to a KeypadInput that holds the
 * entered value and decides for each key whether it is active. Settings come from XML attributes
 * or setters, and the setters that change input rules build a new KeypadInput through
 * rebuildKeyboard. The view is that object's listener: text changes go to an optional TextView,
 * and key-state changes enable, hide or rewire the buttons. Buttons are created in
 * onAttachedToWindow and stored in buttonViews by key index, so key-state updates rely on the view
 * having been attached first.
 */
package ru.wellalix.restart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import ru.wellalix.restart.view.keypad.KeypadInput;
import ru.wellalix.restart.view.keypad.KeypadInputBuilder;
import ru.wellalix.restart.view.keypad.KeypadListener;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.Styleables;

public class DigitalKeyboardView extends LinearLayout implements KeypadListener {

    private static final String TAG = DigitalKeyboardView.class.getSimpleName();
    /**
     * Labels by key index 0 to 11 in row order; index 11 is drawn as an icon button, so its label
     * is never shown.
     */
    private static final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "1/2"};
    /**
     * Null until rebuildKeyboard runs on attach or in a setter, so getText and reset need one of
     * those to have happened first.
     */
    KeypadInput keyboard;
    private boolean floatEnabled;
    private boolean actionEnabled;
    private float value;
    private float minValue;
    private float maxValue;
    private boolean simpleText;
    private boolean showValueHint;
    private int actionButtonIcon;
    private int actionType;
    /**
     * Maps a key index (Integer 0 to 11) to that key's btn view; it is filled on attach and read
     * by onKeysChanged.
     */
    private Map buttonViews;
    private View backspaceView;
    /**
     * Receives onEmpty when no key other than indices 9 and 11 is left active.
     */
    private EmptyListener keyBlockedListener;
    private TextView editableArea;

    public DigitalKeyboardView(Context context) {
        super(context);
        floatEnabled = false;
        actionEnabled = false;
        value = 0;
        minValue = 0;
        // Positive infinity leaves the value without an upper limit unless an attribute or setter
        // sets one.
        maxValue = Float.POSITIVE_INFINITY;
        simpleText = false;
        showValueHint = false;
        actionButtonIcon = 0;
        actionType = 0;
        buttonViews = new HashMap();
    }

    public DigitalKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatEnabled = false;
        actionEnabled = false;
        value = 0;
        minValue = 0;
        maxValue = Float.POSITIVE_INFINITY;
        simpleText = false;
        showValueHint = false;
        actionButtonIcon = 0;
        actionType = 0;
        buttonViews = new HashMap();
        readAttributes(context, attrs);
    }

    public DigitalKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        floatEnabled = false;
        actionEnabled = false;
        value = 0;
        minValue = 0;
        maxValue = Float.POSITIVE_INFINITY;
        simpleText = false;
        showValueHint = false;
        actionButtonIcon = 0;
        actionType = 0;
        buttonViews = new HashMap();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by position in Styleables.DigitalKeyboardView, and each default equals
        // the constructor default, so an unset attribute leaves the field unchanged.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.DigitalKeyboardView);
        floatEnabled = typedArray.getBoolean(0, false);
        actionEnabled = typedArray.getBoolean(6, false);
        value = typedArray.getFloat(1, 0);
        minValue = typedArray.getFloat(2, 0);
        maxValue = typedArray.getFloat(3, Float.POSITIVE_INFINITY);
        simpleText = typedArray.getBoolean(5, false);
        actionButtonIcon = typedArray.getResourceId(7, 0);
        actionType = typedArray.getInt(8, 0);
        typedArray.recycle();
    }

    private void rebuildKeyboard() {
        KeypadInputBuilder builder = new KeypadInputBuilder();
        // Builds a fresh KeypadInput from the current fields with this view as listener, replacing
        // any earlier instance and the input it held.
        keyboard = builder.setTrimFraction(floatEnabled).setAllowHalf(actionEnabled).setMode(actionType)
                .setValue(value).setMaxValue(maxValue).setListener(this).setTrimFraction(floatEnabled).
                setStartEmpty(simpleText).setKeepValue(showValueHint).build();
        // Without a TextView yet, the text is pushed later by setEditableArea.
        if(editableArea != null)
        editableArea.setText(keyboard.getText());
    }

    public final String getText() {
        return keyboard.getText();
    }

    @Override
    public final void onTextChanged(String text) {
        // String.valueOf turns a null text into the string "null".
        if(editableArea != null)
            editableArea.setText(String.valueOf(text));
    }

    /**
     * State 1 disables a key. State 2 hides it (INVISIBLE). Any other state makes it visible,
     * enabled and clickable. Every index must already be in buttonViews.
     */
    @Override
    public final void onKeysChanged(int keys[]) {
        // Stays true unless some active key other than 9 or 11 is found; for example, if every
        // state is 1 except index 9, the flag survives and onEmpty fires.
        boolean zero = true;
        for(int i = 0; i < keys.length; i++)
            if(keys[i] == 1)
            {
                ((View)buttonViews.get(Integer.valueOf(i))).setEnabled(false);
            } else
            if(keys[i] == 2) {
                ((View)buttonViews.get(Integer.valueOf(i))).setEnabled(true);
                ((View)buttonViews.get(Integer.valueOf(i))).setVisibility(View.INVISIBLE);
            } else {
                // Active keys 9 and 11 do not clear the flag.
                if(i != 9 && i != 11)
                    zero = false;
                // Copy of i for the lambda, which needs an effectively final value; the listener
                // is set again here so a key that attach left without one becomes pressable.
                final int index = i;
                ((View)buttonViews.get(Integer.valueOf(i))).setEnabled(true);
                ((View)buttonViews.get(Integer.valueOf(i))).setVisibility(View.VISIBLE);
                ((View)buttonViews.get(Integer.valueOf(i))).setOnClickListener(v -> keyboard.pressKey(index));
            }

        if(zero && keyBlockedListener != null)
            keyBlockedListener.onEmpty();
    }

    /**
     * Delegates to clearAll; the TextView changes only if KeypadInput reports the new text through
     * onTextChanged.
     */
    public final void reset() {
        keyboard.clearAll();
    }

    @Override
    protected void onAttachedToWindow() {
        int i;
        super.onAttachedToWindow();
        // Four rows of weight 1 fill the weight sum of 4.
        setOrientation(VERTICAL);
        setWeightSum(4F);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rows span the width and share the height by weight, and buttons
        // share the row width the same way.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F);
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        // The KeypadInput is built before the buttons so their initial states can be read from
        // getKeyStates.
        rebuildKeyboard();
        // Clears rows from an earlier attach, otherwise each re-attach would add four more;
        // buttonViews entries are overwritten by index, so the map keeps twelve entries.
        removeAllViews();
        i = 0;
        // Runs rows i from 0 to 3 and leaves through the break when i reaches 4.
        do
        {
            {
                if(i >= 4)
                    break;
                LinearLayout linearlayout = new LinearLayout(getContext());
                linearlayout.setWeightSum(3F);
                linearlayout.setLayoutParams(layoutparams);
                for(int j = 0; j < 3; j++)
                {
                    // Key index in row order: row 2, column 1 gives 1 + 3 * 2 = 7, labelled "8".
                    int k = j + 3 * i;
                    View view;
                    if(k == 11)
                    {
                        // Inflated without attaching, then added to the row below.
                        view = inflater.inflate(R.layout.keyboard_icon_button, this, false);
                        view.setLayoutParams(layoutparams1);
                        ImageButton imagebutton = (ImageButton)view.findViewById(R.id.btn);
                        imagebutton.setImageResource(actionButtonIcon);
                        linearlayout.addView(view);
                    } else
                    {
                        view = inflater.inflate(R.layout.keyboard_text_button, this, false);
                        view.setLayoutParams(layoutparams1);
                        Button button = (Button)view.findViewById(R.id.btn);
                        button.setText(keys[k]);
                        linearlayout.addView(view);
                    }
                    if(view != null) {
                        // Uses the same state codes as onKeysChanged; a disabled or hidden key
                        // gets no click listener here, only from a later onKeysChanged call.
                        int l = keyboard.getKeyStates()[k];
                        if(l == 1)
                            view.findViewById(R.id.btn).setEnabled(false);
                        else
                        if(l == 2)
                            view.findViewById(R.id.btn).setVisibility(View.INVISIBLE);
                        else
                            view.findViewById(R.id.btn).setOnClickListener(v -> keyboard.pressKey(k));
                    }
                    // Stores the inner btn view, not the inflated wrapper, so onKeysChanged acts
                    // on the same view that holds the listener.
                    buttonViews.put(Integer.valueOf(k), view.findViewById(R.id.btn));
                }

                addView(linearlayout);
                i++;
            }
        } while(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not rebuild anything; the new icon appears only when the buttons are next created on
     * attach.
     */
    public void setActionButtonIcon(int actionButtonIcon) {
        this.actionButtonIcon = actionButtonIcon;
    }

    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
        rebuildKeyboard();
    }

    /**
     * Does not rebuild; the mode takes effect at the next rebuildKeyboard call, from another
     * setter or on attach.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setBackspaceView(View view) {
        backspaceView = view;
        if(backspaceView != null)
            // 102 — код клавиши удаления
            backspaceView.setOnClickListener(v -> keyboard.onKey(102));
    }

    /**
     * If no KeypadInput exists yet, the view is only stored and rebuildKeyboard fills it later.
     */
    public void setEditableArea(TextView textView) {
        editableArea = textView;
        if(keyboard != null)
            editableArea.setText(keyboard.getText());
    }

    public void setFloatEnabled(boolean floatEnabled) {
        this.floatEnabled = floatEnabled;
        rebuildKeyboard();
    }

    public void setKeyBoardBlockedListener(EmptyListener emptylistener) {
        keyBlockedListener = emptylistener;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        rebuildKeyboard();
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        rebuildKeyboard();
    }

    public void setShowValueHint(boolean showValueHint) {
        this.showValueHint = showValueHint;
        rebuildKeyboard();
    }

    public void setSimpleText(boolean simpleText) {
        this.simpleText = simpleText;
        rebuildKeyboard();
    }

    /**
     * Rebuilds the KeypadInput with the new value and refreshes an attached TextView with its
     * text.
     */
    public void setValue(float value) {
        this.value = value;
        rebuildKeyboard();
    }
}
