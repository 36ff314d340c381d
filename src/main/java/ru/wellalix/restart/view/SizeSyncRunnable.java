package ru.wellalix.restart.view;

import android.view.ViewGroup;

final class SizeSyncRunnable implements Runnable {

    private final HeaderButton button;

    private SizeSyncRunnable(HeaderButton button) {
        this.button = button;
    }

    public static Runnable create(HeaderButton button) {
        return new SizeSyncRunnable(button);
    }

    // Makes the sub text view square, using the larger of its width and height
    @Override
    public final void run() {
        ViewGroup.LayoutParams layoutParams = button.subTextView.getLayoutParams();
        // This uses layout param values, not measured sizes, so WRAP_CONTENT and MATCH_PARENT
        // count as negatives. For example, width 40 and height WRAP_CONTENT give 40 by 40.
        layoutParams.height = layoutParams.width = Math.max(layoutParams.width, layoutParams.height);
        button.subTextView.setLayoutParams(layoutParams);
    }
}
