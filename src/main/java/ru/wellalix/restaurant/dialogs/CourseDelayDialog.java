/*
 * Lets the user pick a delay before a course with increment and decrement buttons, then reports it
 * through a callback. The title shows initialDelay, and onStart fills the delay label from
 * delayCount and disables decrement at zero. Confirm passes initialDelay and delayCount to the
 * callback before dismissing. Stepping is handled by a DelayClickListener built with this dialog.
 */
package ru.wellalix.restaurant.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.ui.dialogs.BaseDialog;
import ru.wellalix.restaurant.util.PairCallback;

public final class CourseDelayDialog extends BaseDialog {

    /**
     * Шаг задержки курса из настроек
     */
    int maxDelay = AppPreferences.getInstance().getCourseDelayStep();

    Button incButton, decButton;

    /**
     * Поле с текущим количеством задержки
     */
    TextView delayLabel;

    /**
     * Текущий курс
     */
    int initialDelay;

    /**
     * Текущая задержка
     */
    int delayCount;

    /**
     * Получает курс и выбранную задержку при подтверждении
     */
    PairCallback course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the window title bar; the layout carries its own label_title.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_course_delay, container);
        incButton = (Button) view.findViewById(R.id.btn_inc);
        decButton = (Button) view.findViewById(R.id.btn_dec);
        delayLabel = (TextView) view.findViewById(R.id.lable_delay_count);
        Button yesButton= (Button) view.findViewById(R.id.btn_confirm);
        Button noButton = (Button) view.findViewById(R.id.btn_cancel);
        TextView title = (TextView) view.findViewById(R.id.label_title);

        incButton.setOnClickListener(stepListener);
        decButton.setOnClickListener(stepListener);
        yesButton.setOnClickListener(confirmListener);
        noButton.setOnClickListener(cancelListener);

        // initialDelay is formatted into the delay_before_course string as its argument.
        title.setText(getActivity().getString(R.string.delay_before_course, initialDelay));
        return view;
    }

    @Override
    public void onStart() {
        // After the system recreates the dialog, course is gone, so it closes instead of
        // dropping the chosen delay on confirm.
        if (course == null) {
            super.onStart();
            dismiss();
            return;
        }
        delayLabel.setText(String.valueOf(delayCount));

        // Decrement starts disabled when delayCount is 0 or less: 0 - 1 = -1 is below zero, while
        // 1 - 1 = 0 leaves it enabled.
        if (delayCount - 1 < 0) {
            decButton.setEnabled(false);
        }

        super.onStart();
    }

    /**
     * Closes without calling the callback, so the chosen delay is discarded.
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override public void onClick(View v) { dismiss();}
    };

    private final View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // initialDelay goes first and delayCount second; the dialog closes only after the
            // callback returns.
            course.accept(initialDelay, delayCount);
            dismiss();
        }
    };

    /**
     * Shared by the increment and decrement buttons and given this dialog instance.
     */
    private final View.OnClickListener stepListener = new DelayClickListener(this);
}
