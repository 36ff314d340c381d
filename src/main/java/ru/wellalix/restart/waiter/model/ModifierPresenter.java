/*
 * Backs the modifier picker for one order item. It loads the modifier groups and the ungrouped
 * modifiers found for the item's product, sorts them by name, and restores counts from the item's
 * existing children. addModifier and removeModifier change counts within the item and group limits
 * and refresh the view, and selectGroup switches the visible list. confirm checks the minimum and
 * maximum rules, then rewrites the item's children, reusing, creating or cancelling them to match
 * the selected counts. setView must be called before any method that talks to the view.
 */
package ru.wellalix.restart.waiter.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.order.mods.ModGroup;
import ru.wellalix.restart.waiter.ui.phone.order.mods.ModItem;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.ui.mods.ModsCalculator;

public final class ModifierPresenter {
    /**
     * Groups sorted by name, each with its mods sorted by title; confirm checks each group's
     * minimum count.
     */
    private List groups;
    /**
     * Null means the ungrouped list is showing; when set, its maximum limits addModifier.
     */
    private ModGroup selectedGroup;
    private List ungrouped;
    private NamedOrderItem item;
    private ModifierView view;
    /**
     * Mods the user has picked, each listed once; they are the same objects held in groups and
     * ungrouped, so a count change shows in both places.
     */
    private List selected;
    /**
     * The list currently shown: ungrouped by default, or the selected group's mods.
     */
    private List visible;

    public ModifierPresenter(NamedOrderItem item) {
        super();
        this.item = item;
        this.loadData();
    }

    /**
     * Adds up getCount of each mod, e.g. counts 2 and 1 give 3.0; confirm compares this sum
     * against the item's minimum and maximum.
     */
    private static double sumPrices(List mods) {
        double total = 0.0;
        for (ModItem mod : (List<ModItem>) mods) {
            total = mod.getCount() + total;
        }
        return total;
    }

    private void loadData() {
        RestaurantDao source = RestaurantDao.create(DatabaseHelper.getInstance());
        // Modifiers are looked up for the list of ids that getAncestorIds returns for the item's
        // product.
        List ancestors = source.getAncestorIds(item.getProdId());
        this.groups = source.getModGroupsForProducts(ancestors);
        this.ungrouped = source.getModsByProducts(ancestors);
        for (ModGroup group : (List<ModGroup>) this.groups) {
            Collections.sort(group.getMods(), GroupModifierComparator.getInstance());
        }

        Collections.sort(this.groups, GroupComparator.getInstance());
        Collections.sort(this.ungrouped, ModifierComparator.getInstance());
        // Shares the ungrouped list object itself, not a copy.
        this.visible = this.ungrouped;

        // Restore the counts of modifiers already attached to the item.
        List source_children = this.item.getChildren();
        List available = this.groups;
        List ungroupedMods = this.ungrouped;
        ArrayList result = new ArrayList(source_children.size());
        ArrayList mods = new ArrayList();

        // Group mods come first, so when a code appears in a group and in the ungrouped list, the
        // group's mod receives the restored count.
        for (ModGroup group : (List<ModGroup>) available) {
            mods.addAll(group.getMods());
        }
        mods.addAll(ungroupedMods);
        for (NamedOrderItem child : (List<NamedOrderItem>) source_children) {
            // Only children at status 0 or 1 restore counts, and children whose modId matches no
            // mod are skipped; e.g. two children of one mod with counts 1 and 2 give that mod
            // count 3 and a single selected entry.
            if (child.getStatus() <= 1) {
                for (ModItem mod : (List<ModItem>) mods) {
                    if (child.getModId().equals(mod.getCode())) {
                        mod.setCount(mod.getCount() + child.getCount());
                        if (!result.contains(mod)) {
                            result.add(mod);
                        }
                        break;
                    }
                }
            }
        }
        this.selected = result;
    }

    public final void setView(ModifierView view) {
        this.view = view;
    }

    /**
     * Refuses when the total count already reaches the item's maximum, e.g. counts 2 and 1 against
     * a maximum of 3, or when the selected group is at its own maximum; a maximum of 0 means no
     * limit. The group checked is the selected one, whatever group the mod belongs to.
     */
    public final void addModifier(ModItem ntt) {
        int count = 0;
        for (ModItem selectedMods : (List<ModItem>) selected) {
            count += selectedMods.getCount();
        }
        if (item.getMaxMods() > 0 && count >= item.getMaxMods()) {
            this.view.showMessage(App.getInstance().getString(R.string.mods_pos_max_count_added));
        } else if (this.selectedGroup != null && this.selectedGroup.getMaxCount() > 0 && this.selectedGroup.getCount() >= this.selectedGroup.getMaxCount()) {
            this.view.showMessage(App.getInstance().getString(R.string.mods_group_max_count_added));
        } else {
            ntt.increment();
            if (!this.selected.contains(ntt)) {
                this.selected.add(ntt);
            }
            this.view.showModifier(ntt);
            this.view.showTotal(ModifierPresenter.sumPrices(this.selected));
        }
    }

