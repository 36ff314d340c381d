/*
 * Edits one order position in a dialog: dish count, guest seat, delayed-serving time, course and
 * comment. It acts as the view for a DishPresenter. onCreateView finds the widgets, wires each to
 * one shared click listener and attaches itself to the presenter, which then pushes values back
 * through the show methods; onDestroyView detaches it again. Button taps go straight to presenter
 * steps, while taps on the count and guest labels open a calculator dialog whose result is handed
 * to the presenter. When the presenter reports menu buttons, they go to the position callback and
 * the dialog closes.
 */
package ru.wellalix.restaurant.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.EnumSet;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.orderedit.ControlButton;
import ru.wellalix.restaurant.orderedit.DishPresenter;
import ru.wellalix.restaurant.orderedit.OrderView;
import ru.wellalix.restaurant.ui.util.ToastUtil;
import ru.wellalix.restaurant.util.ItemCallback;
import ru.wellalix.restaurant.util.VoidAction;

/**
 * Retained across configuration changes (see onCreateDialog), so the injected presenter and
 * callback survive an activity recreation such as rotation.
 */
public final class ChangeCountDialog extends DialogFragment
        implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, OrderView
{
    /**
     * Package-visible so ChangeCountDialogBuilder can inject it; if it is still null when the view
     * is created, one is taken from the app session settings.
     */
    DishPresenter presenter;

    /**
     * Receives the EnumSet passed to setMenuButtons; injected by the builder.
     */
    ItemCallback position;

    private View rootView;
    private TextView titleView, doneView;
    /**
     * Read when Done is tapped and sent to the presenter as the comment; also filled by
     * showMessage.
     */
    EditText commentField;
    private Button dishIncButton, dishDecButton;
    private TextView dishCountLabel;
    private TextView guestNumLabel;
    private Button guestIncButton, guestDecButton;
    private TextView laterLabel;
    private Button laterIncButton, laterDecButton;
    private Button courseIncButton, courseDecButton;
    private TextView courseLabel;

    /**
     * The callback gets the button set first, and the dialog is dismissed only after it returns.
     */
    @Override
    public void setMenuButtons(EnumSet buttons) {
        position.accept(buttons);
        this.dismiss();
    }

    @Override
    public void showTotal(double total) {
        // Three decimals in the default locale, so a total of 2.5 shows as 2.500, or 2,500 where
        // the comma is the decimal separator.
        this.dishCountLabel.setText(String.format("%.3f", total));
    }

    @Override
    public void showSelectedSeat(int seat) {
        this.guestNumLabel.setText(String.valueOf(seat));
    }

    @Override
    public void showMessage(String message) {
        // A null message leaves the current comment text as it is.
        if (message != null) {
            this.commentField.setText(message);
        }
    }

