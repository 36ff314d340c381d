/*
 * Backs an Android list that shows an order's dishes, grouped under course header rows when the
 * order is new. setItems stores the raw items and calls the overridden notifyDataSetChanged, which
 * rebuilds the flat rows list using the shared SeatManager, so setCourseState must run before
 * setItems. getView then inflates a header for each CourseSection row and a dish view for each
 * DishRow, wiring buttons, touch and long-press handlers to the OrderItemListener. Tapping a
 * header changes the selected seat in the SeatManager and triggers a rebuild.
 */
package ru.wellalix.restaurant.order.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.orders.SeatManager;
import ru.wellalix.restaurant.ui.order.OrderItemListener;
import ru.wellalix.restaurant.ui.order.OrderSwipeListener;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.restaurant.util.TimeUtils;
import ru.wellalix.restaurant.view.NumberedButton;

public final class OrderAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Flat display list of CourseSection and DishRow objects derived from items; it is replaced
	 * wholesale on each rebuild.
	 */
	private List rows = Collections.emptyList();
	/**
	 * Raw order items as last passed to setItems; canceled ones stay here but are left out of
	 * rows.
	 */
	List items = Collections.emptyList();
	SeatManager courseState;
	OrderItemListener listener;
	Locale locale;
	private final SimpleDateFormat minuteFormat;
	private final SimpleDateFormat timeFormat;
	/**
	 * Holds the time of the last rebuild; getView resets it to zero on every call.
	 */
	long lastUpdate;

	{
		// Both formats use GMT+0 so an elapsed duration in milliseconds prints as hours of elapsed
		// time, not local clock time. For example, 3,900,000 ms becomes "01:05:00".
		locale = Resources.getSystem().getConfiguration().locale;
		minuteFormat = new SimpleDateFormat("mm:ss", locale);
		timeFormat = new SimpleDateFormat("HH:mm:ss", locale);
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		lastUpdate = 0;
	}

	public OrderAdapter(Context context) {
		this.context = context;
	}

	public ListRow getRow(int position) {
		return (ListRow) rows.get(position);
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setCourseState(SeatManager courseState) {
		this.courseState = courseState;
	}

	public void setListener(OrderItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return getRow(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 1 marks a course header and 2 a dish row; getView branches on exactly these values.
	 */
	@Override
	public int getItemViewType(int position) {
		return getRow(position).isSection() ? 1 : 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (lastUpdate != 0) {
			lastUpdate = 0;
		}
		int type = getItemViewType(position);
		// A new view is inflated on every call; convertView is not reused.
		View view = null;
		if (type == 1) {
			final CourseSection courseSection = (CourseSection) getRow(position);
			view = LayoutInflater.from(context).inflate(R.layout.section_course, parent, false);

			final TextView lblCourse = (TextView) view.findViewById(R.id.lbl_course);
			final TextView lblCourseDelay = (TextView) view.findViewById(R.id.lbl_course_delay);
			final ImageButton btnLater = (ImageButton) view.findViewById(R.id.btn_later);
			lblCourse.setText(courseSection.getTitle());
			// A header shows its time only when positive: at or above 3,600,000 ms it uses
			// HH:mm:ss, below that mm:ss, so 125,000 ms prints as 02:05.
			if (courseSection.getTime() > 0) {
				if (courseSection.getTime() >= TimeUnit.HOURS.toMillis(1)) {
					lblCourseDelay.setText(timeFormat.format(new Date(courseSection.getTime())));
				} else {
					lblCourseDelay.setText(minuteFormat.format(new Date(courseSection.getTime())));
				}
			} else {
				lblCourseDelay.setVisibility(View.INVISIBLE);
			}

			// Only courses that still contain new dishes can be postponed
			btnLater.setOnClickListener(v -> {
				boolean needMarkLater = false;
				int number = courseSection.getNumber();
				for (NamedOrderItem dish : (List<NamedOrderItem>) items) {
					if (dish.getRowIndex() == number
							&& dish.getStatus() == OrderStatus.NEW.getCode()) {
						needMarkLater = true;
						break;
					}
				}
				if (needMarkLater && listener != null) {
					// Passes the course number and its later time converted from milliseconds to
					// whole minutes; integer division truncates, so 900,000 ms gives 15 and 90,000
					// ms gives 1.
					listener.onQuantityChanged(
							courseSection.getNumber(),
							(int) (courseState.getLaterTime(courseSection.getNumber()) / (60 * 1000)));
				}
			});

			// Highlights the header of the course currently selected in the shared SeatManager.
			if (courseState.getSelectedSeat() == courseSection.getNumber()) {
				view.setBackgroundColor(context.getResources().getColor(R.color.dark_grey));
			}
			// Rebuilding and redrawing after the selection change moves the highlight to the
			// tapped header.
			view.setOnClickListener(v -> {
				courseState.setSelectedSeat(courseSection.getNumber());
				notifyDataSetChanged();
			});
		} else if (type == 2) {
			NamedOrderItem dish = ((DishRow) getRow(position)).getDish();
			// Dishes with modifiers go through createDishView; the rest get a simpler layout built
			// inline, with a swipe touch listener and a delete button.
			if (dish.isHasMods()) {
				view = createDishView(dish, position);
			} else {
				view = View.inflate(context, R.layout.list_element_order_item_without_mods, null);
				TextView lblTitle = (TextView) view.findViewById(R.id.label_title);
				TextView lblQuantity = (TextView) view.findViewById(R.id.label_dish_count);
				TextView lblPrice = (TextView) view.findViewById(R.id.label_dish_price);
				TextView lblAddTime = (TextView) view.findViewById(R.id.lable_last_mod_time);
				View containerLater = view.findViewById(R.id.container_later_time);
				TextView lblLaterTime = (TextView) view.findViewById(R.id.lable_later_time);
				ImageView imgLater = (ImageView) view.findViewById(R.id.img_later);
				// Title is the priority, two spaces, then the product name; count shows three
				// decimals and price two.
				lblTitle.setText(String.format("%d  %s", dish.getPriority(), dish.getProductName()));
				lblQuantity.setText(String.format("%.3f", dish.getCount()));
				lblPrice.setText(String.format("%.2f", dish.getTotalWithChildren()));
				// Shows the five characters at positions 11 to 15 of the add-date string, so that
				// string must be at least 16 characters long.
				lblAddTime.setText(dish.getDateAdd().substring(11, 16));
				view.setOnTouchListener(new OrderSwipeListener(listener, dish));
				view.findViewById(R.id.btn_delete).setOnClickListener(v -> {
					if (listener != null) {
						listener.onItemAmountChanged(dish, 3);
					}
				});
				if (!(dish.getStatus() == OrderStatus.NEW.getCode())) {
					view.setBackgroundColor(context.getResources().getColor(R.color.light_green));
				}
				if(dish.getLater() != 0){
					containerLater.setVisibility(View.VISIBLE);
					// Due time is the parsed add time plus the later value in minutes, so a later
					// value of 10 adds 600,000 ms.
					long laterTime = TimeUtils.parseTimestamp(dish.getDateAdd()) + dish.getLater() * 60 * 1000;
					lblLaterTime.setText(TimeUtils.formatTime(laterTime));
					// The green alarm means more than one minute remains before the due time;
					// otherwise the icon is red.
					if(laterTime - 60 * 1000 > System.currentTimeMillis()){
						imgLater.setImageResource(R.drawable.alarm_green);
					} else {
						imgLater.setImageResource(R.drawable.alarm_red);
					}
				} else {
					containerLater.setVisibility(View.INVISIBLE);
				}
			}
			// Applies to both layouts: long press to remove is attached for every dish whose type
			// is not 4.
			if (dish.getType() != 4) {
				view.setOnLongClickListener(new DishLongClickListener(listener, dish));
			}
		}
		return view;
	}

	/**
	 * Builds the view for a dish with modifiers; n is the row position and is shown on the edit
	 * button.
	 */
	private View createDishView(NamedOrderItem dish, int n) {
		View orderItem = View.inflate(context, R.layout.new_list_element_order_item, null);
		TextView lblTitle = (TextView) orderItem.findViewById(R.id.label_title);
		TextView lblQuantity = (TextView) orderItem.findViewById(R.id.label_dish_count);
		TextView lblPrice = (TextView) orderItem.findViewById(R.id.label_dish_price);
		TextView lblAddTime = (TextView) orderItem.findViewById(R.id.lable_last_mod_time);
		NumberedButton btnEditModifications = (NumberedButton) orderItem.findViewById(R.id.btn_edit_mods);
		LinearLayout modsContainer = (LinearLayout) orderItem.findViewById(R.id.container_mods);
		View containerLater = orderItem.findViewById(R.id.container_later_time);
		TextView lblLaterTime = (TextView) orderItem.findViewById(R.id.lable_later_time);
		ImageView imgLater = (ImageView) orderItem.findViewById(R.id.img_later);
		lblTitle.setText(String.format("%d  %s", dish.getPriority(), dish.getProductName()));
		lblQuantity.setText(String.format("%.3f", dish.getCount()));
		lblPrice.setText(String.format("%.2f", dish.getTotalWithChildren()));
		lblAddTime.setText(dish.getDateAdd().substring(11, 16));
		btnEditModifications.setNumber(n);
		btnEditModifications.setOnClickListener(new EditDishListener(listener, dish));
		// Editing modifiers is offered only while the dish is still NEW.
		if (dish.getStatus() == OrderStatus.NEW.getCode()) {
			btnEditModifications.setVisibility(View.VISIBLE);
		} else {
			btnEditModifications.setVisibility(View.GONE);
		}
		// Adds one child row with name and count for each modifier left after withoutDeleted
		// filters the children.
		for (NamedOrderItem mod : CommonUtils.withoutDeleted(dish.getChildren())) {
			View orderModsItem = View.inflate(context, R.layout.list_child_element_order_item, null);
			TextView lblModTitle = (TextView) orderModsItem.findViewById(R.id.label_mod_name);
			TextView lblModQuantity = (TextView) orderModsItem.findViewById(R.id.label_mod_count);
			lblModTitle.setText(mod.getProductName());
			lblModQuantity.setText(String.format("%.3f", mod.getCount()));
			modsContainer.addView(orderModsItem, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (!(dish.getStatus() == OrderStatus.NEW.getCode())) {
			orderItem.setBackgroundColor(context.getResources().getColor(R.color.light_green));
		}
		if (dish.getLater() != 0) {
			containerLater.setVisibility(View.VISIBLE);
			long laterTime = TimeUtils.parseTimestamp(dish.getDateAdd()) + dish.getLater() * 60 * 1000;
			lblLaterTime.setText(TimeUtils.formatTime(laterTime));
			if (laterTime - 60 * 1000 > System.currentTimeMillis()) {
				imgLater.setImageResource(R.drawable.alarm_green);
			} else {
				imgLater.setImageResource(R.drawable.alarm_red);
			}
		} else {
			containerLater.setVisibility(View.INVISIBLE);
		}
		return orderItem;
	}

	@Override
	public void notifyDataSetChanged() {
		List newItems = items;
		boolean isNewOdrer = courseState.isNewOrder();
		SparseBooleanArray seats = courseState.getOccupiedSeats();
		List rs = new ArrayList();
		if (isNewOdrer) {
			// Group dishes under a section row per occupied course
			int j = 0;
			for (int i = 1; i <= seats.size(); i++) {
				if (seats.get(i)) {
					long time = 0;
					// The header time comes from the first item not yet consumed, which may be
					// canceled or belong to a later course; with no items left it stays 0 and the
					// delay label is hidden.
					if (j < newItems.size()) {
						NamedOrderItem dish = (NamedOrderItem) newItems.get(j);
						time = dish.getTimeAdded();
					}
					CourseSection section = new CourseSection(
							i, time, String.format(
									App.getInstance().getString(R.string.course_number), i));
					rs.add(section);
					// Consumes items while they belong to course i, skipping canceled ones, which
					// relies on items being ordered by row index. For example, occupied courses 1
					// and 2 with items in rows 1, 1, 2 give header 1, two dishes, header 2, one
					// dish.
					for (; j < newItems.size(); ) {
						NamedOrderItem dish = (NamedOrderItem) newItems.get(j);
						if (dish.getStatus() == OrderStatus.CANCELED.getCode()) {
							j++;
							continue;
						} else {
							if (dish.getRowIndex() != i) {
								break;
							}
							DishRow row = new DishRow(dish);
							rs.add(row);
							j++;
						}
					}
				}
			}
		} else {
			// Outside a new order, every non-canceled item becomes a dish row and no headers are
			// added.
			for (Object amItem : newItems) {
				if (((NamedOrderItem) amItem).getStatus() != OrderStatus.CANCELED.getCode()) {
					DishRow row = new DishRow((NamedOrderItem) amItem);
					rs.add(row);
				}
			}
		}
		this.rows = rs;
		super.notifyDataSetChanged();
		this.lastUpdate = System.currentTimeMillis();
	}
}
