/*
 * Draws one order row and passes taps on the row to the adapter together with the order it last
 * bound. bind stores the order, then fills the number, sum and date using the format patterns held
 * on OrdersAdapter, and sets the status icon from the order state. The object-name and zone-name
 * views are null-checked, so a row layout without them still binds. Until the first bind, the
 * stored order is null.
 */
package ru.wellalix.restart.waiter.ui.phone.orders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.util.CheckResultCodes;

public final class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView statusIcon;
    private Order order;
    private TextView orderNumberView;
    private TextView objectNameView;
    private TextView zoneNameView;
    private TextView orderDateView;
    private TextView orderSumView;
    private OrdersAdapter adapter;

    public OrderViewHolder(OrdersAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);

        statusIcon = (ImageView) itemView.findViewById(R.id.ivStatus);
        objectNameView = (TextView) itemView.findViewById(R.id.tvObjectName);
        zoneNameView = (TextView) itemView.findViewById(R.id.tvZoneName);
        orderNumberView = (TextView) itemView.findViewById(R.id.tvOrderNum);
        orderSumView = (TextView) itemView.findViewById(R.id.tvOrderSum);
        orderDateView = (TextView) itemView.findViewById(R.id.tvOrderDate);
    }


    @Override
    public final void onClick(View v) {
        if (adapter != null) {
            // Sends the order from the most recent bind, so a recycled holder always reports the
            // row it currently shows.
            adapter.notifyItemClick(order);
        }
    }

    final void bind(Order order) {
        this.order = order;

        String orderNumber = String.valueOf(order.getNumber());
        // Only numbers above 1000 are shortened; 1000 itself stays whole. For example, 12345 has
        // length 5, substring(2,5) gives "345", and the result is "..345".
        if (order.getNumber() > 1000) {
            int len =  orderNumber.length();
            // keep only the last three digits of long numbers
            orderNumber = ".." + orderNumber.substring(len-3,len);
        }
        // With the "№%s" pattern, "..345" becomes "№..345" and 42 becomes "№42".
        orderNumber = String.format(OrdersAdapter.numberFormat, orderNumber);
        orderNumberView.setText(orderNumber);
        if(objectNameView != null) {
            objectNameView.setText(order.getObjectName());
        }
            if(zoneNameView != null) {
                zoneNameView.setText(order.getAreaName());
            }

        orderSumView.setText(String.format(OrdersAdapter.sumFormat, order.getTotal()));
        try {
            // The stored date must match "yyyy.MM.dd HH:mm:ss.SSS". If it fails to parse, the date
            // view is left unchanged, so a recycled row keeps the text it had before.
            Date dateAdd = OrdersAdapter.isoTimestampFormat.parse(order.getDateAdd());
            String strDateAdd = OrdersAdapter.dayMonthYearFormat.format(dateAdd);
            // Dates on the same calendar day as the adapter's todayDate show only "HH:mm". Any
            // other day shows "dd.MM HH:mm".
            if (strDateAdd.equals(adapter.todayDate)) {
                orderDateView.setText(OrdersAdapter.timeFormat.format(dateAdd));
            } else {
                orderDateView.setText(OrdersAdapter.dayMonthTimeFormat.format(dateAdd));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }



        // OPEN hides the icon with INVISIBLE, so its space in the row is kept. PRINTED and CLOSED
        // share one icon. States not listed here leave the icon as it was.
        switch (order.getState()) {
            case CheckResultCodes.OPEN:
                statusIcon.setVisibility(View.INVISIBLE);
                break;
            case CheckResultCodes.PRINTED:
            case CheckResultCodes.CLOSED:
                statusIcon.setImageResource(R.drawable.ic_status_printed);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case CheckResultCodes.PRECHECK:
                statusIcon.setImageResource(R.drawable.ic_status_precheck);
                statusIcon.setVisibility(View.VISIBLE);
                break;


        }
    }
}
