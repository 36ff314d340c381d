/*
 * Collects the number of guests for the order being created, using an on-screen digit keyboard.
 * setState must come before onCreate, which builds the GuestCountPresenter from that state.
 * onCreateView binds the widgets, configures the keyboard and attaches itself. The presenter then
 * fills in the order number, object, guest count and orders count. The confirm button goes back to
 * the presenter through ConfirmGuestCountClickListener, and most display updates run as runnables
 * via runOnUi.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.wellalix.restart.view.DigitalKeyboardView;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AreaObject2;

public final class GuestCountFragment extends BaseFragment implements GuestCountView {
    private Button confirmButton;
    /**
     * The package-private fields are read by the listener and Show...Runnable classes in this
     * package.
     */
    TextView guestCountView;
    private TextView guestCountTitleView;
    private DigitalKeyboardView keyboard;
    TextView objectNameView;
    private TextView orderNumberView;
    TextView ordersCountView;
    GuestCountPresenter presenter;
    private OrderCreateState state;
    ImageView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GuestCountPresenter(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_count, container, false);
        orderNumberView = view.findViewById(R.id.tvOrderNum);
        objectNameView = view.findViewById(R.id.tvObjectName);
        guestCountTitleView = view.findViewById(R.id.tvGuestCountTitle);
        guestCountView = view.findViewById(R.id.tvGuestCount);
        keyboard = view.findViewById(R.id.keyboard);
        confirmButton = view.findViewById(R.id.bEnter);
        ordersCountView = view.findViewById(R.id.tvOrdersCount);
        statusView = view.findViewById(R.id.ivAreaObjectStatus);
        confirmButton.setOnClickListener( ConfirmGuestCountClickListener.create(this) );

        // The keyboard starts at 1, is capped at 1000 and edits guestCountView directly. The text
        // is blanked afterwards and refilled by showGuestCount when the presenter attaches.
        keyboard.setValue(1.0F);
        keyboard.setMaxValue(1000.0F);
        keyboard.setEditableArea(guestCountView);
        guestCountView.setText("");
        // Attaching triggers the presenter's initial calls to the show methods, so every widget
        // must already be bound.
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching means later presenter calls cannot reach the destroyed widgets through this
        // fragment.
        presenter.attachView(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_guests_count);
    }

    public void setState(OrderCreateState state) {
        this.state = state;
    }

    @Override
    public void showObject(AreaObject2 areaObject) {
        runOnUi( ShowGuestObjectNameRunnable.create(this, areaObject) );
    }

    @Override
    public void showOrderNumber(int number) {
        // Unlike the other show methods, this writes directly rather than through runOnUi. A
        // number of zero or below leaves the previous text unchanged.
        if (number > 0) {
            orderNumberView.setText(String.format(getString(R.string.order_number), number));
        }
    }

    @Override
    public void showOrdersCount(final int count) {
        runOnUi( ShowOrdersCountRunnable.create(this, count) );
    }

    @Override
    public void showGuestCount(final int count) {
        runOnUi( ShowGuestCountRunnable.create(this, count) );
    }

    @Override
    public void showInputHint() {
        runOnUi( ShowInputHintRunnable.create(this) );
    }
}
