/*
 * Drives the modifier editor for one order item, keeping the work on a single background thread
 * and view updates on the main thread. attachView loads groups and options for the product's
 * ancestors, splits the item's existing children into one-unit copies, and pushes sorted data to
 * the view. addModifier and cancelItem change the working cart and the per-group counts. refresh
 * checks the minimums and submits the difference between the original and working lists through a
 * StockDiffUpdater with an OrderCallback. commitOrder puts the original children back. The other
 * methods depend on groups, cartItems and originalItems, which the attachView task fills.
 */
package ru.wellalix.restaurant.ui.mods;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.h.reservation.StockDiffUpdater;
import ru.wellalix.restaurant.ui.util.MainThreadExecutor;
import ru.wellalix.restaurant.util.ItemCallback;

public final class OrderPresenter {
    Context context;
    /**
     * A single thread, so background tasks run one at a time in the order they were queued.
     */
    Executor backgroundExecutor = Executors.newSingleThreadExecutor();
    Executor uiExecutor = ru.wellalix.restaurant.ui.util.MainThreadExecutor.getInstance();

    NamedOrderItem order;
    List groups;
    List options;
    /**
     * Snapshot of the order's children as loaded; cartItems is the order's own children list,
     * split into single units.
     */
    List originalItems;
    List cartItems;
    RestaurantDao dataSource;

    ModsEditorView view;
    boolean editable = true;

    public ItemCallback listener;
    /**
     * Replaced on each refresh submission and rerun by the callback's retry action.
     */
    StockDiffUpdater validator;

    public OrderPresenter(Context context, NamedOrderItem item, ItemCallback listener) {
        this.context = context;
        order = item;
        dataSource = RestaurantDao.create(DatabaseHelper.getInstance());
        this.listener = listener;
    }

    /**
     * Runs on the caller's thread. A maximum of 0 means no limit for the order and for a group,
     * and a group that does not use a range is never limited.
     */
    public final void addModifier(ModGroup modGroup, Mod option) {
        double modSum = ModsCalculator.countNew(cartItems);
        if (modSum < order.getMaxMods() || order.getMaxMods() == 0) {
            boolean check;

            if (modGroup != null) {
                double modGroupCount = modGroup.getCount();
                check = modGroupCount + 1 <= modGroup.getMaxCount() || modGroup.getMaxCount() == 0 || !modGroup.isUseRange();
            } else {
                check = true;
            }

            // An option outside any group is accepted when the order has no limit, or when there
            // are no groups and room remains; otherwise it is accepted only if the spare capacity
            // exceeds the group minimums still unmet.
            if (modGroup == null) {
                NamedOrderItem order = this.order;
                List groups = this.groups;
                if (order.getMaxMods() == 0) {
                    check = true;
                } else if (groups.size() == 0 && order.getMaxMods() > ModsCalculator.countNew(order.getChildren())) {
                    check = true;
                } else {
                    // compare the global limit with the minimums still required by the groups
                    int minSum = 0;
                    int countSum = 0;
                    Iterator groupIterator = groups.iterator();
                    while (groupIterator.hasNext()) {
                        ModGroup group = (ModGroup) groupIterator.next();
                        // The int casts truncate fractional group counts.
                        minSum = (int) (minSum + group.getMinCount());
                        countSum = (int) (group.getCount() + countSum);
                    }
                    // For example, max 5 with 3 mods selected, minimums summing to 2 and counts
                    // to 1 gives 2 > 1, so the option is accepted.
                    check = order.getMaxMods() - modSum > minSum - countSum;
                }
            }

            if (check) {
                // Each accepted option adds one single-unit item and bumps its group's count by
                // one.
                cartItems.add(ModsCalculator.createModified(order, option, 1));
                if (modGroup != null) {
                    modGroup.setCount(modGroup.getCount() + 1);
                }

                uiExecutor.execute(view::refreshGroups);
                uiExecutor.execute(view::refreshSelected);
                uiExecutor.execute(() -> view.setTotal(order.getTotalWithChildren()));
            }
        }
    }

