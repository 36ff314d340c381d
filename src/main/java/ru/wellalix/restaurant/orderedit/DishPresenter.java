/*
 * Edits one order item through an attached view. The constructor copies the item's count, seat,
 * delay, comment and course into working fields, and the step methods change those copies and
 * refresh the view's controls. saveChanges writes back only what differs and records each kind of
 * change in the changes set. Removals and count changes of products whose isFavorite() is true
 * first look up the product on a single background thread and hand off to a StockUpdater.
 * Otherwise the save runs on the main thread and the view's menu buttons are updated.
 */
package ru.wellalix.restaurant.orderedit;

import java.util.EnumSet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.h.reservation.RetryableOrderView;
import ru.wellalix.restaurant.h.reservation.StockUpdater;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.ui.order.OrderStatusUtil;
import ru.wellalix.restaurant.ui.order.ItemAction;
import ru.wellalix.restaurant.ui.util.MainThreadExecutor;

public final class DishPresenter {
    OrderView view;
    final NamedOrderItem item;
    StockUpdater dialog;
    /**
     * Working copy of the count; the item keeps its old count until saveChanges writes this value
     * into it.
     */
    double dishCount;
    private double price;
    private int guestNum;
    private int maxGuests;
    /**
     * Delay value, changed in steps of laterStep (read once from AppPreferences at construction)
     * and never left below zero by decLater.
     */
    private int later;
    private int laterStep;
    private String comment;
    private final Order2 order;

    /**
     * Single background thread, so product lookups from decDishCount and reload run one at a time
     * and off the main thread.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Executor uiExecutor = MainThreadExecutor.getInstance();

    /**
     * Collects the ItemAction kinds applied to the item; it is passed to the view's setMenuButtons
     * after each save and is never cleared here.
     */
    EnumSet changes = EnumSet.noneOf(ItemAction.class);

    private int course;

    /**
     * Result handler that shows messages as warnings, and when done saves the edits and refreshes
     * the menu buttons.
     */
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onMessage(String error) {
            view.showWarning(error);
        }

