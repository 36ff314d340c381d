/*
 * Lays out a pre-check as an expandable list. Each group is an order line with its number, price
 * times quantity and amount, and its children are that line's sub-items. A line with a discount id
 * gets an extra first child showing the discount's name, percent and sum, so child counts and
 * positions shift by one for such lines. Rows are inflated anew on every call, and drawing a group
 * also expands it.
 */
package ru.wellalix.restaurant.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;

public final class PrecheckExpandableAdapter extends BaseExpandableListAdapter {

  private final List groups;
  /**
   * Maps discount id to display name; addGroups replaces it whole and clear resets it to an empty
   * map.
   */
  private Map discountNames;
  /**
   * Read once at construction, so a currency changed later appears only in a new adapter.
   */
  private String currencySymbol;
  private final Context context;

  public PrecheckExpandableAdapter(Context context) {
    groups = new LinkedList();
    discountNames = Collections.emptyMap();
    this.currencySymbol = AppPreferences.getInstance().getCurrency();
    this.context = context;
  }

  public void clear() {
    groups.clear();
    discountNames = Collections.emptyMap();
    notifyDataSetChanged();
  }

  /**
   * Appends to the existing groups but replaces the discount map, so the new map must also hold
   * names for earlier groups.
   */
  public void addGroups(List items, Map discounts) {
    groups.addAll(items);
    discountNames = discounts;
    notifyDataSetChanged();
  }

  private NamedOrderItem getChildItem(int groupPosition, int childPosition) {
    return ((NamedOrderItem) groups.get(groupPosition)).getChildren().get(childPosition);
  }

  private NamedOrderItem getGroupItem(int position) {
    return (NamedOrderItem) groups.get(position);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return getChildItem(groupPosition, childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {
    View row;
    NamedOrderItem group = getGroupItem(groupPosition);
    // A group with a discount shows it as its first child row
    if (!TextUtils.isEmpty(group.getDiscountId()) && childPosition == 0) {
      row = View.inflate(context, R.layout.list_element_discount, null);
      TextView nameLabel = (TextView) row.findViewById(R.id.label_discount_name);
      TextView percLabel = (TextView) row.findViewById(R.id.label_discount_perc);
      TextView sumLabel = (TextView) row.findViewById(R.id.label_discount_sum);

      NamedOrderItem item = getGroupItem(groupPosition);
      String discountName = (String) discountNames.get(item.getDiscountId());
      // An id with no entry, or with an empty name, falls back to the default discount label.
      nameLabel.setText(TextUtils.isEmpty(discountName) ? context.getString(R.string.default_discount_name)
          : discountName);

      // The percent is shown with four decimals inside parentheses; the doubled % prints a literal
      // sign.
      percLabel.setText(String.format("(%.4f%%)", item.getDiscountPercent()));
      sumLabel.setText(String.format("=%.2f %s", item.getDiscountSum(), currencySymbol));
    } else {
      // Child position 0 is the discount row, so items start at 1. For example, with a discount
      // and two items, position 2 maps to item 1.
      int actualPosition = childPosition;
      if (!TextUtils.isEmpty(group.getDiscountId()))
        actualPosition--;
      // convertView is ignored, so each call inflates a row and looks up its views again.
      row = View.inflate(context, R.layout.list_element_precheck, null);
      TextView titleLabel = (TextView) row.findViewById(R.id.label_title);
      TextView priceLabel = (TextView) row.findViewById(R.id.label_dish_price);
      TextView totalLabel = (TextView) row.findViewById(R.id.label_dish_total);

      NamedOrderItem item = getChildItem(groupPosition, actualPosition);
      titleLabel.setText(String.format(" -- %s", item.getProductName()));
      // Unit price with two decimals times quantity with three, followed by a fixed unit suffix.
      priceLabel.setText(String.format("%.2f * %.3f %s", item.getPrice(), item.getCount(),
          "\u043f\u043e\u0440."));
      totalLabel.setText(String.format("=%.2f %s", item.getAmount(), currencySymbol));
    }
    return row;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // For a discounted line with two sub-items this returns 3.
    NamedOrderItem group = (NamedOrderItem) groups.get(groupPosition);
    int count = ((NamedOrderItem) groups.get(groupPosition)).getChildren().size();
    if (!TextUtils.isEmpty(group.getDiscountId()))
      count++;
    return count;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return getGroupItem(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    View row = View.inflate(context, R.layout.list_element_precheck, null);
    TextView titleLabel = (TextView) row.findViewById(R.id.label_title);
    TextView priceLabel = (TextView) row.findViewById(R.id.label_dish_price);
    TextView totalLabel = (TextView) row.findViewById(R.id.label_dish_total);

    NamedOrderItem item = getGroupItem(groupPosition);
    // Groups are numbered from 1 in the title.
    titleLabel.setText(String.format("%d) %s", groupPosition + 1, item.getProductName()));
    priceLabel.setText(String.format("%.2f * %.3f %s", item.getPrice(), item.getCount(),
        "\u043f\u043e\u0440."));
    totalLabel.setText(String.format("=%.2f %s", item.getAmount(), currencySymbol));
    ((ExpandableListView) parent).expandGroup(groupPosition);
    return row;
  }

  @Override
  public boolean hasStableIds() {
    // Every id is 0, so ids are reported as unstable.
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return false;
  }

}
