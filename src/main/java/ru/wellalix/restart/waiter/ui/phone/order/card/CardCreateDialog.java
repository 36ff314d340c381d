/*
 * Collects a customer card's surname, name, patronymic, birthday, phone and email in a title-less,
 * full-width dialog, and leaves saving to a CardSavePresenter. The form exposes its values through
 * getFieldText by field number, and the results come back through the CardSaveView callbacks. The
 * presenter is made once in onCreate from cardId. It is attached in onViewCreated after every view
 * is bound and detached in onDestroyView. The birthday lives in a DateSetListener as year,
 * one-based month and day. On a successful save the AppConfig is passed to callback and the dialog
 * closes.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.ui.dialogs.BaseDialog;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;
import ru.wellalix.restaurant.util.TimeUtils;
import ru.wellalix.restaurant.util.ValueCallback;

public final class CardCreateDialog extends BaseDialog implements CardSaveView {

    /**
     * Static, so shared by every instance; it shows the picked birthday as two-digit day, short
     * month name and four-digit year in the device locale, for example 05 Mar 1990 in an English
     * locale.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Receives the AppConfig in onCardSaved and is called there without a null check, so it must
     * be set before a save can complete.
     */
    ValueCallback callback;
    /**
     * Read only when onCreate builds the presenter, so it must be assigned before the fragment is
     * created.
     */
    String cardId;
    CardSavePresenter presenter;

    EditText surnameField;
    private EditText nameField, patronymicField,
                    emailField, phoneField;
    TextView birthdayView;

    DateSetListener dateCallback = new DateSetListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An already assigned presenter is kept, and cardId is not read again.
        if (presenter == null) {
            presenter = new CardSavePresenter(cardId);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, so it is done
        // on the freshly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_create_card_new, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaching first keeps the presenter from reaching fields of a destroyed layout;
        // onViewCreated attaches it again.
        presenter.setView(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Full screen width with height following the content, applied each time the dialog
        // resumes and its window exists.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        surnameField = view.findViewById(R.id.etSurname);
        nameField = view.findViewById(R.id.etName);
        patronymicField = view.findViewById(R.id.etPatronymic);
        birthdayView = view.findViewById(R.id.tvBirthday);
        phoneField = view.findViewById(R.id.etPhone);
        emailField = view.findViewById(R.id.etEmail);

        // Opens the picker on the last chosen date, converting the stored one-based month to the
        // picker's zero-based one; before any pick this is year 0, January 1.
        birthdayView.setOnClickListener(v -> DatePickerDialog.newInstance(dateCallback,
                dateCallback.year, dateCallback.month - 1, dateCallback.day)
                .show(getActivity().getFragmentManager(), "date-picker"));

        // The button only starts the save; the presenter gets the form values from getFieldText.
        view.findViewById(R.id.btnCreate).setOnClickListener(v -> {
            presenter.saveCard();
        });

        // Attached last, once every field is bound, so getFieldText and the error and message
        // callbacks have views to use.
        presenter.setView(this);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public String getFieldText(int no) {
        String s = "";
        // Field numbers map as 0 name, 1 surname, 2 patronymic, 4 birthday, 5 phone, 6 email; any
        // other number returns the empty string.
        switch (no) {
            case 0:
                s = nameField.getText().toString();
                break;
            case 1:
                s = surnameField.getText().toString();
                break;
            case 2:
                s = patronymicField.getText().toString();
                break;
            case 4:
                // Sent in the server's date format, as the tablet's card form sends it; empty
                // until a date is picked.
                s = dateCallback.year == 0 ? "" : TimeUtils.convertDate(getContext(), String.format(Locale.US,
                        "%02d.%02d.%04d", dateCallback.day, dateCallback.month, dateCallback.year));
                break;
            case 5:
                s = phoneField.getText().toString();
                break;
            case 6:
                s = emailField.getText().toString();
                break;
        }
        return s;
    }

    @Override
    public void showEmptyNumberError() {
        // Like the other view callbacks, the UI work is posted with runOnUiThread so the method
        // can be called off the main thread; here the surname field gets the error text.
        runOnUiThread(() -> {
            int id = 1;
            if (id == 1) {
                surnameField.setError(getString(R.string.card_create_field_error));
            }
        });
    }

    @Override
    public void showMessage(final String message) {
        runOnUiThread(() -> Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onCardSaved(AppConfig config) {
        // The callback receives the saved config while the dialog is still showing, and dismissal
        // follows.
        callback.accept(config);
        dismiss();
    }

    @Override
    public void clearErrors() {
        // Shows a progress dialog with the card-creation text; finishSaving closes it.
        runOnUiThread(() -> ProgressDialogFragment.showProgress(getFragmentManager(), getString(R.string.card_creation)));
    }

    @Override
    public void finishSaving() {
        // Closes the progress dialog that clearErrors opened.
        runOnUiThread(() -> ProgressDialogFragment.dismissDelayed(getFragmentManager()));
    }

    /**
     * Holds the chosen birthday for both display and sending; year 0 means nothing has been picked
     * yet.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        private int year, month = 1, day = 1;

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            this.year = year;
            // The picker's month is zero-based and is stored one-based, so March arrives as 2 and
            // is kept as 3, matching the dd.MM.yyyy string built in getFieldText.
            this.month = monthOfYear + 1;
            this.day = dayOfMonth;

            birthdayView.setText(getStringForDate());
        }

        private String getStringForDate() {
            Calendar calendar = Calendar.getInstance();
            // Back to Calendar's zero-based month; the time of day stays at the current time,
            // which the date-only format ignores.
            calendar.set(year, month - 1, day);
            return dateFormat.format(calendar.getTime());
        }
    }
}
