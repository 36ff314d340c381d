/*
 * Holds one guest button and sends taps on the item view to the adapter's click notification,
 * together with the item at the tapped position.
 */
package ru.wellalix.restart.waiter.ui.phone.order.guest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import ru.wellalix.restaurant.R;

final class GuestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    Button numberButton;
    GuestAdapter guestAdapter;

    public GuestViewHolder(View itemView, GuestAdapter guestAdapter) {
        super(itemView);

        this.guestAdapter = guestAdapter;
        numberButton = itemView.findViewById(R.id.btnGuestNum);

        // The listener sits on the whole item view, not on numberButton itself.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();

        // NO_POSITION means the item was removed or positions are being recomputed, so the tap is
        // dropped instead of looking up a stale index.
        if (position != RecyclerView.NO_POSITION) {
            guestAdapter.notifyItemClick(guestAdapter.getItem(position));
        }
    }
}