    @Override
    public void showDialog(String title, String message, String alias, VoidAction action) {
        // Skipped while the fragment is detached; the alert is posted to the UI thread so this can
        // be called from any thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() ->
                    new AlertDialog.Builder(getContext())
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(alias, (dialog, which) -> action.execute())
                            .show());
        }
    }

    /**
     * Отключает соответствующую кнопку
     * @param control
     */
    @Override
    public void hideControl(ControlButton control) {
        // Disables rather than hides, and does nothing when the layout has no view with that id.
        View control_btn = rootView.findViewById(control.getViewId());
        if (control_btn != null) {
            control_btn.setEnabled(false);
        }
    }

    /**
     * Включает кнопку
     * @param control
     */
    @Override
    public void enableControl(ControlButton control) {
        View control_btn = rootView.findViewById(control.getViewId());
        if (control_btn != null) {
            control_btn.setEnabled(true);
        }
    }

    /**
     * Yes passes null to the callback; No only closes the alert.
     */
    @Override
    public void showDishList(ItemCallback callback) {
        getActivity().runOnUiThread(() -> new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_delete_position)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> callback.accept(null))
                .setNegativeButton(android.R.string.no, null)
                .show());
    }

    /**
     * Задает значение в поле отложенной подачи
     * @param number Текущие значение задержки
     */
    @Override
    public void showLaterTime(int number) {
        this.laterLabel.setText(String.valueOf(number));
    }

    /**
     * Задает заголовок окна
     * @param title Наименование позиции
     */
    @Override
    public void showStatus(String title) {
        this.titleView.setText(title);
    }

    /**
     * Скрывает заданую кнопку
     * @param control
     */
    @Override
    public void showControl(ControlButton control) {
        // Sets the view to GONE, so it also stops taking layout space, unlike hideControl, which
        // only disables it.
        View control_btn = rootView.findViewById(control.getViewId());
        control_btn.setVisibility(View.GONE);
    }

    /**
     * Задает текущее значение курса
     * @param course Текущий курс
     */
    @Override
    public void showCourse(int course) {
        this.courseLabel.setText(String.valueOf(course));
    }

    /**
     * Всплывающее сообщение внизу окна
     * @param message Сообщение
     */
    @Override
    public void showWarning(String message) {
        // The toast is posted to the UI thread.
        getActivity().runOnUiThread(() -> ToastUtil.showToast(message));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i("CHANGE_COUNT", "onCreateDialog");
        // Retaining the instance keeps presenter and position across configuration changes;
        // onDestroyView checks this flag before clearing the dismiss message.
        setRetainInstance(true);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog receives its content view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window hosts the returned view.
        rootView = inflater.inflate(R.layout.dialog_edit_item, null);
        titleView = (TextView) rootView.findViewById(R.id.label_title);
        doneView = (TextView) rootView.findViewById(R.id.btn_done);
        commentField = (EditText) rootView.findViewById(R.id.field_comment);

        dishIncButton = (Button) rootView.findViewById(R.id.btn_dish_inc);
        dishDecButton = (Button) rootView.findViewById(R.id.btn_dish_dec);
        dishCountLabel = (TextView) rootView.findViewById(R.id.label_dish_count);

        guestNumLabel = (TextView) rootView.findViewById(R.id.label_guest_num);
        guestIncButton = (Button) rootView.findViewById(R.id.btn_guest_num_inc);
        guestDecButton = (Button) rootView.findViewById(R.id.btn_guest_num_dec);

        laterLabel = (TextView) rootView.findViewById(R.id.label_later);
        laterIncButton = (Button) rootView.findViewById(R.id.btn_later_inc);
        laterDecButton = (Button) rootView.findViewById(R.id.btn_later_dec);

        courseIncButton = (Button) rootView.findViewById(R.id.btn_course_inc);
        courseDecButton = (Button) rootView.findViewById(R.id.btn_course_dec);
        courseLabel = (TextView) rootView.findViewById(R.id.label_course);

        // All widgets share one listener, which branches on the view id.
        doneView.setOnClickListener(clickListener);

        dishIncButton.setOnClickListener(clickListener);
        dishDecButton.setOnClickListener(clickListener);
        dishCountLabel.setOnClickListener(clickListener);

        guestNumLabel.setOnClickListener(clickListener);
        guestIncButton.setOnClickListener(clickListener);
        guestDecButton.setOnClickListener(clickListener);

        laterLabel.setOnClickListener(clickListener);
        laterIncButton.setOnClickListener(clickListener);
        laterDecButton.setOnClickListener(clickListener);

        courseIncButton.setOnClickListener(clickListener);
        courseDecButton.setOnClickListener(clickListener);

        // Fallback for a dialog created without ChangeCountDialogBuilder, which otherwise injects
        // the presenter.
        if (presenter == null) {
            presenter = App.getInstance().getSessionSettings().getSettings();
        }

        // Attached last, so anything the presenter pushes to the view lands in widgets already
        // looked up above.
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching first stops the presenter from calling into views that are being destroyed.
        presenter.attachView(null);
        // Keep the retained dialog from being dismissed when its view is destroyed
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_dish_inc:
                    presenter.incDishCount();
                    break;
                case R.id.btn_dish_dec:
                    presenter.decDishCount();
                    break;
                case R.id.label_dish_count:
                    // Fractions are allowed only when presenter.isFinished() is true; the entered
                    // value goes straight to setDishCount.
                    new CalculatorDialogBuilder()
                            .setTitle(getString(R.string.title_enter_count))
                            .setFragmentManager(getFragmentManager())
                            .enableGuestEditor()
                            .setFloatEnabled(presenter.isFinished())
                            .setInitValue(presenter.getDishCount())
                            .setListener((p, v) -> presenter.setDishCount(v))
                            .show();
                    break;
                case R.id.btn_guest_num_inc:
                    presenter.incGuestNum();
                    break;
                case R.id.btn_guest_num_dec:
                    presenter.decGuestNum();
                    break;
                case R.id.label_guest_num:
                    // Limits entry to whole numbers from 1 up to the presenter's maximum; the
                    // result is cast to int, so 3.0 becomes seat 3.
                    new CalculatorDialogBuilder()
                            .setTitle(getString(R.string.title_enter_guest_number))
                            .setFragmentManager(getFragmentManager())
                            .setUnitName(getString(R.string.title_calculator_number))
                            .enableGuestEditor()
                            .setFloatEnabled(false)
                            .setInitValue(presenter.getGuestNum())
                            .setMinValue(1.0)
                            .setMaxValue(presenter.getMaxGuests())
                            .setListener((p, v) -> presenter.setGuestNum((int) v))
                            .show();
                    break;
                case R.id.btn_later_inc:
                    presenter.incLater();
                    break;
                case R.id.btn_later_dec:
                    presenter.decLater();
                    break;
                case R.id.btn_course_inc:
                    presenter.incCourse();
                    break;
                case R.id.btn_course_dec:
                    presenter.decCourse();
                    break;
                case R.id.btn_done:
                    // The typed comment is handed to the presenter before reload is requested.
                    presenter.setComment(commentField.getText().toString());
                    presenter.reload();
                    break;
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The analytics event is sent only in non-debuggable builds, with value 1 per dismissal;
        // super.onDismiss runs in every case.
        if (!App.getInstance().isDebuggable()) {
            EasyTracker.getInstance(App.getInstance()).send(
                    MapBuilder.createEvent(
                            App.getInstance().getString(R.string.ga_category_count_change),
                            App.getInstance().getString(R.string.ga_action_count_change_dialog),
                            App.getInstance().getString(R.string.ga_label_empty),
                            1L
                    ).build()
            );
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Reports the host activity start to EasyTracker when the dialog is shown.
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }
}
