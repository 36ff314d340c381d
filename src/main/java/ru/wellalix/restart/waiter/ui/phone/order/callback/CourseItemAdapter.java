/*
 * Shows an order as one RecyclerView list that mixes course header rows (view type 0, Course
 * objects) with dish rows (view type 1, NamedOrderItem objects), each dish placed after the header
 * of its course. Three row indexes hold UI state: selectedPos marks the chosen header,
 * highlightedPos the dish whose action panel is open, and pendingPos must be -1 for that panel to
 * show. The mutating methods edit the inherited items list, shift the stored indexes when rows
 * move, and send notify calls so only the affected rows rebind. Clicks from the view holders reach
 * the course and dish listeners through the static helpers.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.base.ItemAdapter;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;

public final class CourseItemAdapter extends ItemAdapter {

    /**
     * onCourseClick forwards to onDelayChanged and onCourseActionClick to onDelayConfirmed; either
     * listener may be null, and then the event is dropped.
     */
    DelayDialogCallback courseListener;
    ItemActionListener dishListener;
    /**
     * Supplies the currency text appended to each dish cost.
     */
    private AppPreferences settings = AppPreferences.getInstance();
    /**
     * Adapter position of the selected course header, or -1 for none; insertDish and removeDish
     * shift it so it keeps pointing at the same row.
     */
    private int selectedPos = -1;
    /**
     * Adapter position of the dish whose panel is open, or -1; onBindViewHolder clears it itself
     * when the dish there does not qualify for editing.
     */
    private int highlightedPos = -1;
    /**
     * Set back to -1 by selectDish; a dish panel is drawn only while this is -1.
     */
    private int pendingPos = -1;

    public CourseItemAdapter(DelayDialogCallback courseListener,
                             ItemActionListener dishHolderListener) {
        this.courseListener = courseListener;
        this.dishListener = dishHolderListener;
    }

    /**
     * The static helpers let view holders reach the listeners through the adapter passed to them,
     * without holding the listeners themselves.
     */
    static void onCourseActionClick(CourseItemAdapter adapter, int index) {
        if (adapter.courseListener != null) {
            adapter.courseListener.onDelayConfirmed(index);
        }
    }

    static void onItemActionClick(CourseItemAdapter adapter, int action, NamedOrderItem item) {
        if (adapter.dishListener != null) {
            adapter.dishListener.onItemAction(action, item);
        }
    }

    static void onCourseClick(CourseItemAdapter adapter, int index) {
        if (adapter.courseListener != null) {
            adapter.courseListener.onDelayChanged(index);
        }
    }

    /**
     * Type 0 inflates a course header and type 1 a dish row, each holder getting this adapter for
     * callbacks; any other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 0: {
                view = inflater.inflate(R.layout.item_course, parent, false);
                viewHolder = new CourseViewHolder(view, this);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.new_item_order_item, parent, false);
                viewHolder = new DishViewHolder(view, this);
                break;
            }
            default: {
                break;
            }
        }
        return viewHolder;
    }

    /**
     * Linear scan for the header whose course number equals n; the first match wins, and -1 means
     * no header has that number.
     */
    private int findCoursePosition(int n) {
        int pos = -1;
        final int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Object item = getItem(i);
            if (item instanceof Course) {
                if (((Course) item).getCourseNumber() == n) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Appends at the very end without looking at course order, and notifies only the new last
     * position.
     */
    public final void addCourse(Course item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The old row is rebound only if a panel was open, so calling this with nothing highlighted
     * sends no notify.
     */
    public final void clearSelection() {
        final int oldPos = highlightedPos;
        highlightedPos = -1;
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
    }

    /**
     * Removing and re-adding at the same index keeps the list size, so selectedPos and
     * highlightedPos stay valid and only this row rebinds.
     */
    public final void replaceDish(NamedOrderItem item) {
        final int pos = indexOf(item);
        items.remove(pos);
        items.add(pos, item);
        notifyItemChanged(pos);
    }

    /**
     * Both the old and the new header are rebound so the old one drops its selected colors. An
     * unknown courseNumber sets selectedPos to -1 and refreshes only the old row.
     */
    public final void selectCourse(int courseNumber) {
        int oldPos = selectedPos;
        int pos = selectedPos = findCoursePosition(courseNumber);
        Log.i("CourseItemAdapter", "prevPos: " + oldPos + " curPos: " + selectedPos);
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        if (pos != -1) {
            notifyItemChanged(pos);
        }
    }

    /**
     * With placeFirst, the dish goes after the last dish of the course whose number equals
     * dish.getRowIndex(); otherwise it is appended. Example: rows [C1, d, d, C2] and a course-1
     * dish give header 0, the scan from 1 stops at 3 on C2, so the dish is inserted at 3 and C2
     * moves to 4.
     */
    public final void insertDish(NamedOrderItem dish, boolean placeFirst) {
        if (placeFirst) {
            int position = -1;
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                if (getItemViewType(i) == 0) {
                    int courseNum = ((Course) getItem(i)).getCourseNumber();
                    if (courseNum == dish.getRowIndex()) {
                        position = i;
                        break;
                    }
                }
            }
            // If no header has the dish's course number, nothing is inserted and no notify is
            // sent.
            if (position != -1) {
                ++position;
                if (position != size) {
                    while (position < size && getItemViewType(position) == 1) {
                        ++position;
                    }
                }
                items.add(position, dish);
                // Rows at or after the insert point slide down by one, so indexes there are
                // bumped; in the example above selectedPos 3 becomes 4.
                if (selectedPos >= position) {
                    ++selectedPos;
                }
                if (highlightedPos >= position) {
                    ++highlightedPos;
                }
                notifyItemInserted(position);
            }
        } else {
            // The appended dish is not tied to any header position, and the stored indexes need no
            // shift because every existing row keeps its index.
            items.add(dish);
            final int size = items.size();
            notifyItemInserted(size - 1);
        }
    }

    /**
     * Always closes the open panel. selectedPos moves up by one when it lay after the removed row.
     * With the panel on row 5 and row 2 removed, the old highlighted dish now sits at 4, and that
     * row is rebound.
     */
    public final void removeDish(NamedOrderItem item) {
        int position = indexOf(item);
        final int oldPos = highlightedPos;
        highlightedPos = -1;
        items.remove(position);
        notifyItemRemoved(position);
        if (selectedPos > position) {
            --selectedPos;
        }
        // Skipped when the highlighted row was the one removed, since it no longer exists.
        if (oldPos != -1 && oldPos != position) {
            notifyItemChanged(oldPos > position ? oldPos - 1 : oldPos);
        }
    }

    /**
     * Clears highlightedPos whatever it was, then rebinds this item's row if it is in the list.
     */
    public final void deselectDish(NamedOrderItem item) {
        int position = items.indexOf(item);
        highlightedPos = -1;
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Works as a toggle: choosing the highlighted dish again rebinds it once with highlightedPos
     * cleared, closing its panel, while choosing another dish rebinds both rows. A dish not in the
     * list leaves highlightedPos at -1.
     */
    public final void selectDish(NamedOrderItem dish) {
        int deselected = highlightedPos;
        highlightedPos = items.indexOf(dish);
        pendingPos = -1;
        if (deselected != -1) {
            notifyItemChanged(deselected);
        }
        // The notify above only posts a rebind, so clearing here is seen when the row is drawn.
        if (deselected == highlightedPos) {
            highlightedPos = -1;
        }
        if (highlightedPos != -1) {
            notifyItemChanged(highlightedPos);
        }
    }

    /**
     * Picks the circle drawable shown beside a dish or modifier name; unlisted codes fall back to
     * grey, as 1 does.
     */
    private static int statusColorRes(int status) {
        int drawable;
        switch (status) {
            case 1:
                drawable = R.drawable.circle_grey;
                break;
            case 2:
                drawable = R.drawable.circle_yellow;
                break;
            case 3:
                drawable = R.drawable.circle_red;
                break;
            case 4:
                drawable = R.drawable.circle_yellow;
                break;
            case 5:
                drawable = R.drawable.circle_green;
                break;
            case 6:
                drawable = R.drawable.circle_blue;
                break;
            case 7:
                drawable = R.drawable.circle_yellow;
                break;
            default:
                drawable = R.drawable.circle_grey;
                break;
        }
        return drawable;
    }

    /**
     * mutate() gives this drawable its own state, so the tint does not spread to other drawables
     * loaded from the same resource; SRC_IN paints the icon shape in the given color.
     */
    private static Drawable tintedIcon(Resources r, int resId, int color) {
        Drawable iconDrawable = r.getDrawable(resId);
        Drawable wrapped = DrawableCompat.wrap(iconDrawable.mutate());
        DrawableCompat.setTint(wrapped, r.getColor(color));
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 0: {

                CourseViewHolder holder0 = (CourseViewHolder) viewHolder;
                Resources r = holder0.itemView.getResources();
                Course course = (Course) getItem(position);
                // Course number 0 is the single header getItems builds for an unlocked order; it
                // shows blank text and no delay icon.
                if (course.getCourseNumber() != 0) {
                    holder0.courseName.setText(String.format(r.getString(R.string.course_with_number), course.getCourseNumber()));
                    final String delayMinutes = String.format(r.getString(R.string.course_delay_min_pattern), course.getDelayInMinutes());
                    holder0.courseDelay.setText(delayMinutes);

                    // The selected header uses design_grey for the background and
                    // design_grey_light for the icons, other headers the reverse pair; each branch
                    // sets all three so a reused holder shows no stale colors.
                    if (position == selectedPos) {
                        holder0.itemView.setBackgroundColor(r.getColor(R.color.design_grey));
                        holder0.guestIcon.setImageDrawable(tintedIcon(r, R.drawable.ic_account, R.color.design_grey_light));
                        holder0.amountIcon.setImageDrawable(tintedIcon(r, R.drawable.ic_basket, R.color.design_grey_light));

                    } else {
                        holder0.itemView.setBackgroundColor(r.getColor(R.color.design_grey_light));
                        holder0.guestIcon.setImageDrawable(tintedIcon(r, R.drawable.ic_account, R.color.design_grey));
                        holder0.amountIcon.setImageDrawable(tintedIcon(r, R.drawable.ic_basket, R.color.design_grey));
                        holder0.guestIcon.invalidate();
                        holder0.itemView.invalidate();
                    }
                    holder0.courseDelayIcon.setVisibility(View.VISIBLE);
                } else {
                    holder0.courseName.setText("");
                    holder0.courseDelay.setText("");
                    holder0.itemView.setBackgroundColor(r.getColor(R.color.design_grey_light));
                    holder0.guestIcon.setImageDrawable(tintedIcon(r, R.drawable.ic_account, R.color.design_grey));
                    holder0.amountIcon.setImageDrawable(tintedIcon(r, R.drawable.ic_basket, R.color.design_grey));
                    holder0.courseDelayIcon.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                DishViewHolder holder1 = (DishViewHolder) viewHolder;
                Resources r = holder1.itemView.getResources();
                final NamedOrderItem dish = (NamedOrderItem) getItem(position);
                // Both branches set the background, so a recycled row never keeps the red of a
                // failed reservation.
                if (dish.isReservationFailed()) {
                    holder1.itemView.setBackgroundColor(r.getColor(R.color.red));
                } else {
                    holder1.itemView.setBackgroundResource(R.drawable.my_ripple);
                }
                // Count and cost use two decimals in the default locale, so 1.5 may show as 1.50
                // or 1,50.
                holder1.guestNum.setText(String.valueOf(dish.getPriority()));
                holder1.dishName.setText(dish.getProductName());
                holder1.dishCount.setText(String.format("%.2f", dish.getCount()));
                holder1.dishCost.setText(String.format("%.2f %s", dish.getTotalWithChildren(), settings.getCurrency()));
                // A highlighted dish keeps its panel only if its status is 1 or 5 or it is locked;
                // otherwise highlightedPos is cleared during binding, so this row draws closed and
                // later binds see no highlight.
                if (position == highlightedPos && dish.getStatus() != 1 && dish.getStatus() != 5
                        && !dish.isLocked()) {
                    highlightedPos = -1;
                }
                if (position == highlightedPos &&
                        pendingPos == -1) {
                    holder1.modifyLayout.setVisibility(View.VISIBLE);
                    // Status 1 shows the full editing set. Any other status, a removed dish's 3
                    // too, hides the buttons it does not allow, which a reused row may still show.
                    if (dish.getStatus() == 1) {
                        holder1.deleteButton.setVisibility(View.VISIBLE);
                        holder1.changeGuestNumButton.setVisibility(View.VISIBLE);
                        holder1.infoButton.setVisibility(View.VISIBLE);
                        holder1.minusButton.setVisibility(View.VISIBLE);
                        holder1.countChange.setVisibility(View.VISIBLE);
                        holder1.plusButton.setVisibility(View.VISIBLE);
                        holder1.editCountLayout.setVisibility(View.VISIBLE);
                        holder1.serveButton.setVisibility(View.GONE);
                        holder1.serveLayout.setVisibility(View.GONE);
                        holder1.countChange.setText(String.format("%.2f", dish.getCount()));

                    } else {
                        holder1.deleteButton.setVisibility(View.GONE);
                        holder1.changeGuestNumButton.setVisibility(View.GONE);
                        holder1.infoButton.setVisibility(View.GONE);
                        // Locked dishes with status 2, or 4 and above, keep the quantity editor
                        // although delete, guest and info are hidden.
                        if (dish.isLocked() &&
                                (dish.getStatus() == 2 ||
                                        dish.getStatus() >= 4)) {
                            holder1.editCountLayout.setVisibility(View.VISIBLE);
                            holder1.minusButton.setVisibility(View.VISIBLE);
                            holder1.countChange.setVisibility(View.VISIBLE);
                            holder1.plusButton.setVisibility(View.VISIBLE);
                            holder1.countChange.setText(String.format("%.2f", dish.getCount()));
                        } else {
                            holder1.editCountLayout.setVisibility(View.GONE);
                            holder1.minusButton.setVisibility(View.GONE);
                            holder1.countChange.setVisibility(View.GONE);
                            holder1.plusButton.setVisibility(View.GONE);
                        }
                        if (dish.getStatus() == 5) {
                            holder1.serveLayout.setVisibility(View.VISIBLE);
                            holder1.serveButton.setVisibility(View.VISIBLE);

                        } else {
                            holder1.serveLayout.setVisibility(View.GONE);
                            holder1.serveButton.setVisibility(View.GONE);
                        }
                    }
                    // This runs after both branches, so for any type other than 4 the info button
                    // ends up visible whatever the status.
                    if (dish.getType() == 4) {
                        holder1.infoButton.setVisibility(View.GONE);
                    } else {
                        holder1.infoButton.setVisibility(View.VISIBLE);
                    }
                } else { // Don't highlight
                    holder1.modifyLayout.setVisibility(View.GONE);
                }

                // Modifier rows are rebuilt on every bind; clearing first keeps a recycled holder
                // from showing the previous dish's modifiers.
                holder1.modifierList.removeAllViews();
                holder1.dishName.setCompoundDrawablesWithIntrinsicBounds(r.getDrawable(statusColorRes(dish.getStatus())), null, null, null);
                if (!dish.getChildren().isEmpty()) {
                    LinearLayout linearLayout = holder1.modifierList;
                    Resources r1 = linearLayout.getResources();
                    List<NamedOrderItem> mods = dish.getChildren();
                    LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
                    TextView tvDishModName;
                    TextView tvDishModCount;
                    View view;
                    // Each child gets its own inflated row with name, status circle and a
                    // whole-number count, so 1.5 shows as 2.
                    for (int i = 0, sz = mods.size(); i < sz; i++) {
                        final NamedOrderItem dishMod = mods.get(i);
                        view = inflater.inflate(R.layout.item_order_item_mod, linearLayout, false);
                        tvDishModName = ((TextView) view.findViewById(R.id.tvDishModName));
                        tvDishModName.setText(dishMod.getProductName());
                        tvDishModCount = ((TextView) view.findViewById(R.id.tvDishModCount));
                        tvDishModName.setCompoundDrawablesWithIntrinsicBounds(r1.getDrawable(statusColorRes(dishMod.getStatus())), null, null, null);
                        tvDishModCount.setText(String.format("%.0f", dishMod.getCount()));
                        linearLayout.addView(view);
                        view.setOnClickListener(NoOpClickListener.getInstance());
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The type comes from the item's class, so items must hold only Course and NamedOrderItem
     * objects; anything else throws here.
     */
    @Override
    public int getItemViewType(int position) {
        int id;
        Object item = getItem(position);
        if (item instanceof Course) {
            id = 0;
        } else if (item instanceof NamedOrderItem) {
            id = 1;
        } else {
            throw new IllegalStateException("Item at " + position + " " + item + " has unknown viewType");
        }
        return id;
    }

    /**
     * Changes the delay on the header object in place and rebinds it; an unknown course number is
     * ignored.
     */
    public void setCourseDelay(int courseNumber, int minutes) {
        int pos = findCoursePosition(courseNumber);
        if (pos != -1) {
            ((Course) getItem(pos)).setDelayInMinutes(minutes);
            notifyItemChanged(pos);
        }
    }
}
