/*
 * Creates and fills the order rows for the list and holds the format patterns that OrderViewHolder
 * reads. These patterns are static, so every adapter instance shares them. The constructor also
 * rewrites the sum pattern for the currency stored in preferences. The row layout is picked from
 * the viewType field, not from the viewType argument that RecyclerView passes in.
 */
package ru.wellalix.restart.waiter.ui.phone.orders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.wellalix.restart.waiter.ui.phone.base.ItemAdapter;
import ru.wellalix.restart.waiter.ui.phone.base.ItemClickListener;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Order;

public final class OrdersAdapter extends ItemAdapter {



    /**
     * This default is replaced in the constructor as soon as any adapter is built.
     */
    static String sumFormat = "%.2f руб.";
    static String numberFormat = "№%s";
    static SimpleDateFormat isoTimestampFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.getDefault());
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    static SimpleDateFormat dayMonthTimeFormat = new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault());
    static SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    /**
     * 1 selects item_object_order and any other value selects item_order. setObjectLayout only
     * affects holders created after it is called.
     */
    private int viewType = 2;

    public final void setObjectLayout() {
        viewType = 1;
    }


    String todayDate;

    public OrdersAdapter(ItemClickListener listener) {
        super(listener);
        // With a stored currency C, a total of 12.5 formats as "12.50 C". The decimal separator
        // follows the default locale.
        sumFormat = "%.2f "+ AppPreferences.getInstance().getCurrency();
        // Today's date is fixed when the adapter is built, so rows compare against that day even
        // after midnight passes.
        todayDate = dayMonthYearFormat.format(new Date());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (this.viewType == 1) {
            layout = R.layout.item_object_order;
        } else {
            layout = R.layout.item_order;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new OrderViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder h = (OrderViewHolder) holder;
        // The items held by ItemAdapter must be Order instances, or this cast fails.
        Order o = (Order) items.get(position);
        h.bind(o);
    }
}
