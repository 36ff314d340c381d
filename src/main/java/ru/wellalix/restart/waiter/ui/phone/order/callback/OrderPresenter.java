/*
 * Connects an order model to an OrderView: the constructor registers this object and two callbacks
 * on the model, model events become view updates, and view actions become model calls. Slow work
 * and dialogs that wait for an answer run as runnables on a single-thread executor, one after
 * another in submission order. The static helpers take the presenter as an argument so other
 * classes of the package can call them. attachView must come before any event that reaches view,
 * since the handlers use it without a null check, and detach removes the constructor's
 * registrations.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import ru.wellalix.restart.waiter.event.ValueListener;
import ru.wellalix.restart.waiter.model.ModifierErrorListener;
import ru.wellalix.restart.waiter.model.ModifierRequest;
import ru.wellalix.restart.waiter.model.ModifierSelectionListener;
import ru.wellalix.restart.waiter.model.OrderItemState;
import ru.wellalix.restart.waiter.model.OrderListener;
import ru.wellalix.restart.waiter.sort.ComparatorFactory;
import ru.wellalix.restart.waiter.ui.phone.order.OrderEditedEvent;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderJsonSerializer;
import ru.wellalix.restaurant.model.OrderStatus;

public final class OrderPresenter implements ModifierSelectionListener, OrderListener {
    /**
     * Set by attachView; null until then.
     */
    OrderView view;
    ru.wellalix.restart.waiter.model.OrderPresenter order;
    /**
     * One background thread, so tasks run strictly one at a time and may block while waiting for
     * dialog answers.
     */
    Executor executor = Executors.newSingleThreadExecutor();

    private final ValueListener totalListener = TotalCallback.create(this);
    private final ValueListener itemListener = OrderLoadCallback.create(this);

    /**
     * While true, onChangeStatusClicked ignores the click.
     */
    boolean busy;

    /**
     * Registers as order and seat listener plus the total and cancel callbacks; detach unregisters
     * them.
     */
    public OrderPresenter(ru.wellalix.restart.waiter.model.OrderPresenter order) {
        this.order = order;
        order.addListener(this);
        order.addSeatListener(this);
        order.addTotalObserver(totalListener);
        order.addCancelListener(itemListener);
    }

    /**
     * Both choices block on a queue until a dialog answers, so calling this on the thread that
     * delivers that answer would never return.
     */
    static int runOperation(OrderPresenter presenter, int operationType, List courses) {
        int result;
        switch (operationType) {
            case 0:
                result = presenter.chooseCourse(courses);
                break;
            case 1:
                result = presenter.pickPrintTarget();
                break;
            default:
                throw new IllegalArgumentException("Unknown operationType=" + operationType);
        }
        return result;
    }

    /**
     * Fast-food orders always get the same label; otherwise NEW and READY_FOR_PRINT share one
     * label and any unlisted state throws.
     */
    private static String statusText(OrderItemState state, boolean fastFood) {
        String text;
        if (fastFood) {
            text = App.getInstance().getString(R.string.action_fastfood);
        } else {
            switch (state) {
                case NEW:
                    text = App.getInstance().getString(R.string.action_ready_for_print);
                    break;
                case READY_FOR_PRINT:
                    text = App.getInstance().getString(R.string.action_ready_for_print);
                    break;
                case PRINTED:
                    text = App.getInstance().getString(R.string.action_printed);
                    break;
                case PRECHECKED:
                    text = App.getInstance().getString(R.string.action_prechecked);
                    break;
                default:
                    throw new IllegalArgumentException("Unknow status : " + state);
            }
        }
        return text;
    }

    static void onCourseDelaySelected(OrderPresenter presenter, int course, Integer delay) {
        presenter.executor.execute(GuestNumRunnable.create(presenter, course, delay));
    }

    /**
     * Index 0 sends the order, 2 closes it, anything else does nothing. With two options, which 0
     * maps to 1 and is ignored, while which 1 maps to 2 and closes the order.
     */
    static void onSendResult(OrderPresenter presenter, int which, String[] options) {
        // With two options offered, the answer index is shifted by one
        switch (options.length == 2 ? which + 1 : which) {
            case 0:
                presenter.order.sendOrder(presenter.createPrintCallback(), OrderSendCallback.create(presenter));
                break;
            case 2:
                presenter.executor.execute(OrderCloseRunnable.create(presenter));
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the default EventBus before closing the screen, so subscribers get the message even
     * though this screen goes away.
     */
    static void onOrderMessage(OrderPresenter presenter, String message, int code) {
        EventBus.getDefault().post(new OrderEditedEvent(message, code));
        presenter.view.closeScreen();
    }

    static void onStatusChanged(OrderPresenter presenter, OrderItemState state) {
        presenter.view.setStatusText(statusText(state, presenter.order.isFastFood()));
    }

    /**
     * Non-numeric text is logged and ignored and zero or negative values are dropped, so only a
     * positive value like 2.5 reaches the model.
     */
    static void applyQuantity(OrderPresenter presenter, NamedOrderItem dish, String text) {
        try {
            double quantity = Double.parseDouble(text);
            if (quantity > 0.0) {
                presenter.order.setItemQuantity(dish, quantity);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    static void onSendAnswer(OrderPresenter presenter, String[] options, int which) {
        presenter.executor.execute(MessageRunnable.create(presenter, which, options));
    }

    /**
     * A null delay throws on unboxing.
     */
    static void applyCourseDelay(OrderPresenter presenter, int course, Integer delay) {
        presenter.order.assignSeat(course, delay.intValue());
    }

    static void performDelete(OrderPresenter presenter, NamedOrderItem dish) {
        presenter.order.removeItem(dish);
    }

    static void performRestore(OrderPresenter presenter, NamedOrderItem dish) {
        presenter.order.cancelItemFromKitchen(dish);
    }

    /**
     * Pushes the whole order state into the view in one pass; the add-course control shows only
     * for a locked, non-fast-food order whose seat is not locked, and a locked order also has the
     * row at the current seat index removed.
     */
    static void bindView(OrderPresenter presenter) {
        presenter.view.setServeAllVisible(presenter.order.hasReadyItems());
        presenter.view.setItems(presenter.getItems());
        presenter.view.setTotal(presenter.order.getTotal().doubleValue());
        presenter.view.setStatusText(statusText(presenter.order.getOrderState(), presenter.order.isFastFood()));
        presenter.view.setAddCourseVisible(!presenter.order.isFastFood() && presenter.order.isOrderLocked()
                && !presenter.order.isSeatLocked());
        if (presenter.order.isOrderLocked()) {
            presenter.view.removeItemAt(presenter.order.getSeat());
        }
    }

    /**
     * The status control is disabled before the send starts, so it cannot start a second send
     * meanwhile.
     */
    static void startSending(OrderPresenter presenter) {
        presenter.view.showProgress(App.getInstance().getString(R.string.send_order));
        presenter.view.reloadItems();
        presenter.view.setChangeStatusEnabled(false);
        presenter.order.sendOrder(presenter.createPrintCallback(), OrderSendCallback.create(presenter));
    }

    static void performRefresh(OrderPresenter presenter) {
        presenter.order.serveReadyItems();
    }

    static void closeOrder(OrderPresenter presenter) {
        presenter.view.showProgress(App.getInstance().getString(R.string.close_order));
        presenter.order.closeOrder(presenter.createCloseCallback(), false);
    }

    @Override
    public final void onCleared() {
        view.setAddCourseVisible(false);
    }

    @Override
    public final void onRefresh() {
        view.setServeAllVisible(false);
    }

    /**
     * The model reports a course by ordinal; the view receives a new header object for it.
     */
    @Override
    public final void onAdded(int ordinal) {
        view.updateItem(new Course(ordinal));
    }

    @Override
    public final void onTimeChanged(int ordinal, int delayInMinutes) {
        view.updateRange(ordinal, delayInMinutes);
    }

    @Override
    public final void onRemoved(int ordinal) {
        view.removeItemAt(ordinal);
    }

    @Override
    public final void onItemAdded(NamedOrderItem item) {
        view.setItemStatus(item, order.isOrderLocked());
    }

    @Override
    public final void onItemRemoved(NamedOrderItem item) {
        view.markItemDone(item);
    }

    /**
     * Item changes cause no view update here.
     */
    @Override
    public final void onItemChanged(NamedOrderItem item, boolean isDish) {
    }

    /**
     * Added and removed seats both go to replaceItem, updated ones to removeItem; each casts the
     * seat to NamedOrderItem, so any other OrderItem type throws ClassCastException.
     */
    @Override
    public final void onSeatAdded(OrderItem seat) {
        view.replaceItem((NamedOrderItem) seat);
    }

    @Override
    public final void onSeatUpdated(OrderItem seat) {
        view.removeItem((NamedOrderItem) seat);
    }

    @Override
    public final void onSeatRemoved(OrderItem seat) {
        view.replaceItem((NamedOrderItem) seat);
    }

    /**
     * Ignores the passed list and rebuilds the rows from the model.
     */
    @Override
    public final void onListChanged(List items) {
        view.setItems(getItems());
    }

    /**
     * A non-null view triggers a reload on the executor, so the first content arrives
     * asynchronously; null only clears the reference.
     */
    public final void attachView(OrderView view) {
        this.view = view;
        if (this.view != null) {
            executor.execute(OrderReloadRunnable.create(this));
        }
    }

    public final void detach() {
        order.removeListener(this);
        order.removeSeatListener(this);
        order.cancelOrder(itemListener);
        order.removeTotalObserver(totalListener);
    }

    /**
     * Rebuilds the list for course numbers 1 to 5 in turn: the first header with that number, then
     * every dish with that row index in input order. Other numbers and duplicate headers are
     * dropped. Example: [C1, C2, d(2), d(1)] becomes [C1, d(1), C2, d(2)].
     */
    private static List groupByCourse(List items) {
        List result = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            for (Object item : items) {
                if (item instanceof Course) {
                    if (((Course) item).getCourseNumber() == i) {
                        result.add(item);
                        break;
                    }
                }
            }
            for (Object item : items) {
                if (item instanceof NamedOrderItem) {
                    if (((NamedOrderItem) item).getRowIndex() == i) {
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * For a locked order, headers come first in seat order, so the header for seat k sits at the
     * same index k in items; each dish then writes its minutes-added into that header, the dish
     * processed last winning, before groupByCourse reorders. An unlocked order gets a single
     * header 0 followed by the date-sorted dishes.
     */
    final List getItems() {
        List items = new ArrayList();
        List list = order.getItems();
        Collections.sort(list, ComparatorFactory.dateComparator());
        if (order.isOrderLocked()) {
            List<Integer> seats = order.getSeats();
            for (int i : seats) {
                items.add(new Course(i));
            }
            for (NamedOrderItem item : (List<NamedOrderItem>) list) {
                items.add(item);
                int idx = seats.indexOf(item.getRowIndex());
                if (idx >= 0) {
                    // The catch only logs, so a mismatch leaves that header's delay unchanged.
                    try {
                        ((Course) items.get(idx)).setDelayInMinutes(item.getMinutesAdded());
                    } catch (IndexOutOfBoundsException | ClassCastException ex) {
                        Log.e("ORDER_ITEMS", "" + ex.getMessage());
                    }
                }
            }
            items = groupByCourse(items);
        } else {
            items.add(new Course(0));
            items.addAll(list);
        }
        return items;
    }

    /**
     * Hides progress, shows the list dialog and blocks until its callback puts an answer into the
     * one-slot queue; interruption yields -100, and progress is shown again whatever the answer.
     */
    final int pickPrintTarget() {
        int result;
        List isItemPrintedOnSeat = order.getCourses2();
        final ArrayBlockingQueue<Integer> queue = new ArrayBlockingQueue<>(1);
        view.hideProgress();
        view.showListDialog(isItemPrintedOnSeat, QueueOfferCallbackAlt.create(queue));
        try {
            result = queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = -100;
        }
        view.showProgress(App.getInstance().getString(R.string.send_order));
        return result;
    }

    final ModifierErrorListener createCloseCallback() {
        return new OrderErrorListener(this);
    }

    public final ModifierRequest createPrintCallback() {
        return new OrderDialogListener(this);
    }

    /**
     * A single course returns without a dialog. Otherwise the last choice means the full order and
     * returns 0, other choices return the course number at that index, and interruption returns
     * -1. Example: courses [1, 3] give three choices; index 1 returns 3 and index 2 returns 0.
     */
    private int chooseCourse(List courses) {
        int result;
        if (courses.size() == 1) {
            result = (int) courses.get(0);
        } else {
            final ArrayBlockingQueue<Integer> queue = new ArrayBlockingQueue<>(1);
            ArrayList<String> courseNames = new ArrayList<>(courses.size());
            for (int i : (List<Integer>) courses) {
                courseNames.add(String.format(App.getInstance().getString(R.string.course_with_number), i));
            }
            // The last entry stands for the whole order
            courseNames.add(App.getInstance().getString(R.string.print_full_order));
            view.hideProgress();
            view.showChoiceDialog(App.getInstance().getString(R.string.choose_course_for_print),
                    courseNames,
                    QueueOfferCallback.create(queue));

            int selection;
            try {
                selection = queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                selection = -1;
            }
            if (selection != -1) {
                if (selection == courses.size()) {
                    result = 0;
                } else {
                    result = (int) courses.get(selection);
                }
            } else {
                result = -1;
            }
            view.showProgress(App.getInstance().getString(R.string.send_order));
        }
        return result;
    }

    public final void onServeAllClicked() {
        executor.execute(OrderRefreshRunnable.create(this));
    }

    public final void onChangeStatusClicked() {
        if (!busy) {
            executor.execute(OrderPrintRunnable.create(this));
        }
    }

    /**
     * Opens the delay dialog only if at least one dish of this course has status 1, passing the
     * course's item count and the configured delay step.
     */
    public final void printCourse(int course) {
        boolean isPrintable = false;
        for (NamedOrderItem item : (List<NamedOrderItem>) order.getItems()) {
            if (item.getRowIndex() == course && item.getStatus() == 1) {
                isPrintable = true;
            }
        }
        if (isPrintable) {
            int count = order.countSeatItems(course);
            view.showCourseDelayDialog(course, count, AppPreferences.getInstance().getCourseDelayStep(),
                    GuestNumCallback.create(this, course));
        }
    }

    /**
     * The first follow-up queues ItemChangeRunnable and the second ItemRemoveRunnable, both on the
     * executor.
     */
    public final void confirmDish(NamedOrderItem dish) {
        view.showNotEnoughDialog(dish,
                DishCallbackB.create(this, dish),
                DishCallbackA.create(this, dish));
    }

    public final void applyDish(NamedOrderItem dish) {
        order.voidItem(dish);
    }

    public final void promptDish(NamedOrderItem dish) {
        view.askQuantity(dish, ItemCallback.create(this, dish));
    }

    public final void addDish(NamedOrderItem dish) {
        order.addItem(dish);
    }

    public final void removeDish(NamedOrderItem dish) {
        order.incrementItem(dish);
    }

    public final void cancelDish(NamedOrderItem dish) {
        order.decrementItem(dish);
    }

    /**
     * The dialog gets the current seat number and reports through CountInputCallback.
     */
    public final void editDish(NamedOrderItem dish) {
        view.askGuestCount(dish, order.getSeatNumber(), new CountInputCallback(this, dish));
    }

    public final void setGuestCount(int count) {
        order.selectSeat(count);
    }

    public final void refreshDishView(NamedOrderItem item) {
        // Canceled items are left alone; any other status toggles the row's action panel.
        if (item.getStatus() != OrderStatus.CANCELED.getCode()) {
            view.addItem(item);
        }
    }

    public final void onAddCourseClicked() {
        order.resetSeating();
    }

    /**
     * The item screen receives the dish as JSON plus lock state, seat number and seat count; a
     * serialization failure is only logged and no screen opens.
     */
    public final void sendDishToPrinter(NamedOrderItem item) {
        try {
            String data = new OrderJsonSerializer(item).toJson();
            final boolean isLocked = order.isOrderLocked();
            final int num = order.getSeatNumber();
            final int guestCount = order.getSeats().size();
            view.openItemActivity(data, isLocked, num, guestCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
