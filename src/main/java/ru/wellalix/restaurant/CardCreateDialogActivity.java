/*
 * Form activity that gathers a cardholder's last and first name, patronymic, birthday, phone and
 * email for the card code passed in the "card code" extra. The instance initializer builds the
 * listeners; the create-button listener and the last-name focus listener are separate classes that
 * receive this activity. validateInput copies the fields into the string members and checks them.
 * The RightsCallback results either return the new card code to the caller with result 500 or
 * re-enable the button, and a date picker fills the birthday view.
 */
package ru.wellalix.restaurant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import ru.wellalix.restaurant.tasks.RightsCallback;
import ru.wellalix.restaurant.util.TimeUtils;

public class CardCreateDialogActivity extends Activity implements
        DatePickerDialog.OnDateSetListener, RightsCallback {

    EditText lastNameField;
    EditText firstNameField;
    EditText patronymicField;
    TextView birthdayView;
    EditText phoneField;
    EditText emailField;
    Button createButton;

    /**
     * Received from the caller; in this class it is only written to the log on failure.
     */
    String cardCode;

    String lastName;
    String firstName;
    String patronymic;
    String birthday;
    String phone;
    String email;

    /**
     * Not assigned in this class; onSuccess returns whatever value it holds.
     */
    String resultCardCode;

    boolean birthdaySet = false;
    final Time birthdayTime = new Time();


    private View.OnClickListener birthdayClickListener;
    private View.OnFocusChangeListener focusListener;
    private final View.OnClickListener createClickListener;

    {
        // The picker starts at 1 January 1970; Time.month counts from 0, as the DatePicker does.
        birthdayTime.year = 1970;
        birthdayTime.month = 0;
        birthdayTime.monthDay = 1;
        // Each click opens a picker on the last chosen date, with a custom header and only the
        // spinners, since the calendar view is hidden.
        birthdayClickListener = view -> {
            DatePickerDialog dialog = new DatePickerDialog(this, this, birthdayTime.year, birthdayTime.month,
                    birthdayTime.monthDay);
            View header = View.inflate(this, R.layout.dialog_header, null);
            ((TextView) header.findViewById(R.id.title_dialog)).setText(R.string.enter_birthday);
            dialog.setCustomTitle(header);
            dialog.getDatePicker().setCalendarViewShown(false);
            dialog.show();
        };
        focusListener = new RequiredFieldFocusListener(this);
        createClickListener = new CardCreateSaveClickListener(this);
    }

    /**
     * Joins the two with one space only when the addition has text: ("Last", "First") gives "Last
     * First", while ("Last", "") or a null addition returns "Last".
     */
    static String appendIfNotEmpty(String text, String addition) {
        return !TextUtils.isEmpty(addition) ? String.format("%s %s", text, addition) : text;
    }

    // Reads the form fields; only the last name is required
    static boolean validateInput(CardCreateDialogActivity activity) {
        // All values are stored on the activity even when validation then fails, so the caller can
        // read them after a true result.
        activity.lastName = activity.lastNameField.getText().toString();
        activity.firstName = activity.firstNameField.getText().toString();
        activity.patronymic = activity.patronymicField.getText().toString();
        activity.birthday = TimeUtils.convertDate(activity, activity.birthdayView.getText().toString());
        activity.phone = activity.phoneField.getText().toString();
        activity.email = activity.emailField.getText().toString();
        boolean valid;
        if (activity.lastName.isEmpty()) {
            activity.lastNameField.setError(activity.getString(R.string.err_field_required));
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Returns the code under "result card code" with result code 500 and closes the form.
     */
    @Override
    public final void onSuccess() {
        final Intent intent;
        intent = new Intent();
        intent.putExtra("result card code", resultCardCode);
        System.out.println("CurrentCardId: " + resultCardCode);
        setResult(500, intent);
        finish();
    }

    /**
     * Re-enables the button so the user can try again; the failure is only logged.
     */
    @Override
    public final void onFailure() {
        createButton.setEnabled(true);
        Log.e("ERROR", "Couldn't create card: " + cardCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_create_dialog);

        // Analytics screen views are sent only in non-debuggable builds.
        if (!App.getInstance().isDebuggable()) {
            String option = getString(R.string.ga_card_creation);
            com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this);
            com.google.analytics.tracking.android.Tracker tracker = com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this);
            tracker.set("&cd", option);
            tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
        }

        lastNameField = (EditText) findViewById(R.id.last_name);
        firstNameField = (EditText) findViewById(R.id.first_name);
        patronymicField = (EditText) findViewById(R.id.patronimic);
        birthdayView = (TextView) findViewById(R.id.birthday);
        phoneField = (EditText) findViewById(R.id.phone);
        emailField = (EditText) findViewById(R.id.email);
        createButton = (Button) findViewById(R.id.create_card_btn);
        // Only the last-name field gets the focus listener.
        lastNameField.setOnFocusChangeListener(focusListener);
        createButton.setOnClickListener(createClickListener);

        Intent intent = getIntent();
        // Null when the caller sent no such extra.
        cardCode = intent.getStringExtra("card code");

        birthdayView.setOnClickListener(birthdayClickListener);
    }

    /**
     * Stores the picked date and shows it as day.month.year, so year 1990, monthOfYear 2 and day 5
     * display as 05.03.1990. birthdaySet is set first, so the else branch always runs and the text
     * is always updated; the text colour then turns black.
     */
    @Override
    public void onDateSet(final DatePicker view,
                          int year, int monthOfYear, int dayOfMonth) {
        birthdaySet = true;
        birthdayTime.year = year;
        birthdayTime.month = monthOfYear;
        birthdayTime.monthDay = dayOfMonth;
        if (!birthdaySet && (birthdayTime.year == 1970) && (birthdayTime.month == 1) && (birthdayTime.monthDay == 1)) {
            // no action
        } else {
            birthdayView.setText(birthdayTime.format("%d.%m.%Y"));
        }
        birthdayView.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics activity tracking starts here and stops in onStop.
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @Override
    public void onStop() {
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStop(this);
        super.onStop();
    }


}
