/*
 * Numeric entry panel: it shows a title, a count label, the current value and a digital keyboard,
 * and returns the typed text through a ValueCallback. KeyboardFragmentBuilder fills in its fields
 * before the fragment is added. Pressing enter, or a call to onEmpty while autoSubmit is set, runs
 * submit. submit checks the value against minValue, passes it to the callback and removes the
 * fragment. If the fragment is destroyed without a successful submit, the callback receives "-1"
 * instead.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import ru.wellalix.restart.view.DigitalKeyboardView;
import ru.wellalix.restart.view.EmptyListener;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.util.ValueCallback;

public class KeyboardFragment extends BaseFragment implements EmptyListener {

    public final static String TAG = KeyboardFragment.class.getName();

    boolean floatEnabled = false;
    boolean cancelable = false;
    float initialValue = 0;
    /**
     * The builder always overwrites this -1 default with its own minValue, which starts at 0.
     */
    float minValue = -1;
    float maxValue = Float.POSITIVE_INFINITY;
    boolean simpleText = false;
    boolean showValueHint = false;
    boolean autoSubmit = false;
    String title, countTitle;
    ValueCallback callback;
    private TextView titleView, countTitleView, countView;
    private Button enterButton;
    /**
     * onDestroy reads this flag to decide whether to report "-1".
     */
    private boolean submitted = false;

    final void submit() {
        String count = countView.getText().toString();
        if (TextUtils.isEmpty(count)) {
            Toast.makeText(getContext(), R.string.input_value, Toast.LENGTH_SHORT).show();
        } else if (Double.valueOf(count) < minValue) {
            Toast.makeText(getContext(), String.format(getContext().getString(R.string.input_min_value), (int) minValue),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Set before the callback and the removal, so the onDestroy that the removal brings on
            // does not also send "-1".
            submitted = true;
            callback.accept(count);
            getActivity().getSupportFragmentManager().beginTransaction().remove(KeyboardFragment.this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyboard, container, false);
        view.setOnTouchListener(ConsumeTouchListener.getInstance()); // prevent passing events to parent

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        countTitleView = (TextView) view.findViewById(R.id.tvCountTitle);
        countView = (TextView) view.findViewById(R.id.tvCount);
        enterButton = (Button) view.findViewById(R.id.bEnter);
        titleView.setText(title);
        countTitleView.setText(countTitle);
        ViewGroup keyboardContainer = (ViewGroup) view.findViewById(R.id.keyboardContainer);

        final DigitalKeyboardView keyboard = new DigitalKeyboardView(getContext());
        keyboard.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Shows the initial value cut to an int, so 2.7 appears as "2"; the keyboard gets the full
        // float a few lines below.
        countView.setText(String.valueOf((int) initialValue));
        keyboard.setActionEnabled(true);
        keyboard.setActionType(2);
        keyboard.setActionButtonIcon(R.drawable.backspace);
        keyboard.setFloatEnabled(floatEnabled);
        keyboard.setValue(initialValue);
        keyboard.setSimpleText(simpleText);
        keyboard.setShowValueHint(showValueHint);
        keyboard.setMaxValue(maxValue);
        keyboard.setKeyBoardBlockedListener(this);
        keyboardContainer.addView(keyboard);
        enterButton.setOnClickListener(v -> submit());
        keyboard.setEditableArea(countView);

        return view;
    }

    @Override
    public final void onEmpty() {
        if (autoSubmit) {
            submit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!submitted && callback != null) {
            callback.accept("-1");
        }
    }

}
