/*
 * Shows guest entries as numbered buttons for the guest dialog's grid. Each item is a Range whose
 * min is the number on the button and whose max is the guest's state, which sets whether the
 * button is enabled. Each view is inflated from item_guest and wrapped in a GuestViewHolder, which
 * sends taps back through this adapter to the listener passed to the constructor.
 */
package ru.wellalix.restart.waiter.ui.phone.order.guest;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.wellalix.restaurant.R;
import ru.wellalix.restart.waiter.model.Range;
import ru.wellalix.restart.waiter.ui.phone.base.ItemAdapter;
import ru.wellalix.restart.waiter.ui.phone.base.ItemClickListener;

public final class GuestAdapter extends ItemAdapter {

    public GuestAdapter(ItemClickListener listener) {
        super(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_guest, parent, false);
        return new GuestViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GuestViewHolder holder1 = (GuestViewHolder) holder;
        // Items are expected to be Range objects; any other type fails this cast.
        Range floor = (Range) getItem(position);
        holder1.numberButton.setText(String.valueOf(floor.getMin()));

        // only guests in state 0 are not selectable
        switch (floor.getMax()) {
            case 0:
                holder1.numberButton.setEnabled(false);
                break;

            // States 1 and 2 both enable the button; the click handler in the dialog still decides
            // which state may finish the selection.
            case 1:
                holder1.numberButton.setEnabled(true);
                break;

            // A max outside 0 to 2 matches no case, so a recycled button keeps whatever enabled
            // state it had before.
            case 2:
                holder1.numberButton.setEnabled(true);
                break;
        }
    }
}
