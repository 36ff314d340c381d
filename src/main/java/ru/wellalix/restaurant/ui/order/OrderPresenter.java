/*
 * Drives an order editor screen: it builds the order from the screen arguments on a single
 * background executor and pushes items, totals, seat state and print status to whichever view is
 * attached. It turns user actions into lists of server commands (recalc, apply reserved, print
 * course, pre-check, unlock), which fetch and send tasks run on that same executor, so they
 * execute one after another in submission order. A successful print lands in openOrder, a failed
 * one in reopenOrder, and a pre-check or an exit ends in closeOrder. The fields order, orderState,
 * orderStatus, total, modified, saveState and printGroup are shared by executor tasks and view
 * callbacks. Three methods block their caller until the view answers through a one-slot queue.
 */
package ru.wellalix.restaurant.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restart.waiter.sort.ComparatorFactory;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.model.AreaObject;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.h.orders.OrderFetchTask;
import ru.wellalix.restaurant.h.orders.OrderSendTask;
import ru.wellalix.restaurant.h.reservation.OrderEditorBuilder;
import ru.wellalix.restaurant.h.reservation.StockUpdater;
import ru.wellalix.restaurant.check.ConnectionChecker;
import ru.wellalix.restaurant.orders.OrderCreator;
import ru.wellalix.restaurant.orders.OrderCreatorBuilder;
import ru.wellalix.restaurant.orders.SeatManager;
import ru.wellalix.restaurant.k.order.Command;
import ru.wellalix.restaurant.util.ItemCallback;
import ru.wellalix.restaurant.util.ThreadLog;

public class OrderPresenter implements ru.wellalix.restaurant.h.reservation.OrderView, OrderItemListener {
	public static final String TAG = OrderPresenter.class.getSimpleName();
    /**
     * Read from the arguments and cleared by openOrder; only confirmExit reads it, to prompt
     * before leaving a new order that has no items.
     */
    private boolean isNewOrder;
	Order2 order;
    double total;
	/**
	 * Passed to view.setItemName when the editor closes: 0 initially, 1 after a saving close of a
	 * non-empty order or after a print succeeds, 2 after a pre-check prints.
	 */
	int saveState = 0;

    /**
     * Created in the load task from the built order, so methods that read it depend on that task
     * having finished.
     */
    SeatManager orderState;
    /**
     * One worker thread, so the load task, name updates and server tasks run strictly in the order
     * they were queued.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    OrderView view;
    AreaObject orderSummary;
    /**
     * Set by every edit and cleared after a print or pre-check succeeds; confirmExit offers to
     * save a non-fast-food order only while this is true.
     */
    boolean modified = false;

	// Current order status
	OrderStatus orderStatus = OrderStatus.ON_KITCHEN;
	AppConfig orderHeader;
	/**
	 * Holds the StockUpdater that onItemAmountChanged creates for products that have modifiers.
	 */
	StockUpdater discountHelper;
	/**
	 * Course number last sent to printOrder; reopenOrder retries with it and reprintOrder uses it
	 * to pick which items to mark.
	 */
	int printGroup;


    public OrderPresenter(Bundle arguments) {
		final Bundle bundle = arguments;
        isNewOrder = bundle.getBoolean("ARG_NEW_ORDER");
        // The constructor returns before loading finishes, so order, orderState and orderSummary
        // are still null until this task completes.
        executor.execute(() -> {
            final OrderCreator bouilder = new OrderCreatorBuilder()
            .setOrderId(bundle.getString("ARG_ORDER_ID"))
            .setGuestName(bundle.getString("ARG_OBJECT_ID"))
            .setNew(bundle.getBoolean("ARG_NEW_ORDER"))
            .setFastFood(bundle.getBoolean("ARG_FAST_FOOD"))
            .setGuestCount(bundle.getInt("ARG_GUEST_COUNT"))
            .build();
            try {
                order = bouilder.build();
                // Starts a name load for the order's card id as soon as the order exists.
                updateOrderName(order.getCardId());
                orderState = new SeatManager(order);

                RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
                orderSummary = dao.getObject(order.getObjectId());
                // Total and status are computed before refreshing so the first drawn screen
                // already shows them.
                total = OrderStatusUtil.totalAmount(order);
                orderStatus = OrderStatusUtil.printStatusOf(order);
                // The view may be attached before or after loading ends; attachView covers the
                // other order, because refreshView runs in both places.
                if (view != null) {
                    refreshView();
                }
            } catch (Exception ex) {
                // A failed load is only printed, which leaves order null; confirmExit checks for
                // that case.
                ex.printStackTrace();
            }
        });
	}

