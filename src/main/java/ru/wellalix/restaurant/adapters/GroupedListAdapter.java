/*
 * Shows ModGroup objects as expandable groups with their Mod entries as children, plus one
 * trailing group after the real ones whose children are a separate Mod list. Positions 0 to
 * groups.size()-1 map to the real groups, and position groups.size() maps to extraGroup.
 * getGroupCount adds one for that trailing group, and every position-based method repeats this
 * mapping. setData replaces both lists and refreshes the view. The trailing group draws an empty
 * header and is expanded whenever that header is drawn, so its children appear without a tap.
 */
package ru.wellalix.restaurant.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup;

public final class GroupedListAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty, so before setData the adapter reports exactly one group, the trailing one,
     * with no children.
     */
    private List<ModGroup> groups = Collections.emptyList();
    // Trailing group, shown after all real groups, holding the separate mods list
    private final ModGroup extraGroup = new ModGroup();
    private final Context context;
    private LayoutInflater inflater;

    public GroupedListAdapter(final Context context) {
        super();
        // The trailing group gets an empty list, so getChildrenCount and getGroupChild can run on
        // it before setData.
        extraGroup.setModsList(Collections.emptyList());
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Maps a position to its group. For example, with three real groups, positions 0 to 2 return
     * those groups and position 3 returns extraGroup.
     */
    public ModGroup getOrderGroup(final int position) {
        return position == groups.size() ? extraGroup : groups.get(position);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroupChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final View view2;
        ExpandableChildHolder holder;

        if (view != null && view.getTag() != null) {
            view2 = view;
            holder = (ExpandableChildHolder) view2.getTag();
        } else {
            // The first child of the last group, which is the trailing group, uses the layout with
            // a top shadow; every other child uses the plain layout.
            if (groupPosition == getGroupCount() - 1 && childPosition == 0) {
                view2 = inflater.inflate(R.layout.list_element_shadow_top, null);
            } else {
                view2 = inflater.inflate(R.layout.list_element, null);
            }

            holder = new ExpandableChildHolder();
            holder.label = (TextView) view2.findViewById(R.id.label);
        }

        final Mod child = getGroupChild(groupPosition, childPosition);
        holder.label.setText(child.getName());

        return view2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same mapping as getOrderGroup: the position equal to groups.size() counts the
        // trailing group's mods.
        return 
            groupPosition == groups.size()
            ? extraGroup.getModsList().size()
            : groups.get(groupPosition).getModsList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getOrderGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // One more than the real groups, to make room for the trailing group at the end.
        return groups.size() + 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final View view2;
        final ModGroup group = getOrderGroup(groupPosition);
        // The parent is cast so that the trailing group can be expanded from here.
        final ExpandableListView ele = (ExpandableListView) parent;

        if (group != extraGroup) {
            // Real group headers are inflated on every call; the view passed in for reuse is
            // ignored.
            view2 = inflater.inflate(R.layout.list_group_element, null);
            view2.setBackgroundColor(context.getResources().getColor(R.color.grey_background));

            TextView label = (TextView) view2.findViewById(R.id.label);
            // Range groups show their count and maximum. For example, a group named Sauce with
            // count 1 and maximum 3 shows "Sauce (1/3)". Both values are cast to int, so any
            // fractional part is dropped.
            if(group.isUseRange()) {
                label.setText(String.format("%s (%d/%d)", group.getName(), (int)group.getCount(), (int)group.getMaxCount()));
            } else {
                label.setText(group.getName());
            }

        } else {
            view2 = inflater.inflate(R.layout.list_group_element_empty, null);
            // When there are no real groups, the trailing header is the only one, and its shadow
            // is hidden.
            if(getGroupCount() == 1) {
                view2.findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
            }
            // Expanding the trailing group each time its header is drawn keeps its children shown
            // at all times.
            ele.expandGroup(groupPosition);
        }

        return view2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the child Mod by the same group mapping, casting the list element to Mod.
     */
    public Mod getGroupChild(final int groupPosition, final int childPosition) {
        return groupPosition == groups.size()
               ? (Mod) extraGroup.getModsList().get(childPosition)
               : (Mod) groups.get(groupPosition).getModsList().get(childPosition);
    }

    /**
     * Both lists are required, and a null list throws at once. They are stored as given rather
     * than copied, so later changes the caller makes to them show after the next refresh.
     */
    public void setData(final List<ModGroup> groups, final List<Mod> deps) {
        if(groups == null) {
            throw new NullPointerException("grpsList is null");
        }
        if(deps == null) {
            throw new NullPointerException("modsList is null");
        }
        this.groups = groups;
        this.extraGroup.setModsList(deps);
        notifyDataSetChanged();
    }

    /**
     * Compares by identity, so only the adapter's own trailing group matches, even if another
     * group holds equal data.
     */
    public boolean isExtraGroup(final ModGroup group) {
        return group == extraGroup;
    }
}
