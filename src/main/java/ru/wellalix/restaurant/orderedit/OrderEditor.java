/*
 * Holds one order being edited and connects UI listeners with background work on it. queueItem
 * puts a dish in pendingItems and hands this editor to a DbUpdateTask on the single-thread
 * executor; the ResultCallback methods onDone and onMessage each poll one dish, so results pair
 * with dishes in FIFO order. When the matching listener is absent, each outcome is kept in an
 * atomic flag, pendingFlags or a message field, and the setter that attaches the listener replays
 * it once. Edits set dirty and notify DataSetObservable observers. guestCount holds the OrderKind
 * stage (PRECHECK, EDITING, KITCHEN), which onDone, sendOrder, OrderItemLoader and UploadCallback
 * move. In course mode each item's rowIndex is its course, and guestPrinted marks which of five
 * courses hold items.
 */
package ru.wellalix.restaurant.orderedit;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.SparseBooleanArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.OrderActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.order.Command;
import ru.wellalix.restaurant.h.orders.DbUpdateTask;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.restaurant.util.PriceCalculator;
import ru.wellalix.restaurant.util.SafeDataSetObservable;
import ru.wellalix.restaurant.util.TimeUtils;

public final class OrderEditor implements ResultCallback {

	/**
	 * Формат даты добавления позиции заказа.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm:ss.SSS", Resources.getSystem().getConfiguration().locale);
	/**
	 * Компаратор для позиций заказа.
	 */
	public static final Comparator itemComparator = ItemComparator.getInstance();
	/**
	 * Контекст приложения.
	 */
	Context context;
	/**
	 * Текущий обрабатываемый заказ.
	 */
	Order2 orderData;
	/**
	 * Обработчик ошибок редактирования заказа.
	 */
	private ErrorListener errorHandler;
	/**
	 * Идентификатор загруженного заказа.
	 */
	String orderId;
	/**
	 * Идентификатор текущего пользователя.
	 */
	String appToken;
	/**
	 * Внешний исполнитель задач.
	 */
	private ExecutorService uploadExecutor;
	/**
	 * Слушатель состояния загрузки заказа.
	 */
	private ProgressListener loadListener;
	/**
	 * Слушатель результата загрузки заказа.
	 */
	private MessageListener orderLoadListener;
	/**
	 * Наблюдаемый объект изменений заказа.
	 */
	private final DataSetObservable dataObservable = new SafeDataSetObservable();
	/**
	 * Признак недоставленной ошибки добавления позиции.
	 */
	private final AtomicBoolean pendingError = new AtomicBoolean(false);
	/**
	 * Признак недоставленного успешного добавления позиции.
	 */
	private final AtomicBoolean pendingSuccess = new AtomicBoolean(false);
	/**
	 * Признак ожидающего вызова метода dismiss (после успешной отправки заказа).
	 */
	private final AtomicBoolean pendingUploadSuccess = new AtomicBoolean(false);
	/**
	 * Признак ожидающего вызова метода showMessage (после ошибки отправки заказа).
	 */
	private final AtomicBoolean pendingUploadError = new AtomicBoolean(false);
	/**
	 * Признак ожидающего сохранения заказа.
	 */
	private final AtomicBoolean pendingSave = new AtomicBoolean(false);
	/**
	 * Признак ожидающей отправки команды разблокировки заказа.
	 */
	private final AtomicBoolean pendingUnlock = new AtomicBoolean(false);
	/**
	 * Состояние загрузки заказа.
	 */
	private final AtomicReference state = new AtomicReference<>(LoadState.INIT);
	/**
	 * Признак модифицированных данных заказа.
	 */
	final AtomicBoolean dirty = new AtomicBoolean(false);
	/**
	 * Текст ошибки добавления позиции.
	 */
	private String pendingErrorMessage = "";
	/**
	 * Текст ошибки изменения статуса заказа.
	 */
	String statusErrorMessage = "";
	/**
	 * Текст сетевой ошибки отправки заказа.
	 */
	private String pendingUploadErrorMessage = "";
	/**
	 * Текст ошибки для слушателя состояния загрузки.
	 */
	private String loadErrorMessage = "";
	/**
	 * Текст ошибки для слушателя загрузки заказа.
	 */
	private String orderErrorMessage = "";
	/**
	 * Текст ошибки изменения статуса, выполненного с ошибкой.
	 */
	private String statusFailureMessage = "";
	/**
	 * Признак отправки заказа, заданный в setSendFlag.
	 */
	private boolean isSending = false;
	/**
	 * Однопоточный исполнитель задач заказа.
	 */
	final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * События, ожидающие доставки слушателям.
	 */
	EnumSet pendingFlags = EnumSet.noneOf(OrderFlag.class);
	/**
	 * Слушатель добавления позиций и выбора гостя.
	 */
	DialogListener orderChangeListener;
	/**
	 * Слушатель результата отправки заказа.
	 */
	MessageView uploadCallback;
	/**
	 * Слушатель изменения статуса заказа.
	 */
	ChangeListener statusListener;
	/**
	 * Слушатель результатов редактирования заказа.
	 */
	OrderListener editorListener;
	/**
	 * Очередь блюд, ожидающих добавления в заказ.
	 */
	final ConcurrentLinkedQueue pendingItems = new ConcurrentLinkedQueue<>();
	/**
	 * Признак нового заказа.
	 */
	private boolean fastFood = false;
	/**
	 * Признак заказа быстрой еды.
	 */
	boolean isFastFood = false;
	/**
	 * Позиции, ожидающие выбора гостя.
	 */
	private Queue pendingBundles = new ArrayDeque<>();
	/**
	 * Этап обработки заказа (OrderKind).
	 */
	int guestCount;

