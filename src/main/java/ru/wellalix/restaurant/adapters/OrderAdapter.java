/*
 * Shows orders in a list, one row per order. Each row gives the order's number, object, area,
 * total with currency, a status icon and the time it was added, plus its day and month when it is
 * from an earlier day. The list handed to the constructor backs the adapter directly: count, item
 * lookup and the add, remove and clear overrides all work on it and then notify the view. Status
 * icons come from StatusIndexMap, which turns an order state into one of four cases.
 */
package ru.wellalix.restaurant.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.util.TimeUtils;

public final class OrderAdapter extends ArrayAdapter {

  private final List orders;
  private final LayoutInflater inflater;
  /**
   * The three status icons are loaded once in the constructor and shared by every row.
   */
  private Drawable inactiveIcon;
  private Drawable cutleryIcon;
  private Drawable doneIcon;

  public OrderAdapter(Context context, List orderList) {
    super(context, R.layout.list_element_order);
    inflater = LayoutInflater.from(context);
    // The caller's list is kept by reference, so changes made through the adapter show in the
    // caller's list and the other way round.
    orders = orderList;
    inactiveIcon = context.getResources().getDrawable(R.drawable.cutlery_grey);
    cutleryIcon = context.getResources().getDrawable(R.drawable.cutlery);
    doneIcon = context.getResources().getDrawable(R.drawable.purchase_order_green);
  }

  public List getOrders() {
    return orders;
  }
  
  public Order getOrder(int index) {
    return (Order) orders.get(index);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void add(Object object) {
    Order order = (Order) object;
    orders.add(order);
    notifyDataSetChanged();
  }

  @Override
  public void addAll(Collection collection) {
    orders.addAll(collection);
    notifyDataSetChanged();
  }

  @Override
  public void addAll(Object[] items) {
    // Copying into an Order[] throws ArrayStoreException if any element is not an Order, before
    // anything is added.
    Order[] objects = Arrays.copyOf(items, items.length, Order[].class);
    orders.addAll(Arrays.asList(objects));
    notifyDataSetChanged();
  }

  @Override
  public void clear() {
    // super.clear() empties ArrayAdapter's own list, which this class never fills, and sends the
    // change notification that the other mutators send themselves.
    orders.clear();
    super.clear();
  }

  @Override
  public int getCount() {
    return orders.size();
  }

  @Override
  public Object getItem(int position) {
    return getOrder(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    OrderViewHolder holder = null;

    if (convertView == null || convertView.getTag() == null) {
      convertView = inflater.inflate(R.layout.list_element_order, null);

      holder = new OrderViewHolder();
      holder.orderNumberLabel = (TextView) convertView.findViewById(R.id.label_order_number);
      holder.objectLabel = (TextView) convertView.findViewById(R.id.label_object_name);
      holder.areaLabel = (TextView) convertView.findViewById(R.id.label_area_name);
      holder.priceLabel = (TextView) convertView.findViewById(R.id.label_price);
      holder.statusIcon = (ImageView) convertView.findViewById(R.id.img_status);
      holder.dateContainer = (RelativeLayout) convertView.findViewById(R.id.container_date);
      holder.dateLabel = (TextView) convertView.findViewById(R.id.label_date);
      holder.modTimeLabel = (TextView) convertView.findViewById(R.id.label_last_mod_time);

      convertView.setTag(holder);
    } else {
      holder = (OrderViewHolder) convertView.getTag();
    }

    Order order = getOrder(position);
    holder.orderNumberLabel.setText(String.valueOf(order.getNumber()));
    holder.objectLabel.setText(order.getObjectName());
    holder.areaLabel.setText(order.getAreaName());

    // Visibility is reset first because a recycled row may have been hidden for an empty order.
    holder.statusIcon.setVisibility(View.VISIBLE);
    // States start at 1; a state of 0, or one beyond the map's size, indexes outside the array and
    // throws. An unmapped state reads 0 and falls to default, which keeps whatever icon the
    // recycled view held.
    switch (StatusIndexMap.statusIndex[order.getState() - 1]) {
      case 1:
        holder.statusIcon.setVisibility(View.INVISIBLE);
        break;
      case 2:
        holder.statusIcon.setImageDrawable(inactiveIcon);
        break;
      case 3:
        holder.statusIcon.setImageDrawable(cutleryIcon);
        break;
      case 4:
        holder.statusIcon.setImageDrawable(doneIcon);
        break;
      default:
        break;
    }
    
    holder.priceLabel.setText(String.format("%.2f %s", order.getTotal(), 
        AppPreferences.getInstance().getCurrency()));
    
    // The first ten characters of the two timestamps are compared as strings. showDate is true
    // only when today's prefix sorts after the order's, meaning the order is from an earlier day.
    String orderDate = order.getDateAdd().substring(0, 10);
    boolean showDate = TimeUtils.currentTimestamp().substring(0, 10).compareTo(orderDate) > 0;
    if (showDate) {
      holder.dateContainer.setVisibility(View.VISIBLE);
      String fullDate = order.getDateAdd();
      // Characters 8-9 and 5-6 are joined with a dot, the later pair first; for a year-month-day
      // timestamp this reads day.month.
      holder.dateLabel.setText(fullDate.substring(8, 10) + "." + fullDate.substring(5, 7));
    } else {
      holder.dateContainer.setVisibility(View.INVISIBLE);
    }
    
    // Characters 11 to 15 give the hour and minute part, so every dateAdd must be at least 16
    // characters long.
    holder.modTimeLabel.setText(order.getDateAdd().substring(11, 16));

    return convertView;
  }

  @Override
  public void remove(Object object) {
    Order order = (Order) object;
    orders.remove(order);
    notifyDataSetChanged();
  }
}
