/*
 * Checkable header button that inflates its own layout with a background frame, a title and a sub
 * text, set up from XML attributes. The attribute constructors call readAttributes before
 * initViews, because initViews applies the fields that readAttributes fills. The Context-only
 * constructor skips reading, so the title and sub text are null, the sub text is hidden because
 * subTextVisible defaults to false, and position 0 gives the left background. The checked state is
 * mirrored as the selected state of the background and the title.
 */
package ru.wellalix.restart.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.Styleables;

public class HeaderButton extends FrameLayout implements Checkable {

    private FrameLayout background;
    private TextView titleView;

    /**
     * Package-private; SizeSyncRunnable reads and resizes this view directly after setSubText
     * posts it.
     */
    TextView subTextView;

    private boolean checked;
    /**
     * These are read before inflation and applied only once in initViews; later calls to setText,
     * setSubText and setSubTextVisible change the views directly and leave these fields stale.
     */
    private String title;
    private String subText;
    private boolean subTextVisible;

    // 0 - left background, 1 - right background
    private int position;

    public HeaderButton(Context context) {
        super(context);
        initViews();
    }

    public HeaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews();
    }

    public HeaderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.button_order_header, this, true);
        background = (FrameLayout)findViewById(R.id.flBackground);
        titleView = (TextView)findViewById(R.id.tvText);
        subTextView = (TextView)findViewById(R.id.tvSubText);
        titleView.setText(title);
        subTextView.setText(subText);
        subTextView.setVisibility(subTextVisible ? View.VISIBLE : View.GONE);
        // Only 0 and 1 pick a background; any other value, for example 2, keeps whatever
        // background the inflated layout defines.
        if (position == 0) {
            background.setBackgroundResource(R.drawable.btn_header_left_background);
        } else if (position == 1) {
            background.setBackgroundResource(R.drawable.btn_header_right_background);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Indices 0 to 3 follow the order of the Styleables.HeaderButton array; a missing
        // attribute yields null for the strings, true for sub text visibility and 0 (left) for
        // position. The array is pooled, so it is recycled after the last read.
        final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.HeaderButton);
        title = array.getString(0);
        subText = array.getString(1);
        subTextVisible = array.getBoolean(2, true);
        position = array.getInt(3, 0);
        array.recycle();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returns early when the state is unchanged, so repeated setChecked(true) calls don't
        // touch the views.
        if (checked != this.checked) {
            this.checked = checked;
            background.setSelected(checked);
            titleView.setSelected(checked);
        }
    }

    public void setSubText(String text) {
        subTextView.setText(text);
        // After 50 ms, SizeSyncRunnable sets both layout-param dimensions to the larger of width
        // and height; for example, 40 wide by 30 high becomes 40 by 40.
        subTextView.postDelayed(SizeSyncRunnable.create(this), 50);
    }

    public void setSubTextVisible(boolean visible) {
        subTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the background and title selection follow the toggle.
        setChecked(!checked);
    }
}
