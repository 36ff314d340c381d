/*
 * Holds the views of one dish row and maps taps on them to numbered item actions on the adapter.
 * The constructor finds every child view and registers this holder as the click listener on six
 * buttons, the count field and the row, and as the long-click listener on the row. Each handler
 * reads the dish at the current adapter position when the event arrives, so the row reports the
 * item shown there now, not the one it was bound with.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;

final class DishViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    TextView guestNum;
    TextView dishName;
    TextView dishCount;
    TextView dishCost;
    View modifyLayout;
    ImageButton infoButton;
    ImageButton changeGuestNumButton;
    ImageButton deleteButton;
    Button minusButton;
    TextView countChange;
    Button plusButton;
    LinearLayout modifierList;
    Button serveButton;
    View itemEditLayout;
    View serveLayout;
    ViewGroup editCountLayout;
    /**
     * Adapter that supplies the item for a position and receives the action codes; it is assigned
     * last in the constructor, after the listeners are registered.
     */
    CourseItemAdapter listener;

    public DishViewHolder(View view, CourseItemAdapter listener) {
        super(view);
        guestNum = (TextView) view.findViewById(R.id.tvGuestNum);
        dishName = (TextView) view.findViewById(R.id.tvDishName);
        dishCount = (TextView) view.findViewById(R.id.tvDishCount);
        dishCost = (TextView) view.findViewById(R.id.tvDishCost);
        modifyLayout = view.findViewById(R.id.llModify);
        infoButton = (ImageButton) view.findViewById(R.id.btnInfo);
        changeGuestNumButton = (ImageButton) view.findViewById(R.id.btnChangeGuestNum);
        deleteButton = (ImageButton) view.findViewById(R.id.btnDeleteItem);
        minusButton = (Button) view.findViewById(R.id.btnMinus);
        countChange = (TextView) view.findViewById(R.id.tvCountChange);
        plusButton = (Button) view.findViewById(R.id.btnPlus);
        modifierList = (LinearLayout) view.findViewById(R.id.llModList);
        serveButton = (Button) view.findViewById(R.id.btnServe);
        itemEditLayout = view.findViewById(R.id.flItemEdit);
        serveLayout = view.findViewById(R.id.flServe);
        editCountLayout = (ViewGroup) view.findViewById(R.id.edit_count);
        infoButton.setOnClickListener(this);
        changeGuestNumButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        countChange.setOnClickListener(this);
        serveButton.setOnClickListener(this);
        // The row takes both a click and a long click; see onLongClick for how the two interact.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        int adapterPosition = getAdapterPosition();
        // The cast requires the item at a dish row to be a NamedOrderItem.
        NamedOrderItem dish = (NamedOrderItem) listener.getItem(adapterPosition);
        if (view == itemView) {
            // A plain row tap sends code 7 for a dish whose reservation failed and code 0
            // otherwise, so the same gesture leads to different handling for such dishes.
            if (dish.isReservationFailed()) {
                CourseItemAdapter.onItemActionClick(listener, 7, dish);
            } else {
                CourseItemAdapter.onItemActionClick(listener, 0, dish);
            }
        } else {
            // Child controls are told apart by view id, each with a fixed code: minus 4, count
            // field 3, plus 2, info 6, guest change 5, delete 1, serve 8. Views with any other id
            // do nothing.
            switch (view.getId()) {
                case R.id.btnMinus:
                    CourseItemAdapter.onItemActionClick(listener, 4, dish);
                    break;
                case R.id.tvCountChange:
                    CourseItemAdapter.onItemActionClick(listener, 3, dish);
                    break;
                case R.id.btnPlus:
                    CourseItemAdapter.onItemActionClick(listener, 2, dish);
                    break;
                case R.id.btnInfo:
                    CourseItemAdapter.onItemActionClick(listener, 6, dish);
                    break;
                case R.id.btnChangeGuestNum:
                    CourseItemAdapter.onItemActionClick(listener, 5, dish);
                    break;
                case R.id.btnDeleteItem:
                    CourseItemAdapter.onItemActionClick(listener, 1, dish);
                    break;
                case R.id.btnServe:
                    CourseItemAdapter.onItemActionClick(listener, 8, dish);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
    	// Unlike onClick, this checks for a missing adapter before the lookup; the found item is
    	// then passed to notifySelection.
    	if (listener != null) {
    	      int adapterPosition = getAdapterPosition();
    	      NamedOrderItem item = (NamedOrderItem) listener.getItem(adapterPosition);
    	      listener.notifySelection(item);
    	}
        // Returning false leaves the long click unconsumed, so Android may still deliver the
        // normal click to onClick when the finger is lifted.
        return false;
    }
}