        @Override
        public void onDone() {
            saveChanges();
            if(view != null)
                view.setMenuButtons(changes);
        }
    };

    /**
     * The returned OrderPresenterCallbacks holds both this presenter and the updater, and becomes
     * the StockUpdater's listener.
     */
    private RetryableOrderView createRetryable(StockUpdater dialog) {
        return new OrderPresenterCallbacks(this, dialog);
    }

    /**
     * saveChanges later compares these working copies with the item's current values to decide
     * what to write back.
     */
    public DishPresenter(Order2 order, NamedOrderItem orderItem) {
        this.order = order;
        this.item = orderItem;
        this.dishCount = orderItem.getCount();
        this.comment = orderItem.getComment();
        this.price = orderItem.getCount();
        this.guestNum = orderItem.getPriority();
        this.maxGuests = order.getSeats();
        this.later = orderItem.getLater();
        this.laterStep = AppPreferences.getInstance().getLaterStep();
        this.course = orderItem.getRowIndex();

    }

    public void incDishCount() {
        dishCount++;

        if(view != null) {
            view.hideControl(ControlButton.DEC_DISH_COUNT);
            view.showTotal(dishCount);
        }

    }

    /**
     * Counts stay above zero: from 1.5 the count drops to 0.5, but from 1 the result 0 fails the
     * check. In that case, for an item still in NEW status with a view attached, the removal flow
     * starts instead.
     */
    public void decDishCount() {
        if(dishCount - 1 > 0) {
            dishCount--;
            if(view != null)
                view.showTotal(dishCount);
        } else {
            if(item.getStatus() == OrderStatus.NEW.getCode() && view != null) {
                // Removal starts only when the view's dish list callback fires; the callback's
                // argument is not used.
                view.showDishList(ignored -> {
                    changes.add(ItemAction.REMOVE);
                    NamedOrderItem orderItem = item;
                    executor.execute(() -> {
                        RestaurantDao dao = RestaurantDao.forHelper(DatabaseHelper.getInstance());
                        Product product = dao.getProduct(orderItem.getProdId());
                        // For a product whose isFavorite() is true, the removal goes through a
                        // StockUpdater with count 0. Other products are marked done and saved back
                        // on the main thread.
                        if(changes.contains(ItemAction.REMOVE) &&
                                product.isFavorite()){
                            dialog = new StockUpdater();
                            dialog.setListener(createRetryable(dialog));
                            dialog.applyStockChange(item, 0);
                        } else {
                            // This branch runs on the executor, so item and view updates are
                            // posted to the main thread.
                            uiExecutor.execute(() -> {
                                OrderStatusUtil.markDone(orderItem);
                                changes.add(ItemAction.REMOVE);
                                saveChanges();
                                if(view != null)
                                    view.setMenuButtons(changes);
                            });
                        }
                    });
                });
            }
        }
    }

    /**
     * A zero or negative count is ignored, leaving both the stored count and the view unchanged.
     */
    public void setDishCount(double newCount) {
        if(newCount > 0) {
            dishCount = newCount;
            if(view != null) {
                view.showTotal(newCount);
                view.hideControl(ControlButton.DEC_DISH_COUNT);
            }
        }
    }

    public void incGuestNum() {
        guestNum++;

        if(view != null) {
            // Only a value exactly equal to maxGuests changes the increment control here.
            if(guestNum == maxGuests) view.enableControl(ControlButton.GUEST_NUM_INC);
            view.hideControl(ControlButton.GUEST_NUM_DEC);
            view.showSelectedSeat(guestNum);
        }
    }

    public void setGuestNum(int newNum) {
		/*	число гостей должно быть больше 0 */
        if(newNum > 0) {
            guestNum = newNum;

            if(view != null) {
                view.showSelectedSeat(newNum);
                updateGuestButtons();
            }
        }
    }

    /**
     * A value above the order's seat count snaps back to it: with guestNum 6 and maxGuests 4 the
     * result is 4, not 5.
     */
    public void decGuestNum() {
		/* если число гостей больше максимального числа мест в заказе,
		 * то сбрасываем к максимальному числу мест
		 * */
        if(guestNum > maxGuests) {
            guestNum = maxGuests;
        } else {
            guestNum--;
        }

        if(view != null) {
            view.showSelectedSeat(guestNum);
            updateGuestButtons();
        }
    }

    public void incLater() {
        later += laterStep;

        if(view != null) {
            view.hideControl(ControlButton.DEC_LATER);
            view.showLaterTime(later);
        }
    }

    public void decLater() {
        later -= laterStep;

        // Clamps at zero: later 5 with laterStep 10 gives -5, which is stored as 0.
        if(later < 0) later = 0;

        if(view != null) {
            if(later == 0) {
                // Reaching zero is the only case that changes the decrement control here.
                view.enableControl(ControlButton.DEC_LATER);
            }
            view.showLaterTime(later);
        }

    }

    /**
     * The course is not bounded here; updateCourseButtons sets the controls only at the end values
     * 1 and 5.
     */
    public void incCourse() {
        course++;
        updateCourseButtons();
    }

    public void decCourse() {
        course--;
        updateCourseButtons();
    }

    public int getGuestNum() {
        return guestNum;
    }

    public double getDishCount() {
        return dishCount;
    }

    /**
     * Reports the item's isDecEnabled flag, not any state held by the presenter.
     */
    public boolean isFinished() {
        return item.isDecEnabled();
    }

    public int getMaxGuests() { return maxGuests; }

    public void setComment(String comment) {
        this.comment = comment;

        if(view != null)
            view.showMessage(comment);
    }

    /**
     * Commits the edits. When the count differs from the item's, the product's isFavorite() is
     * true and the status is not 5, the change goes through a StockUpdater; otherwise saveChanges
     * runs on the main thread. Example: item count 2, dishCount 3, a favorite product and status 1
     * take the StockUpdater path.
     */
    public void reload() {
        executor.execute(() -> {
            RestaurantDao dao = RestaurantDao.forHelper(DatabaseHelper.getInstance());
            Product product = dao.getProduct(item.getProdId());
            if (item.getCount() != dishCount && product.isFavorite() && item.getStatus() != 5) {
                // COUNT is recorded before the updater runs, because reload itself does not call
                // saveChanges on this path.
                changes.add(ItemAction.COUNT);
                dialog = new StockUpdater();
                dialog.setListener(createRetryable(dialog));
                dialog.applyStockChange(item, dishCount);
            } else {
                uiExecutor.execute(() -> {
                    saveChanges();
                    if(view != null)
                        view.setMenuButtons(changes);
                });
            }
        });
    }

    /**
     * Only fields that differ from the item are written, and each one adds its ItemAction flag.
     */
    final void saveChanges() {
        if(item.getCount() != dishCount) {
            // For status 2 or 4 and above, on a locked item whose unitSum differs from its count,
            // the old count is stored as unitSum before setCount overwrites it. Swapping the two
            // steps would store the new count instead.
            if((item.getStatus() == 2
                    || item.getStatus() >= 4)
                    && item.isLocked()
                    && item.getUnitSum() != item.getCount()) {
                item.setUnitSum(item.getCount());
            }
            item.setCount(dishCount);
            // The total is recomputed from the new count: count 3 at price 100 gives 300.
            item.setTotalSum(item.getCount() * item.getPrice());
            changes.add(ItemAction.COUNT);
        }

        if(item.getPriority() != guestNum) {
            item.setPriority(guestNum);
            changes.add(ItemAction.GUEST_NUM);
        }

        if(item.getLater() != later) {
            item.setLater(later);
            changes.add(ItemAction.LATER);
        }

        if(!item.getComment().equals(comment)) {
            item.setComment(comment);
            changes.add(ItemAction.COMMENT);
        }

        if(item.getRowIndex() != course) {
            item.setRowIndex(course);
            // Child items take the parent's course, so the whole group moves together.
            for(NamedOrderItem child: item.getChildren()) {
                child.setRowIndex(course);
            }
            changes.add(ItemAction.COURSE);
        }
    }


    /**
     * Passing null detaches the view. Step methods skip view calls while it is null, and the next
     * attach shows the current values.
     */
    public void attachView(OrderView view) {
        this.view = view;

        if(view != null) {
            // update view
            view.showTotal(dishCount);
            view.showSelectedSeat(guestNum);
            view.showLaterTime(later);
            view.showMessage(comment);
            view.showCourse(course);
            view.showStatus(item.getProductName());
            updateGuestButtons();
            updateCourseButtons();


            if (later == 0) {
                view.enableControl(ControlButton.DEC_LATER);
            }

            // From PRINTED status on, the later and course controls are shown. The count control
            // is shown only when the item is unlocked and its unitSum is 0 or differs from its
            // count.
            if(item.getStatus() >= OrderStatus.PRINTED.getCode()) {
                if (!item.isLocked()) {
                    if(item.getUnitSum() == 0 || item.getUnitSum() != item.getCount())
                        view.showControl(ControlButton.CONTROL_DISH_COUNT);
                }

                view.showControl(ControlButton.CONTROL_LATER);
                view.showControl(ControlButton.CONTROL_COURSE);
            }

            // Unflagged orders and FASTFOOD orders also get the course control, whatever the
            // item's status.
            if(!order.isFlagged() || order.getOrderType() == ServiceType.FASTFOOD){
                view.showControl(ControlButton.CONTROL_COURSE);
            }
        }
    }

    /**
     * Needs a non-null view, which every caller checks first. A value above maxGuests gets the
     * same controls as the maximum. When maxGuests is 1, a guestNum of 1 calls enableControl on
     * both buttons.
     */
    private void updateGuestButtons() {
        // число мест изменено в большую сторону
        if(guestNum > maxGuests) {
            view.enableControl(ControlButton.GUEST_NUM_INC);
            view.hideControl(ControlButton.GUEST_NUM_DEC);
        } else if( guestNum == 1) {    // значение равно минимуму
            // если число мест в заказе больше 1
            // то для блюда
            // можно поднять число мест
            if(maxGuests == 1) {
                view.enableControl(ControlButton.GUEST_NUM_DEC);
                view.enableControl(ControlButton.GUEST_NUM_INC);
            } else {
                view.enableControl(ControlButton.GUEST_NUM_DEC);
                view.hideControl(ControlButton.GUEST_NUM_INC);
            }
        } else if (guestNum > 1 && guestNum < maxGuests) {
            view.hideControl(ControlButton.GUEST_NUM_DEC);
            view.hideControl(ControlButton.GUEST_NUM_INC);
        } else if (guestNum == maxGuests){// значение равно максимуму
            view.enableControl(ControlButton.GUEST_NUM_INC);
            view.hideControl(ControlButton.GUEST_NUM_DEC);
        }
    }

    /**
     * 1 and 5 are the end values. Values between them, and also values outside that range such as
     * 0 or 6, get hideControl on both buttons.
     */
    private void updateCourseButtons() {
        if(view != null) {
            if (course == 1) { // значение равно минимуму
                view.enableControl(ControlButton.COURSE_DEC);
                view.hideControl(ControlButton.COURSE_INC);
            } else if(course == 5){ // значение равно максимуму
                view.enableControl(ControlButton.COURSE_INC);
                view.hideControl(ControlButton.COURSE_DEC);
            } else {
                view.hideControl(ControlButton.COURSE_DEC);
                view.hideControl(ControlButton.COURSE_INC);
            }

            view.showCourse(course);
        }
    }

}
