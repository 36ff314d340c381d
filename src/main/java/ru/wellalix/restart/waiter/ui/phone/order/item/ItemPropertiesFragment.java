/*
 * Screen for editing one order item, acting as the PropertiesView of a PropertiesPresenter built
 * from an OrderItemEditor. The host must call setState before onCreate, because the presenter is
 * only created there from a non-null state. onViewCreated looks up every widget, gives each button
 * a small listener that calls one presenter method, and attaches the view last; the presenter then
 * drives the screen through the setters here. Results leave through the host ItemActivity: setItem
 * opens the modifier editor and showOrderItem finishes with the item.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;

import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restart.waiter.ui.phone.order.mods.ModActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderJsonSerializer;
import ru.wellalix.restaurant.util.ValueCallback;

public final class ItemPropertiesFragment extends BaseFragment implements PropertiesView {
    private LinearLayout courseContainer;
    private Button laterMinusButton;
    private TextView laterText;
    private Button laterPlusButton;
    private Button countMinusButton;
    private Button countPlusButton;
    private Button courseNumMinusButton;
    private Button courseNumPlusButton;
    /**
     * Package-visible so ShowRedactModsRunnable can change its visibility.
     */
    Button redactModsButton;
    private ViewGroup countContainer;
    private TextView countText;
    private TextView courseNumText;
    private FloatingActionButton confirmButton;
    private Button guestNumMinusButton;
    private Button guestNumPlusButton;
    private TextView guestNumText;
    private EditText commentEdit;
    /**
     * Created with the fragment and registered on commentEdit in onViewCreated; NameTextWatcher
     * receives this fragment.
     */
    private TextWatcher commentWatcher = new NameTextWatcher(this);
    /**
     * Package-visible because the click listeners call it directly; it stays null unless setState
     * ran before onCreate.
     */
    PropertiesPresenter presenter;
    private OrderItemEditor state;

    @Override
    public void setPrice(double price, boolean isPriceEditAvailable) {
        // String.valueOf keeps the decimal part, so 2 shows as "2.0"; minus follows the flag,
        // while plus is always enabled.
        countText.setText(String.valueOf(price));
        countMinusButton.setEnabled(isPriceEditAvailable);
        countPlusButton.setEnabled(true);
    }

    @Override
    public void setPriceWithListener(double price, boolean floatEnabled, ValueCallback callback) {
        // Leaves the text alone and posts ShowQuantityDialogRunnable instead, which opens the
        // keyboard dialog at price with this callback.
        runOnUi(ShowQuantityDialogRunnable.create(this, price, floatEnabled, callback));
    }

    @Override
    public void setCount(int count, boolean isGuestsCountEditAvailable) {
        // The count goes into the later row: later minus follows the flag, and later plus is
        // always enabled.
        laterText.setText(String.valueOf(count));
        laterMinusButton.setEnabled(isGuestsCountEditAvailable);
        laterPlusButton.setEnabled(true);
    }

    @Override
    public void setCourse(int course, boolean canDecCourse, boolean canIncCourse) {
        // The course is shown in the guest-number row, and each of its buttons is enabled by its
        // own presenter flag.
        guestNumText.setText(String.valueOf(course));
        guestNumMinusButton.setEnabled(canDecCourse);
        guestNumPlusButton.setEnabled(canIncCourse);
    }

    @Override
    public void setName(String name) {
        // String.valueOf turns a null name into the text "null"; setText also fires
        // commentWatcher, since that watcher is registered on this field.
        commentEdit.setText(String.valueOf(name));
    }

    public void setState(OrderItemEditor state) {
        this.state = state;
    }

    @Override
    public void setItem(NamedOrderItem item) {
        // The host must be an ItemActivity, or the cast throws. The item travels as JSON under
        // "arg-order-item" to ModActivity, which is started with request code 3000, so the result
        // reaches the host's onActivityResult under that code; a JSON failure is only logged, and
        // nothing is started.
        final ItemActivity itemActivity = (ItemActivity) getActivity();
        try {
            String json = new OrderJsonSerializer(item).toJson();
            Intent intent = new Intent(itemActivity, ModActivity.class);
            intent.putExtra("arg-order-item", json);
            itemActivity.startActivityForResult(intent, 3000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ItemPropertiesFragment() {
    }

    @Override
    public void setAvailable(boolean modsAvailable) {
        // GONE rather than INVISIBLE, so the hidden count row takes no layout space.
        countContainer.setVisibility(modsAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showQuantity(int value, boolean minusEnabled, boolean plusEnabled) {
        courseNumText.setText(String.valueOf(value));
        courseNumMinusButton.setEnabled(minusEnabled);
        courseNumPlusButton.setEnabled(plusEnabled);
    }

    @Override
    public void showOrderItem(NamedOrderItem item) {
        final ItemActivity itemActivity = (ItemActivity) getActivity();
        itemActivity.finishWithItem(item);
    }

    @Override
    public void setSelected(boolean selected) {
        courseContainer.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChecked(boolean checked) {
        // Unlike the other setters, the visibility change is posted through runOnUi with
        // ShowRedactModsRunnable and is not applied here.
        runOnUi(ShowRedactModsRunnable.create(this, checked));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        if (presenter == null && state != null) {
            presenter = new PropertiesPresenter(state);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_order_item_properties, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops the presenter from calling setters on widgets of the destroyed layout.
        presenter.attachView(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        countContainer = (ViewGroup) view.findViewById(R.id.llCountChange);
        countMinusButton = (Button) view.findViewById(R.id.bCountMinus);
        countText = (TextView) view.findViewById(R.id.tvCount);
        countPlusButton = (Button) view.findViewById(R.id.bCountPlus);
        guestNumMinusButton = (Button) view.findViewById(R.id.bGuestNumMinus);
        guestNumText = (TextView) view.findViewById(R.id.tvGuestNum);
        guestNumPlusButton = (Button) view.findViewById(R.id.bGuestNumPlus);
        courseContainer = (LinearLayout) view.findViewById(R.id.llCourse);
        courseNumMinusButton = (Button) view.findViewById(R.id.bCourseNumMinus);
        courseNumText = (TextView) view.findViewById(R.id.tvCourseNum);
        courseNumPlusButton = (Button) view.findViewById(R.id.bCourseNumPlus);
        laterMinusButton = (Button) view.findViewById(R.id.bLaterMinus);
        laterText = (TextView) view.findViewById(R.id.tvLater);
        laterPlusButton = (Button) view.findViewById(R.id.bLaterPlus);
        commentEdit = (EditText) view.findViewById(R.id.etComment);
        confirmButton = (FloatingActionButton) view.findViewById(R.id.bConfirm);
        redactModsButton = (Button) view.findViewById(R.id.bRedactMods);

        // Each listener forwards to one presenter method: count minus to refreshQuantity, count
        // text to editPrice, count plus to refresh, guest minus to refreshGuests, guest plus to
        // refreshCourse, course minus to refreshDiscount, course plus to refreshWeight, confirm to
        // showTotal, mods to showCost.
        countMinusButton.setOnClickListener(CountMinusClickListener.create(this));
        countText.setOnClickListener(CountTextClickListener.create(this));
        countPlusButton.setOnClickListener(CountPlusClickListener.create(this));
        guestNumMinusButton.setOnClickListener(GuestNumMinusClickListener.create(this));
        guestNumPlusButton.setOnClickListener(GuestNumPlusClickListener.create(this));
        courseNumMinusButton.setOnClickListener(CourseNumMinusClickListener.create(this));
        courseNumPlusButton.setOnClickListener(CourseNumPlusClickListener.create(this));
        laterMinusButton.setOnClickListener(RefreshClickListener.create(this));
        laterPlusButton.setOnClickListener(ApplyClickListener.create(this));
        confirmButton.setOnClickListener(ConfirmClickListener.create(this));
        redactModsButton.setOnClickListener(RedactModsClickListener.create(this));
        commentEdit.addTextChangedListener(commentWatcher);

        // Attach only after every widget field above is bound, since the PropertiesView setters
        // use those fields directly.
        presenter.attachView(this);
    }
}
