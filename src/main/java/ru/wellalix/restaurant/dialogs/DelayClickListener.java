/*
 * Handles the increase and decrease buttons of a CourseDelayDialog by changing delayCount in steps
 * of maxDelay and refreshing the label after every click.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;

final class DelayClickListener implements View.OnClickListener {
    final CourseDelayDialog delayDialog;

    DelayClickListener(CourseDelayDialog delayDialog) {
        this.delayDialog = delayDialog;
    }

    @Override
    public void onClick(View v) {
        if (v == delayDialog.incButton) {
            delayDialog.delayCount += delayDialog.maxDelay;
            delayDialog.decButton.setEnabled(true);
        }

        if (v == delayDialog.decButton) {
            // Decrease floors at 0 and disables its button once another step would go negative.
            // With maxDelay 5, a count of 7 becomes 2 and the button is disabled.
            if (delayDialog.delayCount - delayDialog.maxDelay < 0) {
                delayDialog.delayCount = 0;
            } else {
                delayDialog.delayCount -= delayDialog.maxDelay;
            }

            if (delayDialog.delayCount - delayDialog.maxDelay < 0) {
                delayDialog.decButton.setEnabled(false);
            }
        }

        delayDialog.delayLabel.setText(String.valueOf(delayDialog.delayCount));
    }
}