    /**
     * Marks the item canceled and done without removing it from the cart. The break stops scanning
     * a group's mods at the first matching id, but every group is still checked, so a mod listed
     * in two groups lowers both counts.
     */
    public final void cancelItem(NamedOrderItem orderItem) {
        backgroundExecutor.execute(() -> {
            orderItem.setStatus(OrderStatus.CANCELED.getCode());
            orderItem.setDone(true);
            Iterator groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                ModGroup g = (ModGroup) groupIterator.next();
                Iterator modIterator = g.getModsList().iterator();
                while (modIterator.hasNext()) {
                    Mod m = (Mod) modIterator.next();
                    if (orderItem.getModId().equals(m.getId())) {
                        g.setCount(g.getCount() - 1);
                        break;
                    }
                }
            }

            uiExecutor.execute(view::refreshGroups);
            uiExecutor.execute(view::refreshSelected);
            uiExecutor.execute(() -> view.setTotal(order.getTotalWithChildren()));
        });
    }

    public final void attachView(ModsEditorView view) {
        this.view = view;

        if (view != null) {
            backgroundExecutor.execute(() -> {
                List ancestorIds = dataSource.getAncestorIds(order.getProdId());
                groups = dataSource.getModGroupsWithMods(ancestorIds);
                options = dataSource.getModsForProducts(ancestorIds);
                // cartItems is the order's own children list, so clearing and refilling it changes
                // the order directly; the copy is taken before the clear.
                cartItems = order.getChildren();
                originalItems = new ArrayList(cartItems);
                cartItems.clear();

                Iterator itemIterator = originalItems.iterator();

                // split every item into single-unit copies
                while (itemIterator.hasNext()) {
                    NamedOrderItem i = (NamedOrderItem) itemIterator.next();
                    double byOne = i.getCount();

                    // Counts are split into units, so 3 gives three copies, and a fractional 2.5
                    // also gives three, because 2.5, 1.5 and 0.5 all pass the > 0 test before the
                    // decrement.
                    while (byOne-- > 0) {
                        NamedOrderItem byOneNull = NamedOrderItem.copyDeep(i);
                        byOneNull.setCount(1);
                        byOneNull.setTotalSum(byOneNull.getCount() * byOneNull.getPrice());
                        cartItems.add(byOneNull);
                    }
                }

                ModsCalculator.updateGroupCounts(groups, cartItems);

                ModGroup group;
                // The update clause sorts the mods of the group the body just read, so each
                // group's mods end up sorted by lowercase name.
                for (Iterator groupIterator = groups.iterator(); groupIterator.hasNext(); Collections.sort(group.getModsList(), (o1, o2) -> {
                    Mod im1 = (Mod) o1;
                    Mod im2 = (Mod) o2;
                    return im1.getName().toLowerCase().compareTo(im2.getName().toLowerCase());
                })) {
                    group = (ModGroup) groupIterator.next();
                }

                Collections.sort(groups, (o1, o2) -> {
                    ModGroup im1 = (ModGroup) o1;
                    ModGroup im2 = (ModGroup) o2;
                    return im1.getName().toLowerCase().compareTo(im2.getName().toLowerCase());
                });
                Collections.sort(options, (o1, o2) -> {
                    Mod im1 = (Mod) o1;
                    Mod im2 = (Mod) o2;
                    return im1.getName().toLowerCase().compareTo(im2.getName().toLowerCase());
                });
                // Reads this.view when the task runs on the main thread, not when the task was
                // queued.
                uiExecutor.execute(() -> {
                    this.view.setModGroups(groups, options);
                    this.view.setSelectedMods(cartItems);
                    this.view.setTotal(order.getTotalWithChildren());
                    this.view.setDishName(order.getProductName());
                });
            });
        }
    }

    public final void refresh() {
        backgroundExecutor.execute(() -> {
            NamedOrderItem order = this.order;
            // every ranged group must have reached its minimum
            boolean enough = true;
            Iterator groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                ModGroup group = (ModGroup) groupIterator.next();
                if (group.isUseRange() && group.getMinCount() > group.getCount()) {
                    enough = false;
                    break;
                }
            }
            // Submits only when the order's children reach its minimum and no ranged group is
            // below its own minimum; otherwise shows a warning toast.
            if (!(order.getMinMods() > ModsCalculator.countNew(order.getChildren())) && enough) {
                view.setDoneEnabled(false);
                // A fresh callback per submission, so its aborted flag starts false each time.
                validator = new StockDiffUpdater(new OrderCallback(this), order.getOrderId());
                validator.applyDiff(originalItems, cartItems);
            } else {
                uiExecutor.execute(() -> view.showToast(context.getString(R.string.wrn_insufficient_mods)));
            }
        });
    }

    /**
     * Does nothing once a successful submission has cleared editable; otherwise restores the
     * original children on the background thread and reports 1.
     */
    public final void commitOrder() {
        if (editable) {
            backgroundExecutor.execute(() -> {
                order.setChildren(originalItems);
                listener.accept(1);
            });
        }
    }
}
