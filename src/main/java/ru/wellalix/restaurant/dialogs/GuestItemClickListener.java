/*
 * Turns a tap in the CoursePrintDialog list into one value for the callback, then dismisses the
 * dialog it was given.
 */
package ru.wellalix.restaurant.dialogs;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import ru.wellalix.restaurant.util.ValueCallback;

public final class GuestItemClickListener implements AdapterView.OnItemClickListener {
    private int guestCount;
    private ValueCallback listener;
    private DialogFragment dialog;
    private List guestNumbers;

    public GuestItemClickListener(int guestCount, ValueCallback listener, DialogFragment dialog, List guestNumbers) {
        this.guestCount = guestCount;
        this.listener = listener;
        this.dialog = dialog;
        this.guestNumbers = guestNumbers;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The two rows after the guest numbers are the total precheck and the precheck for all guests
        if (guestCount == position) {
            listener.accept(-2);
        } else if (guestCount + 1 == position) {
            listener.accept(0);
        } else {
            listener.accept(guestNumbers.get(position));
        }

        dialog.dismiss();
    }
}