	// ---------------- Разделение заказа на курсы.

	/**
	 * Признак, полученный из OrderActivity.hasCardFeature().
	 */
	private boolean hasPrecheck = false;
	/**
	 * Признак включенного режима "заказ на курсы" в настройках.
	 */
	private boolean splitByGuest = false;
	/**
	 * Текущий обрабатываемый курс.
	 */
	private int currentGuest = 1;
	/**
	 * Этап отправки заказа.
	 */
	int printState = 0;
    /**
     * Обработчик результата отправки заказа.
     */
    private MessageView uploadHandler;
	/**
	 * Признаки курсов, в которых есть позиции.
     * 5 курсов по умолчанию.
	 */
	private SparseBooleanArray guestPrinted = new SparseBooleanArray(5);

	/**
	 * Bare constructor used only by createNewOrder, which fills context, token, executor and order
	 * afterwards; unlike the four-argument constructor it reads hasPrecheck and does not register
	 * with session settings itself.
	 */
	private OrderEditor () {
		// Flags are keyed by course number minus one, so keys 0 to 4 stand for courses 1 to 5; all
		// start as having no items.
		for (int guestIdx = 0; guestIdx < 5; guestIdx++) {
			guestPrinted.put(guestIdx, false);
		}
        // Each editor owns its own upload handler, which keeps a back reference and writes results
        // into this editor's fields.
        uploadHandler = new UploadCallback(this);
        hasPrecheck = OrderActivity.hasCardFeature();
	}

	/**
	 * Приватный конструктор.
	 */
	private OrderEditor (Context context, String orderId, String user, ExecutorService executor) {
		// Same course flag setup as the bare constructor: courses 1 to 5 start empty.
		for (int guestIdx = 0; guestIdx < 5; guestIdx++) {
			guestPrinted.put(guestIdx, false);
		}
        uploadHandler = new UploadCallback(this);
		// Only the application context is stored; later getString calls use it.
		this.context = context.getApplicationContext();
		this.appToken = user;
		this.uploadExecutor = executor;
		this.orderId = orderId;
		// orderData stays null here until the order is loaded, which isEmpty2 and registerObserver
		// allow for; the editor is registered under its order id at once.
		App.getInstance().getSessionSettings().setOrderEditor(orderId,
				this);
	}

    /**
     * Определяет этап обработки заказа по его статусу и позициям.
     */
    private static int computeKind (Order2 order) {
        // A PRECHECK status always gives PRECHECK; otherwise the result is KITCHEN only when the
        // list is non-empty and holds no NEW item, else EDITING. Example: an empty list gives
        // EDITING, and one NEW item among printed ones also gives EDITING.
        int kind = OrderKind.PRECHECK;
        if (order.getStatus() != OrderStatus2.PRECHECK) {
            List products = order.getItemsList();
            boolean allPrinted = true;
            for (Iterator it = products.iterator(); it.hasNext();) {
                // Once a NEW item is seen the ternary keeps false for the rest of the loop;
                // non-NEW items leave the earlier value unchanged.
                allPrinted = ((NamedOrderItem) it.next()).getStatus() == OrderStatus.NEW.getCode()
                        ? false
                        : allPrinted;
            }
            kind = allPrinted && !products.isEmpty()
                    ? OrderKind.KITCHEN
                    : OrderKind.EDITING;
        }
        return kind;
    }

	// ----------- Разные конструкторы.