	final void updateOrderName(String newName) {
		// Each call starts a new OrderLoadTask for the given name.
		OrderLoadTask task = new OrderLoadTask(this, newName);
		task.execute(new Void[0]);
	}

    public final void onCourseClick() {
		// The chosen free seat becomes occupied and selected; the second button flag stays true
		// while any seat is still free.
		view.showItemListIndexed(orderState.getFreeSeats(), (Object o) -> {
            int position = ((Integer) o).intValue();
            orderState.markSeatOccupied(position);
            orderState.setSelectedSeat(position);
            view.refresh();
            view.setButtonsEnabled(orderState.isNewOrder(), !orderState.allSeatsOccupied());
        });
    }

	public final void submitOrder() {
		// Stays true when every item is cancelled or the list is empty, e.g. two cancelled items
		// give the fill_order error.
		boolean cancelled = true;
		for (NamedOrderItem item : order.getItemsList()) {
			if (item.getStatus() != ru.wellalix.restaurant.model.OrderStatus.CANCELED.getCode()) {
				cancelled = false;
				break;
			}
		}
		if (cancelled) {
			showError2(App.getInstance().getString(R.string.fill_order));
		}
		else {
			// Connectivity is checked before any server command is built.
			if (!ConnectionChecker.isConnected(App.getInstance())) {
				showError2(App.getInstance().getString(R.string.warn_no_connection));
			}
			else if (order.isFastFood()) {
				// Fast-food orders skip kitchen printing and are saved and closed directly.
				closeOrder(true);
			} else {

				if (orderStatus == OrderStatus.ON_KITCHEN) {
                    // A new order with seat one pending lets the user pick the course to print
                    // from its new seats; otherwise course 0 is printed.
                    if (orderState.isNewOrder() && orderState.hasSeatOnePending()) {
						this.view.showItemListWithCallback(orderState.getNewSeats(), (Object o) -> printOrder((Integer) o));
					}
					else {
						printOrder(0);
					}
				} else if (orderStatus == OrderStatus.PRINTED) {
					// Jump to pre-check.
					if (order.getSeats() == 1) {
						// With a single seat the pre-check is printed for group 0 without asking.
						printPrecheck(0);
					} else {
						// Need to count not only new items, but old items too.
						final List<NamedOrderItem> itemsList = order.getItemsList();
						// Distinct priorities in first-seen order, e.g. items with priorities 2,
						// 1, 2 give the choices [2, 1].
						List<Integer> priorities = new ArrayList<Integer>();
						for (NamedOrderItem item : itemsList) {
							if (!priorities.contains(item.getPriority())) {
								priorities.add(item.getPriority());
							}
						}

						view.showSelection((Object o) -> {
							int value = (Integer) o;
							printPrecheck(value);
						}, priorities);

					}
				} else {
					// Reached for PRECHECKED too, so submitting an order whose pre-check was
					// already printed throws.
					throw new IllegalStateException("Order is in unknown status: " + orderStatus);
				}
			}
		}
	}

	@Override
	public final void onItemRemoved(NamedOrderItem item) {
		// The callback built here carries the item so the dialog's result can be applied to it.
		view.showItemOptions(order, item, OrderStatusSetCallback.create(this, item));
	}

	/**
	 * Runs on the executor with the set of changes the item dialog reported.
	 */
	final void applyItemChanges(NamedOrderItem item, EnumSet<?> changes) {
				List<NamedOrderItem> items = order.getItemsList();
				// Merging only happens with the group-similar-dishes preference on and only on a
				// new order.
				if (AppPreferences.getInstance().isGroupSimilarDishes() && orderState.isNewOrder()) {
					int course = item.getRowIndex();
					// Merge the item into an equal new item of the same course and guest.
					for (NamedOrderItem other : items) {
						// A partner needs a different id, the same course, product, price and
						// priority, and status 1 on both; e.g. merging 2 × 150 into 1 × 150 leaves
						// a count of 3 and a sum of 450.
						if (!other.getId().equals(item.getId()) && other.getRowIndex() == course
								&& other.getProdId().equals(item.getProdId())
								&& other.getPrice() == item.getPrice() && other.getStatus() == 1
								&& item.getStatus() == 1 && other.getPriority() == item.getPriority()) {
							other.setCount(other.getCount() + item.getCount());
							other.setSum(other.getCount() * item.getPrice());
							items.remove(item);
							// Leaving right after the removal ends the iteration, so the for-each
							// never advances over the changed list.
							break;
						}
					}
				}
				// The list is re-sorted after any merge, and seat state is recomputed from the
				// resulting items.
				Collections.sort(items, ComparatorFactory.orderComparator());
				orderState.refreshSeats();
				// An empty change set leaves modified, the buttons and the list untouched.
				if (changes.size() > 0) {
					if (orderState.isNewOrder()) {
						view.setButtonsEnabled(true, !orderState.allSeatsOccupied());
					}
					modified = true;
					view.showItemList(items, orderState);
					view.setTotal(OrderStatusUtil.totalAmount(order));
				}
	}

