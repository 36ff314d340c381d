/*
 * Dialog fragment where the user types or requests a card number and confirms a search, acting as
 * the CardSearchView for a CardSearchPresenter. onCreate makes the presenter once, and
 * onViewCreated wires the buttons and attaches the view. onActivityCreated connects the activity
 * as host and source, and onDestroy detaches the view and unregisters. The chosen card goes to
 * cardListener and the dialog closes.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.ui.dialogs.BaseDialog;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

public final class NewCardDialog extends BaseDialog implements CardSearchView {
    CardSearchPresenter presenter;
    EditText cardNumberField;
    AppConfig initialCard;
    String cardNumber;
    ValueCallback cardListener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature has to be requested before the dialog shows content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_card_new, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.cardNumberField = (EditText) view.findViewById(R.id.etCardNumber);
        view.findViewById(R.id.btnBarCode).setOnClickListener(v -> this.presenter.requestCardSearch());
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> this.presenter.searchCard(this.cardNumberField.getText().toString()));
        this.presenter.attachView(this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement both CardSourceHost and CardDialogHost, or these casts throw
        // ClassCastException.
        CardSourceHost source = (CardSourceHost) this.getActivity();
        CardDialogHost host = (CardDialogHost) this.getActivity();
        this.presenter.attachHost(host);
        this.presenter.attachSource(source);
    }

    @Override
    public final void onResume() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and they are applied before
        // the base class resumes.
        this.getDialog().getWindow().setLayout(-1, -2);
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // The view is cleared first, so presenter tasks still running see null and stop calling
        // this dialog.
        this.presenter.attachView(null);
        this.presenter.unregisterListeners();
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing presenter is kept. An initial card wins over a number, and with neither the
        // presenter's load task only releases its latch.
        if (this.presenter == null) {
            if (this.initialCard != null) {
                this.presenter = new CardSearchPresenter(this.initialCard);
            } else {
                this.presenter = new CardSearchPresenter(this.cardNumber);
            }
        }
    }

    @Override
    public final void showToastResource(int messageId) {
        // Presenter calls arrive on its worker thread, so toasts, text changes and the prompt go
        // through runOnUiThread.
        this.runOnUiThread(() -> Toast.makeText(this.getContext(), messageId, Toast.LENGTH_LONG).show());
    }

    @Override
    public final void setCardNumberText(String number) {
        this.runOnUiThread(() -> this.cardNumberField.setText(number));
    }

    @Override
    public final void returnCard(AppConfig card) {
        // A null card is passed on when the presenter searched an empty code.
        this.cardListener.accept(card);
        this.dismiss();
    }

    @Override
    public final void showSearchProgress() {
        ProgressDialogFragment.showProgress(this.getFragmentManager(), this.getString(R.string.card_search));
    }

    @Override
    public final void showNotFoundDialog(VoidAction action) {
        // The positive button runs the presenter's action, and the negative one only closes the
        // prompt.
        this.runOnUiThread(() -> new AlertDialog.Builder(this.getContext()).setMessage(R.string.card_not_found).setPositiveButton(R.string.card_create, (dialog, which) -> action.execute()).setNegativeButton(R.string.card_cancel, null).show());
    }

    @Override
    public final void hideSearchProgress() {
        ProgressDialogFragment.dismissDelayed(this.getFragmentManager());
    }

    @Override
    public final void offerCreateCard(String cardNumber) {
        this.runOnUiThread(() -> {
            // The same cardListener goes to the creation dialog, which takes the place of this
            // one.
            new CreateCardDialogBuilder(this.getFragmentManager()).setCardNumber(cardNumber).setCardListener(this.cardListener).show();
            this.dismiss();
        });
    }
}