	/**
	 * Процедура создания нового заказа.
	 */
	public static OrderEditor createNewOrder (Context context, String orderId, String userId,
                                              String user, ExecutorService executor,
                                              String orderName, boolean hasName,
                                              int guestCount) {
		OrderEditor result = new OrderEditor();
		result.context = context.getApplicationContext();
		result.appToken = user;
		result.uploadExecutor = executor;
        // fastFood is set for every order built here, waiter orders included, so lock() never sets
        // pendingSave for them and isFastFoodMode returns true.
        result.fastFood = true;
		Order2 orderData = new Order2();
		orderData.setActive(true);
        orderData.setOrderType(ServiceType.WAITER);
        orderData.setDateAdd(TimeUtils.currentTimestamp());
        orderData.setId(orderId);
        // The object id is left empty when hasName is true; otherwise it takes orderName.
        orderData.setObjectId(hasName ? "" : orderName);
        orderData.setSeats(guestCount);
		orderData.setUserAddId(userId);
		orderData.setStatus(OrderStatus2.KITCHEN.getCode());
		orderData.setTimeStamp(TimeUtils.currentTimestamp());
		orderData.setItemsList(new ArrayList<NamedOrderItem>());
		orderData.setNumber(0);
		result.orderData = orderData;
		result.orderId = orderData.getId();
		// The new order has KITCHEN status and an empty list, so computeKind yields EDITING here.
		result.guestCount = computeKind(orderData);
		// A freshly built order has never been stored, so it starts as modified.
		result.dirty.set(true);
        // Course mode comes from preferences and is also stored on the order; with it, new items
        // go to course 1, without it to row 0.
        result.splitByGuest = AppPreferences.getInstance().isCourseOrderingEnabled();
        orderData.setFlagged(result.splitByGuest);
        result.currentGuest = result.splitByGuest ? 1 : 0;
        if (result.splitByGuest) {
            // Course 1 is flagged as holding items before any are added, so sendOrder's check on
            // key 0 passes for a first send; updateGuestPrinted clears this once an item is added.
            result.guestPrinted.put(0, true);
        }
		// Registration happens only after orderData and orderId are set, so the stored editor is
		// complete.
		App.getInstance().getSessionSettings().setOrderEditor(result.orderId, result);
		return result;
	}

	/**
	 * Процедура создания потока редактирования сущ. заказа.
	 */
	public static OrderEditor createEditor (Context context, String orderId, String user,
                                            ExecutorService executor) {
		// The returned editor has no order data yet; methods that read orderData need it loaded
		// first.
		return new OrderEditor(context, orderId, user, executor);
	}

    /**
     * Процедура создания нового заказа быстрой еды.
     */
    public static OrderEditor createFastFoodOrder (Context context, String orderId, String userId,
                                                   String user, ExecutorService executor,
                                                   String orderName, boolean hasName,
                                                   int guestCount) {
        // Builds the ordinary new order first and then overrides its mode: course splitting off,
        // items on row 0, service type FASTFOOD.
        OrderEditor result = createNewOrder(context, orderId, userId, user, executor, orderName,
                hasName, guestCount);
        // isFastFood makes UploadCallback.dismiss skip markUnlocked after a successful upload.
        result.isFastFood = true;
        result.splitByGuest = false;
        result.currentGuest = 0;
        result.orderData.setOrderType(ServiceType.FASTFOOD);
        return result;
    }

    /**
     * Сравнивает две позиции заказа.
     */
	static int compareItems (NamedOrderItem item1, NamedOrderItem item2) {
		// Items are ordered by course (row index) first, then by add time parsed with dateFormat.
		// With rows 2 and 1 the result is 1. Equal times give 0. An item whose date fails to parse
		// sorts before one with a parsed date; two such items are equal.
		int result;
		if (item1.getRowIndex() != item2.getRowIndex()) {
			result = item1.getRowIndex() - item2.getRowIndex();
		}
		else {
			result = -1;
			try {
				Date adate = dateFormat.parse(item1.getDateAdd());
				Date bdate = dateFormat.parse(item2.getDateAdd());
				result = adate.before(bdate)
						? -1
						: !bdate.before(adate)
								? 0
								: 1;
			}
			catch (ParseException e) {
				e.printStackTrace();
				result = (parses(item1) ? 1 : 0) - (parses(item2) ? 1 : 0);
			}
		}
		return result;
	}