    /**
     * Null returns to the ungrouped list; the view redraws the list in either case.
     */
    public final void selectGroup(ModGroup group) {
        this.selectedGroup = group;
        if (this.selectedGroup != null) {
            this.visible = this.selectedGroup.getMods();
        } else {
            this.visible = this.ungrouped;
        }

        this.view.showList(this.visible);
    }

    public final boolean confirm() {
        // First check: every group must hold at least its minimum count, and the first group that
        // falls short is named in the message.
        for (ModGroup group : (List<ModGroup>) this.groups) {
            if (group.getMinCount() > group.getCount()) {
                ModifierView view = this.view;
                String view_message = App.getInstance().getString(R.string.group_not_full);
                view.showMessage(String.format(view_message, group.getName()));
                return false;
            }
        }

        double selectedPrice = ModifierPresenter.sumPrices(this.selected);
        // Second check: the total count must be at least the item's minimum and, when the maximum
        // is above 0, at most the maximum; the message used depends on whether any ungrouped mods
        // exist.
        if ((selectedPrice < this.item.getMinMods()) || selectedPrice > this.item.getMaxMods() && this.item.getMaxMods() > 0) {
            String msg;
            if (this.ungrouped.isEmpty()) {
                msg = String.format(App.getInstance().getString(R.string.mods_not_correct));
            } else {
                msg = App.getInstance().getString(R.string.not_enough_mods);
            }

            this.view.showMessage(msg);
            return false;
        }

        // Cancelled children carry over untouched; every other child starts in existingChildren
        // and is cancelled at the end unless a selected mod reuses it.
        ArrayList newChildren = new ArrayList();
        List existingChildren = new ArrayList<>();

        for (NamedOrderItem child : this.item.getChildren()) {
            if (child.getStatus() == OrderStatus.CANCELED.getCode()) {
                newChildren.add(child);
            } else {
                existingChildren.add(child);
            }
        }

        for (ModItem mod : (List<ModItem>) this.selected) {
            double remaining = mod.getCount();
            // Walks the original child list, which is replaced only at the end, and reuses the
            // first non-cancelled child with this mod's code; any further children with that code
            // stay in existingChildren and are cancelled.
            Iterator childIterator = this.item.getChildren().iterator();
            while (true) {
                if (!childIterator.hasNext()) {
                    break;
                }

                NamedOrderItem child = (NamedOrderItem) childIterator.next();
                if (child.getStatus() != OrderStatus.CANCELED.getCode() && child.getModId().equals(mod.getCode())) {
                    // The reused child takes the whole selected count and a total of that count
                    // times its price.
                    if (remaining > 0) {
                        child.setCount(remaining);
                        child.setTotalSum(child.getCount() * child.getPrice());
                        newChildren.add(child);
                        remaining = 0;
                    } else {
                        // Reached only when the selected count is 0 or less; the matching child is
                        // then cancelled and marked done.
                        child.setStatus(OrderStatus.CANCELED.getCode());
                        child.setDone(true);
                        newChildren.add(child);
                    }
                    existingChildren.remove(child);
                    break;
                }
            }

            boolean groupSimilar = AppPreferences.getInstance().isGroupSimilarDishes();
            // With grouping on, any count left becomes one new child; with it off, one child of
            // count 1 is made per unit, so a remaining 3 gives three children and a remaining 1.5
            // gives two.
            if (groupSimilar) {
                if (remaining > 0) {
                    NamedOrderItem it = ModsCalculator.createModified(this.item, mod.getDetails(), remaining);
                    newChildren.add(it);
                }
            } else {
                while (remaining > 0) {
                    NamedOrderItem it = ModsCalculator.createModified(this.item, mod.getDetails(), 1.0);
                    newChildren.add(it);
                    --remaining;
                }
            }
        }

        // Children that no selected mod reused are cancelled and marked done, but they stay in the
        // list.
        for (Object oi : existingChildren) {
            ((NamedOrderItem) oi).setStatus(OrderStatus.CANCELED.getCode());
            ((NamedOrderItem) oi).setDone(true);
            newChildren.add((NamedOrderItem) oi);
        }

        // The new list goes on the same item object the presenter was built with.
        this.item.setChildren(newChildren);
        return true;
    }

    public final double getSelectedTotal() {
        return ModifierPresenter.sumPrices(this.selected);
    }

    /**
     * Does nothing at count 0; a mod that drops to zero leaves selected, but the view still
     * redraws it.
     */
    public final void removeModifier(ModItem ntt) {
        if (ntt.getCount() != 0) {
            ntt.decrement();
            if (ntt.getCount() == 0) {
                this.selected.remove(ntt);
            }

            this.view.showModifier(ntt);
            this.view.showTotal(ModifierPresenter.sumPrices(this.selected));
        }
    }

    /**
     * Returns the live list, so any change the caller makes reaches the presenter.
     */
    public final List getVisibleList() {
        return this.visible;
    }

    public final List getGroups() {
        return this.groups;
    }

    public final List getSelected() {
        return this.selected;
    }
}
