/*
 * Date picker callback for the card creation dialog's birthday. It stores the picked date, writes
 * it formatted into the dialog's birthday view, and sets that text to black.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import ru.wellalix.restaurant.R;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final CardCreateDialog dialog;
    int year;
    private boolean dateSelected;
    int month;
    int day;

    /**
     * Until a date is picked, the values are year 1990, month 1, day 1.
     */
    private DateSetListener(CardCreateDialog dialog) {
        this.dialog = dialog;
        this.dateSelected = false;
        this.year = 1990;
        this.month = 1;
        this.day = 1;
    }

    /**
     * The byte argument is ignored, so this builds the same listener as the one-argument form.
     */
    DateSetListener(CardCreateDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        this.dateSelected = true;
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        // A pick of year 1970, month 1, day 1 leaves the text as it was, though the colour still
        // changes. The month goes unchanged into Calendar.MONTH, which counts January as 0.
        if (!(this.year == 1970 && this.month == 1 && dayOfMonth == 1)) {
            TextView birthdayView = this.dialog.birthdayView;
            String text = "";
            if (this.dateSelected) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, this.year);
                calendar.set(Calendar.MONTH, this.month);
                calendar.set(Calendar.DAY_OF_MONTH, this.day);
                text = CardCreateDialog.dateFormat.format(calendar.getTime());
            }
            birthdayView.setText(text);
        }
        this.dialog.birthdayView.setTextColor(this.dialog.getResources().getColor(R.color.black));
    }
}