	/**
	 * Re-parses the date only to rank items whose dates fail to parse in compareItems.
	 */
	private static boolean parses (NamedOrderItem item) {
		try {
			dateFormat.parse(item.getDateAdd());
			return true;
		}
		catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Returns the timeAdded of the first item found in the given course, or 0 when the course has
	 * none. Because the list is kept sorted by course and date, that is the earliest item of the
	 * course, so all later items of a course copy its time; a course's first item gets 0.
	 */
	private long findItemTime (int course) {
		long result = 0;
		for (NamedOrderItem item : orderData.getItemsList()) {
			if (item.getRowIndex() == course) {
				result = item.getTimeAdded();
				break;
			}
		}
		return result;
	}

    /**
     * Добавляет в заказ позицию для очередного выбранного блюда.
     */
    @Override
    public final void onDone () {
        // One dish is taken per callback; since queueItem offers before starting the task and
        // onMessage also polls, the dish polled here matches the task that succeeded.
        MenuItem2 product = (MenuItem2) pendingItems.poll();
        boolean hasMod = RestaurantDao.create(DatabaseHelper.getInstance())
                .hasProdMods(product.getProdId());
        RestaurantDao db = RestaurantDao.create(DatabaseHelper.getInstance());
        final NamedOrderItem  newItem = new NamedOrderItem();
        newItem.setDateAdd(TimeUtils.currentTimestamp());
        Log.i("DATE_ADD", "date add: " + newItem.getDateAdd());
        newItem.setCount(1.0);
        // Each break out of this block skips the rest of the add but still reaches the listener
        // notification below, so a failed id or a deferred guest choice is also reported as a
        // refresh.
        addItem: {
            try {
                // The item id is derived from the order id; if that throws RequestException the
                // item is dropped and the upload callback, when set, shows an error.
                newItem.setId(CommonUtils.uniqueGuid(orderData.getId()));
            } catch (RequestException e) {
                if (uploadCallback != null) {
                    uploadCallback.showMessage(
                            context.getString(R.string.error_order_item_creation));
                }
                e.printStackTrace();
                break addItem;
            }
            newItem.setDone(false);
            newItem.setLater(0);
            newItem.setMenuId(product.getMenuId());
            newItem.setModId("");
            newItem.setParentId("");
            // The item goes to the current course, or row 0 when course mode is off.
            newItem.setRowIndex(currentGuest);
            newItem.setTimeAdded(findItemTime(currentGuest));
            newItem.setPrice(product.getPrice());
            newItem.setProdId(product.getProdId());
            newItem.setStatus(OrderStatus.NEW.getCode());
            newItem.setOrderId(orderData.getId());
            newItem.setProductName(product.getName());
            newItem.setHasMods(hasMod);
            newItem.setTableNumber(db.getTaxId(product.getProdId()));
            newItem.setIsWeight(db.isWeight(product.getProdId()));
            newItem.setDecEnabled(db.isDecEnabled(newItem.getProdId()));
            // The total is computed after price and count 1 are set, so it reflects one unit at
            // the product price.
            newItem.setTotalSum(PriceCalculator.computeOrderTotal(newItem));
            newItem.setType(db.getProductType(product.getProdId()));
            // Any seat count other than 1 (0 included), with the card feature on, defers the add:
            // the item is wrapped in an OrderItemLoader, queued in pendingBundles, and the
            // listener is asked to pick a guest; onBundle finishes the add later.
            if (orderData.getSeats() != 1 && OrderActivity.hasCardFeature()) {
                BundleListener bcast = new OrderItemLoader(
                        orderData, newItem, product, db, this);
                pendingBundles.offer(bcast);
                if (orderChangeListener != null) {
                    orderChangeListener.onGuestNumChanged(orderData.getSeats());
                }
                break addItem;
            }
            List products = orderData.getItemsList();
            products.add(newItem);
            // Appending and re-sorting keeps the list ordered by course then time, which
            // findItemTime and updateGuestPrinted rely on.
            Collections.sort(products, itemComparator);
            // Adding any item moves the stage back to EDITING, even from KITCHEN or PRECHECK.
            guestCount = OrderKind.EDITING;
            Pair minPrice = db.getMinPrice(product.getProdId());
            newItem.setCostPrice(PriceCalculator.computeRoundedPrice(
                    product.getPrice(), minPrice));
            orderData.setTimeStamp(TimeUtils.currentTimestamp());
            boolean autoML = db.needsModChoice(product.getProdId());
            dataObservable.notifyChanged();
            // compareAndSet only raises the flag; it never clears an existing modification.
            dirty.compareAndSet(false, true);
            // Course flags are recomputed after the item is in the list so its course counts.
            updateGuestPrinted();
            if (orderChangeListener != null) {
                orderChangeListener.onItemChanged(autoML, newItem);
            }
        }
        // Without an editor listener, success is stored and any stored error cleared, so
        // setEditorListener replays only the latest outcome.
        if (editorListener != null) {
            editorListener.onRefresh();
        }
        else {
            pendingSuccess.compareAndSet(false, true);
            pendingError.compareAndSet(true, false);
        }
    }

	/**
	 * Изменяет количество гостей заказа.
	 */
    public final void setGuestCount (int count) {
        // Precheck orders keep their seat count; for others the lowest allowed count is the
        // highest item priority (the guest number), or 1 when no item has one. Example: priorities
        // 0, 3 and 2 give a minimum of 3, so count 2 reports the error text followed by 3, and
        // count 4 is stored.
        if (orderData.getStatus() != OrderStatus2.PRECHECK) {
            List products = orderData.getItemsList();
            int priority = 0;
            int i = products.size();
            do {
                // Pre-decrement walks the list from the last index to 0 and leaves the loop once
                // the index drops below 0; an empty list exits at once.
                if (--i < 0) {
                    break;
                }
                NamedOrderItem p = (NamedOrderItem) products.get(i);
                priority = p.getPriority() > priority
                        ? p.getPriority()
                        : priority;
            } while (true);
            priority = priority != 0
                    ? priority
                    : 1;
            if (count >= priority) {
                orderData.setSeats(count);
                orderData.setTimeStamp(TimeUtils.currentTimestamp());
                dirty.compareAndSet(false, true);
            }
            else {
                errorHandler.onError(context.getString(R.string.err_min_guest_count)
                        + priority);
            }
        }
        // Observers are notified on every call, including rejected counts and precheck orders.
        dataObservable.notifyChanged();
    }

	/**
	 * Устанавливает контекст приложения.
	 */
	public final void setContext (Context c) {
		context = c.getApplicationContext();
	}

	/**
	 * Регистрация наблюдателя заказов.
	 */
	public final void registerObserver (DataSetObserver o) {
		// A new observer gets an immediate onChanged when an order is already present, so it shows
		// current data without waiting for the next change.
		dataObservable.registerObserver(o);
		if (orderData != null) {
			o.onChanged();
		}
	}

    /**
     * Передаёт параметры выбора гостя ожидающей позиции.
     *
     * @param bundle Набор параметров.
     */
    public final void onBundle (Bundle bundle) {
        // Deferred items are completed in the order they were queued; with none pending the bundle
        // is ignored.
        BundleListener listener = (BundleListener) pendingBundles.poll();
        if (listener != null) {
            listener.onBundle(bundle);
        }
    }

	/**
	 * Обработка ошибки добавления позиции заказа.
	 */
	@Override
	public final void onMessage (String message) {
        // The failed dish is removed so the next onDone pairs with the next dish in the queue.
        pendingItems.poll();
		if (editorListener != null) {
			editorListener.onError(message);
		}
		else {
			// Mirrors onDone: a stored error replaces any stored success and keeps its message for
			// setEditorListener.
			pendingError.compareAndSet(false, true);
			pendingSuccess.compareAndSet(true, false);
			pendingErrorMessage = message;
		}
	}

	/**
	 * Ставит блюдо в очередь на добавление в заказ.
	 */
	public final void queueItem (MenuItem2 action) {
		// The dish is queued before the task is submitted, so it is already in pendingItems when
		// the task reports back; orderData must be loaded.
		pendingItems.offer(action);
		executor.execute(DbUpdateTask.create(this, appToken, orderData.getId(),
                action.getProdId()));
	}

	/**
	 * Отмечает позицию и её модификаторы отправленными.
	 */
	public final void markItemSent (NamedOrderItem orderItem) {
		if (orderData.getStatus() != OrderStatus2.PRECHECK) {
			// Precheck orders are left untouched; otherwise the item and each child modifier get
			// status 3 and done, then the order is marked modified and observers told.
			orderItem.setStatus(3);
			orderItem.setDone(true);
			for (NamedOrderItem mod : orderItem.getChildren()) {
				mod.setStatus(3);
				mod.setDone(true);
			}
			dirty.compareAndSet(false, true);
			dataObservable.notifyChanged();
		}
	}

	/**
	 * Слушатель результатов отправки заказа.
	 */
    public final void setUploadCallback (MessageView uc) {
        // A stored upload result is replayed once to the new callback; success takes precedence
        // over a stored error, and a null callback replays nothing.
        uploadCallback = uc;
        if (uploadCallback != null) {
            if (pendingUploadSuccess.get()) {
                uploadCallback.dismiss();
                pendingUploadSuccess.set(false);
            }
            else if (pendingUploadError.get()) {
                uploadCallback.showMessage(pendingUploadErrorMessage);
                pendingUploadError.set(false);
                pendingUploadErrorMessage = "";
            }
        }
    }

	/**
	 * Слушатель результатов обработки позиций заказа.
	 */
	public final void setEditorListener (OrderListener listener) {
		// Same replay rule as for uploads: a stored success wins over a stored error, and each is
		// cleared once delivered.
		editorListener = listener;
		if (listener != null) {
			if (pendingSuccess.get()) {
				listener.onRefresh();
				pendingSuccess.set(false);
			}
			else if (pendingError.get()) {
				listener.onError(pendingErrorMessage);
				pendingErrorMessage = "";
				pendingError.set(false);
			}
		}
	}

	/**
	 * The load state is replayed to the new listener: FAILED and FINISHED are reset to INIT after
	 * delivery so they reach only one listener, IN_PROGRESS stays so each later listener also sees
	 * onStart, and INIT delivers nothing.
	 */
	public final void setLoadListener (ProgressListener callback) {
		loadListener = callback;
		if (callback != null) {
			switch ((LoadState) state.get()) {
			case FAILED:
				callback.onFailure();
				state.compareAndSet(LoadState.FAILED, LoadState.INIT);
				loadErrorMessage = "";
				break;

			case IN_PROGRESS:
				callback.onStart();
				break;

			case FINISHED:
				callback.onSuccess();
				state.compareAndSet(LoadState.FINISHED, LoadState.INIT);
				break;
			}
		}
	}

	/**
	 * Слушатель действий пользователя с текущей позицией заказа.
	 */
	public final void setOrderChangeListener (DialogListener listener) {
		orderChangeListener = listener;
	}

	/**
	 * Слушатель результата загрузки заказа.
	 */
	public final void setOrderLoadListener (MessageListener listener) {
		orderLoadListener = listener;
		if (listener != null) {
			// A stored ORDER_LOADED wins over a stored load error; each flag is removed when
			// delivered.
			if (pendingFlags.contains(OrderFlag.ORDER_LOADED)) {
				pendingFlags.remove(OrderFlag.ORDER_LOADED);
				listener.onEmpty();
			}
			else if (pendingFlags.contains(OrderFlag.ORDER_LOADED_ERR)) {
				listener.onMessage(orderErrorMessage);
				orderErrorMessage = "";
				pendingFlags.remove(OrderFlag.ORDER_LOADED_ERR);
			}
		}
	}

	/**
	 * Слушатель изменения статуса заказа.
	 */
    public final void setStatusListener (ChangeListener listener) {
        Log.i("OrderEditor", "setOnStatusChagedListener");
        statusListener = listener;
        if (statusListener != null) {
            // Stored status events are replayed with priority STATUS_CHANGED, then
            // STATUS_CHANGE_FAILED, then STATUS_CHANGED_WITH_FAILURE; only the first present one
            // is delivered per call.
            if (pendingFlags.contains(OrderFlag.STATUS_CHANGED)) {
                statusListener.onItem(orderData.getStatus());
                pendingFlags.remove(OrderFlag.STATUS_CHANGED);
            } else if (pendingFlags.contains(OrderFlag.STATUS_CHANGE_FAILED)) {
				statusListener.onComment(statusErrorMessage);
                pendingFlags.remove(OrderFlag.STATUS_CHANGE_FAILED);
            } else if (pendingFlags.contains(OrderFlag.STATUS_CHANGED_WITH_FAILURE)) {
                statusListener.onRefresh();
                statusFailureMessage = "";
                pendingFlags.remove(OrderFlag.STATUS_CHANGED_WITH_FAILURE);
            }
        }
    }

	/**
	 * Слушатель неотменяемых ошибок приложения.
	 */
	public final void setErrorHandler (ErrorListener handler) {
		errorHandler = handler;
	}

	/**
	 * Устанавливает признак нового заказа.
	 */
	public final void setDirty (boolean dirty) {
		// Writes the fastFood flag read by isFastFoodMode and lock; the dirty field is not
		// touched.
		fastFood = dirty;
	}

	/**
	 * Сортирует позиции заказа.
	 */
	public final void sortItems () {
		// Sorting marks the order modified even when the order of items does not change.
		Collections.sort(orderData.getItemsList(), itemComparator);
		dirty.compareAndSet(false, true);
	}

	/**
	 * Разрегистрация наблюдателя заказов.
	 */
	public final void unregisterObserver (DataSetObserver o) {
		dataObservable.unregisterObserver(o);
	}

	/**
	 * Удаление позиции из текущего заказа по ID.
	 */
	public final void removeItem (String id) {
		// Precheck orders are left untouched; otherwise the first item with the given id is
		// removed, and the order is marked modified even when no id matched.
		if (orderData.getStatus() != OrderStatus2.PRECHECK) {
			List products = orderData.getItemsList();
			NamedOrderItem found = null;
			for (Iterator it = products.iterator(); it.hasNext();) {
				NamedOrderItem named = (NamedOrderItem) it.next();
				if (named.getId().equals(id)) {
					found = named;
					break;
				}

			}
			if (found != null) {
				products.remove(found);
			}
			dirty.compareAndSet(false, true);
		}
	}

	/**
	 * Устанавливает признак отправки заказа.
	 */
	public final void setSendFlag (boolean hasSender) {
		// The stored isSending flag also decides whether sendBasket puts recalc and reserve
		// commands before the unlock command.
		isSending = hasSender;
		List requests = new ArrayList<>(2);
		if (hasSender) {
			requests.add(Command.createRecalc(orderId));
			requests.add(Command.createApplyOrderReserved(orderId));
		}
		requests.add(Command.createUnlockOrder(orderId));
	}

	/**
	 * Сбрасывает недоставленный результат прошлой отправки перед повторной отправкой.
	 */
	public final void prepareResend () {
		// Clears stored upload results so setUploadCallback does not replay a stale outcome from
		// the previous send.
		pendingUploadSuccess.set(false);
		pendingUploadError.set(false);
		pendingUploadErrorMessage = "";
	}

	// ---------- Geters & Seters

	/**
	 * Создает менеджер позиции заказа с её модификаторами.
	 */
	public final OrderManager createLoader (String id) {
		// Finds the item by id; the id must belong to the order, since the found item is used
		// without a null check.
		NamedOrderItem probe = null;
		List products = orderData.getItemsList();
		for (Iterator it = products.iterator(); it.hasNext();) {
			NamedOrderItem p = (NamedOrderItem) it.next();
			if (p.getId().equals(id)) {
				probe = p;
				break;
			}
		}
		RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        // Modifier groups and modifiers are loaded for the product's ancestor group ids, and the
        // product's modifier limits are stored on the item before the manager is built.
        List groups = dao.getAncestorIds(probe.getProdId());
        List modGroups = dao.getModGroupsWithMods(groups);
        List mods = dao.getModsForProducts(groups);
        probe.setMaxMods(dao.getMaxMods(probe.getProdId()));
		probe.setMinMods(dao.getMinMods(probe.getProdId()));
		return new OrderManager(this, probe, mods, modGroups);
	}

	/**
	 * True when no order is loaded, its list is null, or the list is empty.
	 */
	public final boolean isEmpty2 () {
		return orderData == null
				|| orderData.getItemsList() == null
				|| orderData.getItemsList().isEmpty();
	}

	/**
	 * Признак нового заказа.
	 */
	public final boolean isFastFoodMode () {
		return fastFood;
	}

	public final int getGuestCount () {
		// Returns the OrderKind stage, not a number of guests.
		return guestCount;
	}

	public final boolean isChanged () {
		return dirty.get();
	}

	/**
	 * Наблюдатель заказов.
	 */
	final DataSetObservable getDataObservable () {
		return dataObservable;
	}

	/**
	 * Текущий обрабатываемый заказ.
	 */
	public final Order2 getOrder () {
		// Null for editors from createEditor until the order is loaded.
		return orderData;
	}

	/**
	 * Отправляет заказ на кухню или на печать предчека.
	 */
    public final void sendOrder () {
        // An empty order only shows an error through uploadCallback; a PRECHECK order does
        // nothing, not even a timestamp update.
        if (orderData.getItemsList().isEmpty()) {
            uploadCallback.showMessage(context.getString(R.string.err_fill_order));
        } else if (orderData.getStatus() != OrderStatus2.PRECHECK) {
			// Заказ в статусе "кухня", и все его позиции новые.
            boolean onlyNewItems = orderData.getStatus() == OrderStatus2.KITCHEN;
            boolean noNewItems = true;
            for (Iterator it = orderData.getItemsList().iterator(); it.hasNext();) {
				if (((NamedOrderItem) it.next()).getStatus() == OrderStatus.NEW.getCode()) {
					noNewItems = false;
					continue;
				}
				onlyNewItems = false;
            }
			// Среди позиций заказа есть хотя бы одна позиция со статусом "новый".
			boolean newItem = !noNewItems;
			// Если среди позиций заказа есть хотя бы одна, которая не отправлена.
			if (newItem) {
				// Если установлен режим "заказ на курсы".
				if (splitByGuest) {
					// 5 курсов.
					boolean guests[] = new boolean[5];
					List products = orderData.getItemsList();
					for (Iterator it = products.iterator(); it.hasNext();) {
						NamedOrderItem named = (NamedOrderItem) it.next();
						if (named.getStatus() == OrderStatus.NEW.getCode()) {
							guests[named.getRowIndex()-1] = true;
						}
					}
					// firstCourse stays true only when no item has PRINTED status; wasPrinted is
					// true when course 1 holds items.
					boolean firstCourse = true;
					boolean wasPrinted = false;
					for (Iterator it = products.iterator(); it.hasNext();) {
						NamedOrderItem named = (NamedOrderItem) it.next();
						if (named.getStatus() == OrderStatus.PRINTED.getCode()) {
							firstCourse = false;
							break;
						}
					}
					if (guestPrinted.get(0)) {
						wasPrinted = true;
					}
					// firstCourse - ничего не выведено на печать для заказа.
					// wasPrinted - в первом курсе есть позиции.
					if (firstCourse && wasPrinted) {
						// In course mode a send happens only when nothing is printed yet and
						// course 1 has items; printState -1 survives sendToKitchen and
						// UploadCallback.dismiss resets it to 0.
						printState = -1;
                        sendToKitchen(onlyNewItems);
					}
				} else {
					// Without courses any new item sends the order and moves the stage to KITCHEN.
					guestCount = OrderKind.KITCHEN;
                    sendToKitchen(onlyNewItems);
				}
			} else {
                // With no new items, the distinct item priorities (guest numbers) decide the
                // outcome. Example: priorities 1 and 1 give one value, so the stage becomes
                // PRECHECK and precheck commands are built; priorities 1 and 2 call
                // errorHandler.onDone instead.
                List products = orderData.getItemsList();
                Set seats = new HashSet<>();
                for (Iterator it = products.iterator(); it.hasNext();) {
                    NamedOrderItem named = (NamedOrderItem) it.next();
                    seats.add(named.getPriority());
                }
                List seatNumbers = new ArrayList<>(seats);
                Collections.sort(seatNumbers);
                if (seatNumbers.size() == 1) {
                    guestCount = OrderKind.PRECHECK;
                    List requests = new ArrayList<>(2);
                    if (onlyNewItems) {
                        requests.add(Command.createUnlockOrder(orderId));
                    }
                    requests.add(Command.createPrintPrecheck(orderId, -2));
                }
				else {
					errorHandler.onDone();
				}
			}
			// Every non-empty, non-precheck send attempt refreshes the order timestamp, whichever
			// branch ran.
			orderData.setTimeStamp(TimeUtils.currentTimestamp());
		}
	}

	/**
	 * Формирует команды завершения работы с заказом.
	 */
	public final void sendBasket () {
		// The command list ends with the unlock command; recalc and reserve come first only when
		// setSendFlag stored true.
		List requests = new ArrayList<>(2);
		if (isSending) {
			requests.add(Command.createRecalc(orderId));
			requests.add(Command.createApplyOrderReserved(orderId));
		}
		requests.add(Command.createUnlockOrder(orderId));
	}

	public final void markUnlocked () {
		// Only raises the flag; nothing in this class clears it.
		pendingUnlock.compareAndSet(false, true);
	}

	/**
	 * Оповещение об изменении данных.
	 */
	public final void notifyDataChanged () {
		dataObservable.notifyChanged();
	}

    /**
     * Признак режима разделения заказа на курсы.
     */
    public final boolean isSplitByGuest () {
        return splitByGuest;
    }

	public final void lock () {
		// Sets pendingSave only for editors whose fastFood flag is false, which excludes every
		// order built by createNewOrder unless setDirty changed it.
		if (!fastFood) {
			pendingSave.compareAndSet(false, true);
		}
	}

    /**
     * Обновляет признаки курсов заказа, в которых есть позиции.
     */
    public final void updateGuestPrinted () {
        // Course mode only: all five flags are cleared, then key rowIndex minus one is set for
        // each item. When exactly one course holds items, currentGuest moves to it; the sorted
        // list makes the first item belong to that course. Example: items only in course 2 give
        // flags false, true, false, false, false and currentGuest 2; an empty list changes
        // nothing.
        if (splitByGuest) {
            // Сбрасываем все признаки.
            for (int course = 0; course < 5; course++) {
                guestPrinted.put(course, false);
            }
            // Устанавливаем только для курсов с позициями.
            List list = orderData.getItemsList();
            for (Iterator it = list.iterator(); it.hasNext();) {
                NamedOrderItem item = (NamedOrderItem) it.next();
                guestPrinted.put(item.getRowIndex() - 1, true);
            }
            // Если позиции есть только в одном курсе.
            int checkedGuests = 0;
            for (int i = 0; i < 5; i++) {
                if (guestPrinted.get(i)) {
                    checkedGuests++;
                }
            }
            if (checkedGuests == 1) {
                currentGuest = ((NamedOrderItem) list.get(0)).getRowIndex();
            }
        }
    }

    /**
     * Returns false as soon as any item has NEW status and true otherwise, including for an empty
     * list.
     */
    public final boolean allItemsNew () {
        List products = orderData.getItemsList();
        boolean allNew = true;
        for (Iterator iterator = products.iterator(); iterator.hasNext();) {
            allNew = ((NamedOrderItem) iterator.next()).getStatus() == OrderStatus.NEW.getCode()
                    ? false
                    : allNew;
        }
        return allNew;
    }

	/**
	 * True only when every stored course flag is set; with items only in course 1 the result is
	 * false.
	 */
	public final boolean allGuestsPrinted () {
        boolean allPrinted = false;
   		for (int i = 0; i < guestPrinted.size(); i++) {
   			if (!guestPrinted.get(i)) {
   				return allPrinted;
   			}
   		}
   		allPrinted = true;
   		return allPrinted;
	}

    private void sendToKitchen (boolean send) {
        // Keeps -1 set by the course branch of sendOrder, otherwise resets to 0.
        printState = printState != -1
                ? 0
                : -1;
        // Command order is lock (only when every item is new on a KITCHEN order), then
        // apply-reserved, recalc and print.
        List requests = new ArrayList(3);
        if (send) {
            requests.add(Command.createLockOrder(orderId));
        }
        requests.add(Command.createApplyOrderReserved(orderId));
        requests.add(Command.createRecalc(orderId));
        requests.add(Command.createPrintOrder(orderId));
    }
}
