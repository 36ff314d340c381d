/*
 * Feeds an ExpandableListView with one group row per area and one child row per object in that
 * area, reading both from a list of areas that callers replace through setAreas. Group rows show
 * the area name and an arrow that follows expansion. Child rows show the object name with its free
 * and total seat counts, colored by how booked the object is. One group/child pair can be marked
 * through setSelection and is tinted when its row is bound.
 */
package ru.wellalix.restaurant.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject2;

public final class AreaExpandableAdapter extends BaseExpandableListAdapter {

  private final Context context;
  private final LayoutInflater inflater;
  /**
   * Raw list whose elements are cast to Area on every read; it starts empty so both counts are
   * zero before setAreas is called.
   */
  private List areas;
  /**
   * -1 in both selection fields means no row is selected, since list positions are never negative.
   */
  private int selectedGroup = -1;
  private int selectedChild = -1;

  public AreaExpandableAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    areas = new LinkedList();
  }

  private Area getArea(int position) {
    return (Area) areas.get(position);
  }

  public List getAreas() {
    return areas;
  }

  /**
   * Only records the positions and redraws nothing, so the tint appears when the list next binds
   * that row.
   */
  public void setSelection(int groupPosition, int childPosition) {
    selectedChild = childPosition;
    selectedGroup = groupPosition;
  }

  /**
   * Keeps the caller's list itself rather than a copy, then tells the list view to rebind every
   * row.
   */
  public void setAreas(List areas) {
    this.areas = areas;
    notifyDataSetChanged();
  }

  public AreaObject2 getObject(int groupPosition, int childPosition) {
    return ((Area) areas.get(groupPosition)).getObjects().get(childPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return getObject(groupPosition, childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return groupPosition + childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {
    ObjectViewHolder holder = null;

    // A view with no tag has no holder to reuse, so the row layout is inflated and its labels are
    // looked up anew.
    if (convertView == null || convertView.getTag() == null) {
      convertView = inflater.inflate(R.layout.lsit_element_area_object, null);

      holder = new ObjectViewHolder();
      holder.objectNameLabel = (TextView) convertView.findViewById(R.id.label_object);
      holder.freeSeatsLabel = (TextView) convertView.findViewById(R.id.label_free_seats);
      holder.allSeatsLabel = (TextView) convertView.findViewById(R.id.label_all_seats);
      holder.titleDash = (TextView) convertView.findViewById(R.id.title_dash);
    } else {
      holder = (ObjectViewHolder) convertView.getTag();
    }

    AreaObject2 object = getObject(groupPosition, childPosition);
    holder.objectNameLabel.setText(object.getName());
    holder.allSeatsLabel.setText(String.valueOf(object.getSeats()));
    // Free seats are total minus booked, e.g. 4 seats with 1 booked shows 3 free of 4.
    holder.freeSeatsLabel.setText(String.valueOf(object.getSeats() - object.getBookedSeats()));
    Resources resources = context.getResources();
    // Green when nothing is booked, orange while some but not all seats are taken, and red
    // otherwise, which covers a full object and any booked count above the seat count. With 4
    // seats, 0 booked is green, 1 to 3 is orange, and 4 or more is red.
    if (object.getBookedSeats() == 0) {
      holder.titleDash.setTextColor(resources.getColor(R.color.green));
      holder.freeSeatsLabel.setTextColor(resources.getColor(R.color.green));
      holder.allSeatsLabel.setTextColor(resources.getColor(R.color.green));
    } else if (object.getBookedSeats() < object.getSeats()) {
      holder.titleDash.setTextColor(resources.getColor(R.color.orange));
      holder.freeSeatsLabel.setTextColor(resources.getColor(R.color.orange));
      holder.allSeatsLabel.setTextColor(resources.getColor(R.color.orange));
    } else {
      holder.titleDash.setTextColor(resources.getColor(R.color.red));
      holder.freeSeatsLabel.setTextColor(resources.getColor(R.color.red));
      holder.allSeatsLabel.setTextColor(resources.getColor(R.color.red));
    }

    // Only the stored group/child pair gets the highlight background.
    if (childPosition == selectedChild && groupPosition == selectedGroup) {
      convertView.setBackgroundColor(resources.getColor(R.color.orange_selection));
    }

    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return ((Area) areas.get(groupPosition)).getObjects().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return getArea(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return areas.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    AreaViewHolder holder = null;
    // The holder is attached with setTag so a recycled group row skips the findViewById lookups.
    if (convertView == null || convertView.getTag() == null) {
      convertView = inflater.inflate(R.layout.list_group_element_area, null);

      holder = new AreaViewHolder();
      holder.areaNameLabel = (TextView) convertView.findViewById(R.id.label_area_name);
      holder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow);

      convertView.setTag(holder);
    } else {
      holder = (AreaViewHolder) convertView.getTag();
    }

    Area area = getArea(groupPosition);
    holder.areaNameLabel.setText(area.getName());
    // The arrow points up for an expanded group and down for a collapsed one.
    if (isExpanded) {
      holder.arrowIcon.setImageResource(R.drawable.arrow_up);
    } else {
      holder.arrowIcon.setImageResource(R.drawable.arrow_down);
    }

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

}