	@Override
	public final int getCount() {
		// The caller waits in take() until the view's callback puts the chosen number, so that
		// callback has to run on another thread; -1 is returned if the wait is interrupted.
		ArrayBlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(1);
		view.updateItemPrice(order.getSeats(), (Object o) -> {
			try {
				queue.put((Integer) o);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		});
		int value = -1;
		try {
			value = (Integer) queue.take();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return	value;
	}

	/**
	 * Blocks until the view puts the chosen value into the queue.
	 */
	@Override
	public final int findPosition(NamedOrderItem item) {
		ArrayBlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(1);
		view.showOrderOptions(item, (Object o) -> {
			try {
				queue.put((Integer) o);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		});
		// Stays -1 when the wait is interrupted.
		int value = -1;
		try {
			value = (Integer) queue.take();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return value;
	}

	@Override
	public final void onItemSelected(NamedOrderItem item) {
		view.showOrderOptions(item, (Object o) -> {
			modified = true;
			// Only option 0 changes the item, and only in that case is it redrawn and the total
			// refreshed, although modified is set for every option.
			if (((Integer) o).intValue() == 0) {
				if (AppPreferences.getInstance().isGroupSimilarDishes()) {
					// Join equal modifiers that are not cancelled.
					List<NamedOrderItem> merged = new ArrayList<NamedOrderItem>();
					// Non-cancelled modifiers with an equal modifier id are folded into the first
					// one kept, e.g. A×1, A×2, B×1 become A×3 and B×1; cancelled ones are always
					// kept as they are.
					for (NamedOrderItem modifier : item.getChildren()) {
						boolean found = false;
						if (modifier.getStatus() != ru.wellalix.restaurant.model.OrderStatus.CANCELED.getCode()) {
							for (NamedOrderItem existing : merged) {
								if (existing.getStatus() != ru.wellalix.restaurant.model.OrderStatus.CANCELED.getCode() && existing.getModId().equals(modifier.getModId())) {
									existing.setCount(existing.getCount() + modifier.getCount());
									// The sum follows from the new count times the kept modifier's
									// price.
									existing.setSum(existing.getCount() * existing.getPrice());
									found = true;
								}
							}
						}
						if (!found) {
							merged.add(modifier);
						}
					}
					item.setChildren(merged);
				}
				view.refresh();
				view.setTotal(OrderStatusUtil.totalAmount(order));
			}
		});
	}

	@Override
	public final void onItemAmountChanged(NamedOrderItem value, int status) {
		// Only items with status 1 react, and only to status value 3.
		if (value.getStatus() == 1) {
			switch (status) {
			case 3:
				executor.execute(() -> {
					// Products that have modifiers go through a StockUpdater with an
					// OrderActionListener; the rest are marked done and redrawn at once.
					if (RestaurantDao.create(DatabaseHelper.getInstance())
							.hasProdMods(value.getProdId())) {
						discountHelper = new StockUpdater();
						StockUpdater updater = discountHelper;
						updater.setListener(new OrderActionListener(this, updater, value));
						discountHelper.applyStockChange(value, 0.0);
					} else {
						OrderStatusUtil.markDone(value);
						view.refresh();
						view.setTotal(OrderStatusUtil.totalAmount(order));
						modified = true;
					}
				});
				break;
			default:
				break;
			}
		}
	}

    public final void onGuestCountClick() {
        executor.execute(() -> {
            int maxGuest = -1;
            for (NamedOrderItem item : order.getItemsList()) {
                // Highest priority among the items, or -1 when there are none, passed to the view
                // together with the current seat count.
                maxGuest = item.getPriority() > maxGuest ? item.getPriority() : maxGuest;
            }
            view.updateItemCountIndexed(maxGuest, order.getSeats(), (Object o) -> {
                int count = ((Integer) o).intValue();
                // A negative answer leaves the seat count and modified unchanged.
                if (count >= 0) {
                    order.setSeats(count);
                    view.setItemsVisible(!order.isFastFood(), order.getSeats(), orderSummary.getSeats());
                    modified = true;
                }
            });
        });
    }

    public final void onOrderNameChanged(String newName) {
        // The value "blocked" clears the order instead of renaming it; modified is set in either
        // case.
        if (newName.equals("blocked")) {
            view.clearOrder();
        } else {
            // Queued on the executor so the rename follows the load task that created the order.
            executor.execute(() -> {
                updateOrderName(newName);
                order.setCardId(newName);
            });
        }
        modified = true;
    }

    public final void applyDiscount(final MenuNode selectedItem) {
        // The editor gets the selected seat and time, this presenter as its view, and the current
        // order before the position is added.
        executor.execute(() -> new OrderEditorBuilder()
                .withCourse(orderState.getSelectedSeat(), orderState.getSelectedTime())
                .withView(this)
                .withOrder(order)
                .build()
                .addPosition(selectedItem));
    }


	/**
	 * Asks for confirmation before leaving the order, or closes it right away
	 * when nothing has been changed.
	 */
	final void confirmExit() {
		// Answer true saves and closes, false closes without saving.
		ItemCallback saveCallback = (Object o) -> {
			if ((Boolean) o) {
				closeOrder(true);
			} else {
				closeOrder(false);
			}
		};
        // Only answer true closes; otherwise the editor stays open.
        ItemCallback discardCallback = (Object o) -> {
			if ((Boolean) o) {
				closeOrder(false);
			}
		};
        
        // An order that failed to load has nothing to unlock or save, so the editor just closes.
        if (order == null) {
            view.setItemName(saveState, null);
            return;
        }
        // Fast-food orders always ask before leaving, with one message for an empty order and
        // another when items exist.
        if (order.isFastFood()) {
            if (order.getItemsList().isEmpty()) {
                view.updateItemQuantity(R.string.title_exit_from_fast_food, discardCallback);
            } else {
                view.updateItemQuantity(R.string.msg_exit_from_fastfood, discardCallback);
            }
        } else if (isNewOrder && order.getItemsList().isEmpty()) {
            view.updateItemQuantity(R.string.msg_exit_from_fastfood, discardCallback);
        } else {
            // An order that was not changed closes at once without sending recalc commands.
            if (modified) {
                view.updateItemQuantity(R.string.title_save_order, saveCallback);
            } else {
                closeOrder(false);
            }
        }
	}

    public final void attachView(OrderView view) {
        // Passing null detaches the view; refreshView and other callers then do nothing or fail
        // depending on their own checks.
        this.view = view;
        if (view != null) {
            refreshView();
            if (view != null && orderHeader != null) {
                view.showError(orderHeader.getServer());
            }
        }
    }

    final void refreshView() {
        // The title needs the area object's name, so non-fast-food orders are drawn only after
        // orderSummary has loaded.
        if (view != null && order != null && (orderSummary != null || order.isFastFood())) {
            RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
            if (order.isFastFood()) {
                view.showToast(App.getInstance().getString(R.string.title_fastfood_order));
            } else {
                view.showToast(String.format(
                    App.getInstance().getString(R.string.title_order_editor),
                        order.getNumber(), orderSummary.getName(),
                            dao.getAreaNameForObject(order.getObjectId())));
            }
            // The view receives its own list, so later merges or sorts in the order do not change
            // what it holds.
            final List<NamedOrderItem> list = new ArrayList<NamedOrderItem>(order.getItemsList());
            view.showItemList(list, orderState);
            view.setTotal(total);
            // Starts a name load when the order has no card id.
            if (TextUtils.isEmpty(order.getCardId())) {
                updateOrderName(order.getCardId());
            }
            int seatsCount = order.getSeats();
            // Fast-food orders have no area object, so the seat size falls back to 0.
            int seatSize = (orderSummary != null) ? orderSummary.getSeats() : 0;
            view.setItemsVisible(order.isFastFood() == false, seatsCount, seatSize);

            switch (orderStatus) {
                case ON_KITCHEN:
                    view.setItemChecked(order.isFastFood() ? R.string.title_to_cash :
                            R.string.tile_to_kitchen, true);
                    break;
                case PRINTED:
                    view.setItemChecked(R.string.title_precheck, true);
                    break;
                case PRECHECKED:
                    view.setItemChecked(R.string.title_precheck, false);
                    break;
            }
            // The second flag stays true while any seat is still free.
            view.setButtonsEnabled(orderState.isNewOrder(), orderState.allSeatsOccupied() == false);
        }
    }

	final void showError2(String message) {
		// Puts the view in its loading and progress state before showing the message; closeOrder
		// turns both flags off again.
		view.setLoading(true);
		view.setProgressVisible(true);
		view.hideKeyboard();
		view.setTitleVisible(message, true);
	}

	@Override
	public final void showMessage(String message) {
		view.setTitleVisible(message, false);
	}

	/**
	 * Recalculates the order total and print status.
	 */
	final void recalcTotals() {
		// Used after the server returns a new order, so the total and status match the returned
		// items.
		total = OrderStatusUtil.totalAmount(order);
		orderStatus = OrderStatusUtil.printStatusOf(order);
	}

	@Override
	public final void showError(String message) {
		view.setTitleVisible(message, false);
	}

	@Override
	public final void showWarning(String message) {

	}


	@Override
	public final void onSuccess() {
		// Totals are recomputed before the view is redrawn from them.
		recalcTotals();
		refreshView();
		modified = true;
	}

	
	@Override
	public final void onQuantityChanged(int itemIndex, int position) {
		// The view returns a seat and a time, which are stored as that seat's later time.
		view.updateItemCount(itemIndex, position,
				(Object data, Object value) -> {
					orderState.setLaterTime(((Integer) data).intValue(),
							((Integer) value).intValue());
					view.refresh();
					modified = true;
				});
	}

	@Override
	public final double getTotal() {
		// Same blocking pattern as getCount, with a Double; -1.0 means the wait was interrupted.
		ArrayBlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(1);
		view.updateTotals((Object o) -> {
			try {
				queue.put((Double) o);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		});
		double value = -1.0;
		try {
			value = (Double) queue.take();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		return value;
	}

	void openOrder(Order2 newOrder) {
		view.hideKeyboard();
        // The result of a successful print: the order counts as saved and unmodified, and
        // isNewOrder is cleared so exiting no longer uses the empty-new-order prompt.
        saveState = 1;
        this.order = newOrder;
        orderStatus = OrderStatusUtil.printStatusOf(newOrder);
        modified = false;
        isNewOrder = false;
        orderState.setOrder(newOrder);
        // With the kitchen dialog turned on, the user may print the pre-check (offered only when
        // no new items are left) or close the order. Otherwise the order is closed without saving.
        if (AppPreferences.getInstance().isShowKitchenDialog()) {
			refreshView();
			view.showDualAction(OrderRefreshAction.create(this), OrderCloseAction.create(this),
					orderState.hasNoNewItems());
        } else {
			closeOrder(false);
		}
    }

	/**
	 * Sends the new items of the chosen course (all when none is chosen) to the kitchen again.
	 */
	void reprintOrder() {
				// Sends only apply-reserved and recalc, without a print-course command, and ends
				// in openOrder or reopenOrder like printOrder.
				view.showInfo(App.getInstance().getString(R.string.title_order_print));
				Order2 reprinted = Order2.copyOf(order);
				// On a new order, "no course chosen" is narrowed to course 1.
				if (printGroup == 0 && orderState.isNewOrder()) {
					printGroup = 1;
				}
				// Mark the items of the chosen course (all items when none is chosen) for printing again.
				for (NamedOrderItem item : reprinted.getItemsList()) {
					// Only status 1 items are marked: with group 0 all of them, otherwise only
					// those whose course equals printGroup, e.g. group 2 marks course 2 items and
					// skips course 1; each marked item's modifiers are marked the same way.
					if (item.getStatus() == 1) {
						if (printGroup == 0) {
							item.setStatus(8);
							item.setDone(true);
							for (NamedOrderItem modifier : item.getChildren()) {
								modifier.setStatus(8);
								modifier.setDone(true);
							}
							continue;
						}
						if (item.getRowIndex() == printGroup) {
							item.setStatus(8);
							item.setDone(true);
							for (NamedOrderItem modifier : item.getChildren()) {
								modifier.setStatus(8);
								modifier.setDone(true);
							}
						}
					}
				}
				List<Command> commands = new ArrayList<Command>();
				commands.add(Command.createApplyOrderReserved(order.getId()));
				commands.add(Command.createRecalc(order.getId()));
				executor.execute(new OrderFetchTask(
						App.getInstance(), App.getInstance().getServerConnection(), commands,
						AppPreferences.getInstance().getUserPassword(), reprinted,
						(Object result) -> openOrder((Order2) result),
						(Object result, Object error) -> reopenOrder((Order2) result, (String) error),
						(Object message) -> showError2((String) message)));
	}
	
	
    void closeOrder(boolean save) {
		view.setLoading(false);
		view.setProgressVisible(false);
		Log.i(TAG, "order closed id: " + order.getId());
		view.showInfo(App.getInstance().getString(R.string.title_order_closing));
        // saveState only rises from 0 to 1 when saving a non-empty order; an earlier value of 1 or
        // 2 is kept.
        if (!order.getItemsList().isEmpty() && saveState == 0 && save) {
            saveState = 1;
        }

		List<Command> commands = new ArrayList<Command>(2);
		// When saving, recalc then apply-reserved go first; unlock is always the last command
		// sent.
		if (save) {
			commands.add(Command.createRecalc(order.getId()));
			commands.add(Command.createApplyOrderReserved(order.getId()));
		}
		commands.add(Command.createUnlockOrder(order.getId()));
		Runnable task = new OrderSendTask(App.getInstance(), App.getInstance()
				.getServerConnection(), commands, order,
				AppPreferences.getInstance().getUserPassword(),
                (Object message) -> showError2((String) message),
                () -> {
					ThreadLog.formatWithThread("close view: " + view + " order: " + order);
					view.hideKeyboard();
					// The view is closed with the final saveState and the order id once the send
					// task finishes.
					view.setItemName(saveState, order.getId());
				});
		executor.execute(task);
	}

	void printOrder(int group) {
		// Kept so that reopenOrder can retry the same course.
		printGroup = group;
		view.showInfo(App.getInstance().getString(R.string.title_order_print));
		List<Command> commands = new ArrayList<Command>();
		commands.add(Command.createApplyOrderReserved(order.getId()));
		commands.add(Command.createRecalc(order.getId()));
		// Fast-food orders are recalculated and applied without a course print.
		if (order.getOrderType() != ServiceType.FASTFOOD) {
			commands.add(Command.createPrintCourse(order.getId(), group));
		}
		OrderFetchTask task = new OrderFetchTask(
                App.getInstance(), App.getInstance().getServerConnection(), commands,
				AppPreferences.getInstance().getUserPassword(), order,
				(Object result) -> openOrder((Order2) result),
				(Object result, Object error) -> reopenOrder((Order2) result, (String) error),
                (Object message) -> showError2((String) message));
		executor.execute(task);
	}


	private void printPrecheck(final int group) {
		view.showInfo(App.getInstance().getString(R.string.title_preche_ckprint));
		// The order is printed first, then the pre-check for the chosen group.
		final List<Command> commands = Arrays.asList(Command.createPrintOrder(order.getId()),
                Command.createPrintPrecheck(order.getId(), group));

		executor.execute(new OrderFetchTask(App.getInstance(), 
				App.getInstance().getServerConnection(),
				commands, 
				AppPreferences.getInstance().getUserPassword(), 
				order,
				(Object precheck) -> {
					view.hideKeyboard();
					ThreadLog.formatWithThread("onPrecheckOrderComplete");
					// After a successful pre-check the returned order replaces the current one and
					// the editor closes without saving again.
					saveState = 2;
					order = (Order2) precheck;
					recalcTotals();
					modified = false;
					closeOrder(false);
				},
                (Object dbOrder, Object error) -> {
					view.hideKeyboard();
					Order2 dborder = (Order2) dbOrder;
					// On failure the order returned with the error replaces the current one before
					// the error is shown.
					order = dborder;
					showError2((String) error);
				}, (Object message) -> showError2((String) message)));
	}

	void reopenOrder(Order2 order2, String message) {
		view.hideKeyboard();
		// A null order from the server keeps the current order.
		if (order2 != null) {
			this.order = order2;
		}
		recalcTotals();
		refreshView();
		orderState.setOrder(this.order);
		// The dialog offers a retry with the same course, or staying in the editor with the order
		// marked as changed.
		view.showChoiceDialog(message, () -> printOrder(printGroup),
				() -> {
					modified = true;
				});
	}
}
