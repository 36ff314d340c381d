/*
 * Shows one table cell with its name, a colored circle and its booked-seat count, and hands taps
 * on the cell to the owning adapter together with the bound object.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create.area;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AreaObject2;

final class AreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView nameView;
    private ImageView stateIcon;
    private TextView countView;

    private AreaObject2 areaObject;

    private AreaAdapter adapter;

    public AreaViewHolder(AreaAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        // The whole cell is clickable. onClick reports the object from the latest bind, so a
        // recycled holder reports its current item.
        view.setOnClickListener(this);

        nameView = (TextView) view.findViewById(R.id.tvAreaObjectName);
        stateIcon = (ImageView) view.findViewById(R.id.ivAreaObjectState);
        countView = (TextView) view.findViewById(R.id.tvAreaObjectOrdersCount);
    }

    public void bind(AreaObject2 object) {
        areaObject = object;
        nameView.setText(areaObject.getName());

        // the last cell of each row of three has no right border
        itemView.findViewById(R.id.vRightBorder)
                .setVisibility((getLayoutPosition() % 3) == 2 ? View.GONE : View.VISIBLE);

        // The color comes from the booked seats: 4 or more is red, 1 to 3 orange, and 0 or less
        // light grey. For example, 2 seats show an orange circle and the text 2.
        int bookedSeats = object.getBookedSeats();
        if (bookedSeats >= 4) {
            stateIcon.setImageResource(R.drawable.circle_red);
        } else if (bookedSeats > 0) {
            stateIcon.setImageResource(R.drawable.circle_orange);
        } else {
            stateIcon.setImageResource(R.drawable.circle_light_grey);
        }
        countView.setText(String.valueOf(bookedSeats));
    }

    @Override
    public void onClick(View v) {
        // A holder built without an adapter ignores taps.
        if (adapter != null) {
            adapter.notifyItemClick(areaObject);
        }
    }

}
