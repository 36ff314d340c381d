/*
 * Shows and edits one restaurant order next to a browsable menu, using either a layout picked from
 * a stored preference or a default one. onCreate reads the intent extras and gets an OrderEditor
 * (orderController) in one of three ways: it builds a new one, takes one from the session cache
 * (orderRepository), or creates and locks one for an existing order id. The activity registers
 * itself and its listener objects on that editor in subscribeToOrder and clears them in onPause.
 * Menu names and items load through tasks on a single-thread background executor, or come back
 * from adapter state saved in the session cache. Calculator results return through onValueSet,
 * keyed by request code, and leaving goes through onExitRequested, which chooses a dialog or an
 * immediate finish.
 */
package ru.wellalix.restaurant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.background.UpdateDataBinder;
import ru.wellalix.restaurant.background.UpdateDataService;
import ru.wellalix.restaurant.adapters.OrderVariantAdapter;
import ru.wellalix.restaurant.dialogs.AddCourseDialog;
import ru.wellalix.restaurant.dialogs.CalculatorDialog;
import ru.wellalix.restaurant.dialogs.CalculatorListener;
import ru.wellalix.restaurant.dialogs.ChangeCountHost;
import ru.wellalix.restaurant.dialogs.CoursePrintDialog;
import ru.wellalix.restaurant.dialogs.DismissListener;
import ru.wellalix.restaurant.dialogs.MenuSelectionListener;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.order.adapter.OrderAdapter;
import ru.wellalix.restaurant.order.adapter.OrderRowMarker;
import ru.wellalix.restaurant.orderedit.ChangeListener;
import ru.wellalix.restaurant.orderedit.DialogListener;
import ru.wellalix.restaurant.orderedit.DishPresenter;
import ru.wellalix.restaurant.orderedit.ErrorListener;
import ru.wellalix.restaurant.orderedit.MessageListener;
import ru.wellalix.restaurant.orderedit.MessageView;
import ru.wellalix.restaurant.orderedit.OrderEditor;
import ru.wellalix.restaurant.orderedit.OrderListener;
import ru.wellalix.restaurant.orderedit.ProgressListener;
import ru.wellalix.restaurant.task.CardLoadTask;
import ru.wellalix.restaurant.task.GuestCountTask;
import ru.wellalix.restaurant.task.ItemLoadTask;
import ru.wellalix.restaurant.task.ItemNameTask;
import ru.wellalix.restaurant.task.OrderTitleTask;
import ru.wellalix.restaurant.ui.dialogs.ErrorDialogFragment;
import ru.wellalix.restaurant.ui.mods.ModsEditorBuilder;
import ru.wellalix.restaurant.ui.order.MenuItemAdapter;
import ru.wellalix.restaurant.ui.order.OrderData;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Implements the editor, dialog and calculator callback interfaces so those objects can call
 * straight into the activity. The static helpers below take the activity as an argument and reach
 * its package-private fields.
 */
public class OrderActivity extends FragmentActivity implements MenuSelectionListener,
        DismissListener, CalculatorListener, MessageView, OrderListener, ErrorListener
{	
	private static final String TAG = "OrderActivity";
	
	/* Intent EXTRAS tags. */
	public static final String TAG_ORDER_ID = "order_id";
	public static final String TAG_MENU_ID = "menu id";
	/**
	 * onCreate removes this flag from the intent once it has built the new editor. Any later read
	 * of the same intent object then sees only the order id.
	 */
	public static final String TAG_CREATE_NEW_ORDER = "new order";
	public static final String TAG_IS_FAST_FOOD = "fast food";
	public static final String TAG_GUEST_COUNT = "guest count";
	public static final String TAG_OBJECT_ID = "object id";
	
	/**
	 * onActivityResult treats a card code equal to "blocked" as a blocked card and otherwise
	 * stores the code on the order.
	 */
	public static final String RESULT_CARD_NAME = "result card name";
	public static final String RESULT_CARD_CODE = "result card code";
	
	/**
	 * Key of the guest number in the Bundle that onValueSet passes to orderController.onBundle for
	 * request code 22.
	 */
	public static final String PARAM_GUEST_NUM = "pram guest num";
	
	/**
	 * Passed to the calculator dialog as its result code; onValueSet matches it to run the
	 * guest-count branch.
	 */
	public static final int REQUEST_GUEST_COUNT = 300;
	/**
	 * onActivityResult compares this constant against the result code it receives, not the request
	 * code.
	 */
	public static final int REQUEST_SCAN_CARD = 500;
		
	/**
	 * Services.
	 */
	private final ServiceConnection updateServiceConnection = new BackgroundServiceConnection(this);
	UpdateDataBinder updateHelper;
	
	/**
	 * Utility objects
	 */
	final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(); 

	/**
	 * View members.
	 */
	ListView orderItemsList;	// Список заказа
	private ListView menuGroupsList;	// Меню (группы)
	ListView menuItemsList;		// Меню (блюда)
	TextView totalSumLabel;		// Итоговая сумма
	/**
	 * Disabled in onCreate when the activity runs in fast-food mode.
	 */
	TextView guestCountButton;	// Количество гостей
	/**
	 * Labelled with the kitchen text in onCreate. sendOrder and startOrderSending disable it while
	 * an order is being sent.
	 */
	Button changeStatusButton;	// Отправить на кухню/Закрыть
	private ImageButton toMenuRootButton;
	private SearchView searchView;
	private TextView currentMenuNameLabel;
	TextView scanCardButton;
	
	Button courseButton;
	
	/** Диалог отправки заказа */
	ProgressDialog progressDialog;
	
	/**
	 * Menu list adapters.
	 */
	MenuItemAdapter menuItemsAdapter;
	/**
	 * A different adapter class from orderItemsAdapter. onSaveInstanceState stores its state in
	 * the session cache and onStart restores it from there.
	 */
	ru.wellalix.restaurant.ui.order.OrderAdapter menuGroupsAdapter;
	
	/**
	 * Окно заказов
	 */
	OrderAdapter orderItemsAdapter;
	
	/** Загрузчик списка меню */
	private ItemLoadTask menuLoadTask;
	/** Загрузчик наименования меню или группы меню */
	private ItemNameTask orderLoadTask;
	/**
	 * onDestroy cancels refreshTask and searchTask when they are non-null.
	 */
	OrderTitleTask refreshTask;
	GuestCountTask searchTask;
	CardLoadTask pendingTask;
	
	/**
	 * Clients callbacks.
	 */
	OrderEditor orderController;
	/**
	 * Session-wide store obtained from App. It holds editors by order id, the cached order and
	 * menu lists, and the saved menu-group adapter state.
	 */
	OrderSessionCache orderRepository;
	/**
	 * Restored from the saved bundle in onCreate, then overwritten in onResume with the editor's
	 * fast-food mode.
	 */
	boolean isNewOrder = false;
	/**
	 * Comes from the menu extra. onCreate turns a null value into "" so the isEmpty check in
	 * onStart cannot throw.
	 */
	private String menuId = "";
	/**
	 * When true, onSaveInstanceState stores null adapter state, so onStart reloads the menu
	 * instead of restoring it.
	 */
	private boolean menuCleared = false;
	
	/**
	 * Restored from the bundle in onCreate; onCreateOptionsMenu puts it back into the search view.
	 */
	private String menuFilter = "";
	private MenuNode itemFilter = new MenuNode();
	{
		// This instance initializer runs before the constructor body. The node therefore starts
		// with empty names and empty child and item lists instead of nulls.
		itemFilter.setName2("");
		List<Menu2> menuList = Collections.emptyList();
		itemFilter.setName("");
		itemFilter.setChildren(menuList);
		itemFilter.setItems(menuList);
	}
	
	boolean isFastFood = false;
	/**
	 * Read once in onCreate from the kitchen-dialog preference.
	 */
	boolean isFeatureEnabled = false;
	
	/**
	 * Order data.
	 */
	private boolean isNewOrderClosed = false;
	/**
	 * Saved and restored with isNewOrderClosed through the instance-state bundle.
	 */
	private boolean shouldSaveOrder = false;
	
	/**
	 * Connection data.
	 */
	private String employeeId;
	/**
	 * Filled in onCreate from the user-password preference and passed to every OrderEditor factory
	 * call as the restaurant argument.
	 */
	private String restaurantId;
	/**
	 * A separate executor per order id, taken from the network settings; it is distinct from
	 * backgroundExecutor.
	 */
	private ExecutorService orderExecutor;
	
	/**
	 * Activity callbacks.
	 */
	private final DataSetObserver orderDataObserver = new AdapterChangeObserver(this);
	
	private final View.OnClickListener backClickListener = new OrderNumberedButtonListener(this);

	private final AdapterView.OnItemClickListener menuGroupClickListener = NoOpItemClickListener.getInstance();
			
	private final AdapterView.OnItemClickListener menuItemClickListener = new OrderItemClickListener(this);
		
	boolean isLoaded = false;
	
	private final View.OnClickListener noOpClickListener = NoOpClickListener.getInstance();
	
	private final View.OnClickListener scanCardClickListener = OrderButtonClickListener.create(this);
	
	private final SearchView.OnQueryTextListener searchQueryListener = new SearchQueryListener(this);
	private SearchView.OnCloseListener searchCloseListener = new SearchCloseListener(this);
	
	private final ItemCallback orderStatusListener = new ListUpdateListener(this);
	
	private final View.OnClickListener guestCountClickListener = new OrderCheckoutClickListener(this);
	
	/**
	 * Listener для отображения количества гостей.
	 */
	private final ItemCallback guestCountSetter = new OrderAmountListener(this);
	
	private final View.OnClickListener changeStatusClickListener = new OrderSendClickListener(this);
	
	private final DialogListener orderStateListener = new OrderCallbacks(this);
	
	private final View.OnClickListener toMenuRootClickListener = OrderClearClickListener.create(this);
	
	public ItemCallback sendOrderCallback = new AdapterRefreshListener(this);
	public ItemCallback cancelOrderCallback = new OrderUpdateListener(this);
	
	/**
	 * Callback изменения статуса заказа, передаваемый в OrderEditor
	 */
	private ChangeListener orderEventListener = new OrderActionCallback(this);
	
	/**
	 * Passed to the editor in subscribeToOrder and cleared in onPause.
	 */
	private final ProgressListener orderItemListener = new CloseOrderCallback(this);
	private final MessageListener orderUpdateListener = new ConnectCallback(this);
	private final ChangeCountHost orderDialogListener = new OrderActivityHolder(this);
	private final OrderRowMarker actionListener = DefaultListenerProvider.getInstance();
	
	/**
	 * Listener кнопки курса
	 */
	final View.OnClickListener courseClickListener = OrderCloseClickListener.getInstance();
	
	/*
	 * Helper methods.
	 */

    public static boolean hasCardFeature()
    {
        // Grants the card feature only when the user's rights collection contains the code "226".
        return AppPreferences.getInstance().getUserRights().contains("226");
    }

	/**
	 * Uses request code 100. onActivityResult does not check the request code, so only the result
	 * code decides how the result is handled.
	 */
	static void showCardDialog(OrderActivity activity) {
		activity.startActivityForResult(new Intent(activity, CardDialogActivity.class), 100);
	}

	static void resetSendFlag(OrderActivity activity) {
		activity.orderController.setSendFlag(false);
	}

	static void resetSendFlagAfterSave(OrderActivity activity) {
		activity.orderController.setSendFlag(false);
	}

	static void resetSendFlagAfterError(OrderActivity activity) {
		activity.orderController.setSendFlag(false);
	}

	/**
	 * Unlike the reset helpers above, this sets the send flag to true, and only after
	 * prepareResend has run.
	 */
	static void resendOrder(OrderActivity activity) {
		activity.orderController.prepareResend();
		activity.orderController.setSendFlag(true);
	}

	static void resetSendFlagAfterCancel(OrderActivity activity) {
		activity.orderController.setSendFlag(false);
	}

	/**
	 * Пересчитывает сумму заказа без отменённых позиций и обновляет экран.
	 */
	static void updateTotalSum(OrderActivity activity) {
		Order2 order = activity.orderController.getOrder();
		// A one-element array holds the sum so the same holder can be passed to the runnable.
		double[] total = {0.0};
		// Sums over a copy, so the total and the list handed to the runnable match even if the
		// order's own list changes meanwhile. Example: amounts 100 (active), 50 (canceled) and 30
		// (active) give 130.
		List<OrderItem> items = new ArrayList<>(order.getItemsList());
		for (OrderItem item : items) {
			if (item.getStatus() != OrderStatus.CANCELED.getCode()) {
				total[0] += item.getAmount();
			}
		}
		// The view update is posted with runOnUiThread, so this helper can be called from a non-UI
		// thread.
		activity.runOnUiThread(new OrderLoadRunnable2(activity, order, total, items));
	}

	static void showChangeStatusDialog(OrderActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Inflated with a null parent because the view is handed to the dialog builder rather than
		// attached directly.
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_change_status, null);
		builder.setView(view);
		ListView variantsList = (ListView) view.findViewById(R.id.list_variants);
		// allItemsNew (no item is still new) decides which status variants the adapter offers.
		boolean closable = activity.orderController.allItemsNew();
		OrderVariantAdapter variantsAdapter = new OrderVariantAdapter(activity, closable);
		variantsList.setAdapter(variantsAdapter);
		AlertDialog dialog = builder.create();
		// The dialog must be created before this line because the click listener receives it along
		// with the adapter.
		variantsList.setOnItemClickListener(new OrderVariantClickListener(activity, variantsAdapter, dialog));
		dialog.show();
	}

	/**
	 * The send flag is set before sending. The order list, menu items, status button and card
	 * button are disabled until a callback enables them again.
	 */
	static void startOrderSending(OrderActivity activity) {
		activity.progressDialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.dialog_title_send_order));
		activity.orderController.setSendFlag(true);
		activity.changeStatusButton.setEnabled(false);
		activity.orderItemsList.setEnabled(false);
		activity.menuItemsList.setEnabled(false);
		activity.scanCardButton.setEnabled(false);
	}

	static void showCloseOrderErrorDialog(OrderActivity activity) {
		// Not cancelable, so the only way out is the try-again button and its listener.
		new AlertDialog.Builder(activity).setTitle(R.string.title_err)
				.setMessage(R.string.err_order_close)
				.setNeutralButton(R.string.title_try_again, OrderNegativeClickListener.create(activity)).setCancelable(false)
				.create().show();
	}

	static void enableMenuItems(OrderActivity activity) {
		activity.menuItemsList.setEnabled(true);
	}

	static void closeOrder(OrderActivity activity) {
		// Closing the order goes through the editor's sendBasket.
		activity.orderController.sendBasket();
	}

	static void logModsResult(Integer result) {
		Log.i("RESULT_FROM_MODS", "result: " + result);
	}

	static void showShortToast(OrderActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	static void showMenuItemStoppedDialog(OrderActivity activity, MenuItem2 dish) {
		Log.i(TAG, "showMenuItemStoppedDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(String.format(activity.getString(R.string.warn_stopped_menu_item),
				dish.getName()));
		builder.setNeutralButton(R.string.ok, null);
		builder.create().show();
	}

	static void showOrderItemDialog(OrderActivity activity, NamedOrderItem item) {
		new ModsEditorBuilder().setManager(activity.getSupportFragmentManager()).setOrderItem(item)
				.setCalculator(OrderIntegerListener.getInstance()).show();
	}

	static void showConfirmationIfNeeded() {
		// The dialog is created only when the kitchen dialog is turned on in preferences.
		if (AppPreferences.getInstance().isShowKitchenDialog()) {
			new ErrorDialogFragment();
		}
	}

	static void createActionsDialog() {
		new AddCourseDialog();
	}

	static void showGuestCountDialog(OrderActivity activity) {
		Log.i(TAG, "showGuestCountDialog");
		Bundle bundle = new Bundle();
		// The calculator starts from the order's current seat count. Its result code routes the
		// answer to the guest-count branch of onValueSet, because the activity is set as its
		// listener.
		bundle.putDouble("param init value", activity.orderController.getOrder().getSeats());
		bundle.putBoolean("param guest editor", true);
		bundle.putString("param title", activity.getString(R.string.title_eneter_guest_count));
		bundle.putInt("param result code", REQUEST_GUEST_COUNT);
		CalculatorDialog dialog = CalculatorDialog.newInstance(bundle);
		dialog.setListener(activity);
		dialog.show(activity.getSupportFragmentManager(), "calculator");
	}

	/**
	 * Always returns false after clearing the new-order flag.
	 */
	static boolean resetNewOrderFlag(OrderActivity activity) {
		activity.isNewOrder = false;
		return false;
	}

	static void refreshViewsOnUiThread(OrderActivity activity) {
		activity.runOnUiThread(OrderUpdateRunnable.create(activity));
	}

	static void showErrorOnFinishDialog(OrderActivity activity) {
		Log.i(TAG, "showErrorOnFinishDialog");
		activity.runOnUiThread(OrderLoadRunnable.create(activity));
	}

	/**
	 * Запрос на выход из заказа или фастфуда
	 */
	private void onExitRequested() 
	{
		if(isFastFood)//0. в фастфуде вообще нельзя просто выйти
		{
			// The checks run in order and stop at the first true one, so a null editor or order
			// counts as an empty fast-food order.
			if((orderController == null) || (orderController.getOrder() == null) || (orderController.getOrder().getItemsList().size() == 0))//Если заказ пустой
			{
				Log.i(TAG, "showExitFromEmptyFastfoodDialog");
				
                new AlertDialog.Builder(this).setMessage(R.string.title_exit_from_fast_food)
                        .setPositiveButton(android.R.string.ok, OrderDeleteClickListener.create(this))
                        .setNegativeButton(android.R.string.no, null).create().show();
			}
			else
			{
				Log.i(TAG, "showExitFromFastfoodDialog");
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage(R.string.msg_exit_from_fastfood);
			    builder.setPositiveButton(R.string.yes, OrderDismissClickListener.create(this));
			    builder.setNegativeButton(R.string.no, null);
				builder.create().show();
			}
		}//1. Если заказ пустой и это фастфуд -- точно надо закрыть фастфуд
		else if(orderController != null && orderController.isEmpty2() && orderController.isFastFoodMode())
		{
			Log.i(TAG, "showExitFromEmptyCommonDialog");
			
			new AlertDialog.Builder(this).setMessage(R.string.msg_exit_from_fastfood)
                    .setPositiveButton(android.R.string.yes, OrderAbortClickListener.create(this))
                    .setNegativeButton(android.R.string.no, null).create().show();
		}//2. Если изменения не внесены -- точно ничего не надо спрашивать 
		else if(orderController == null || !orderController.isChanged())
		{
			// Clears the cached editor, order reference and saved menu-group adapter state before
			// finishing. onCreate's existing-order branch looks editors up in this same cache.
			orderRepository.clearOrderEditor();
			orderRepository.clearOrderRef();			
			orderRepository.clearOrderAdapter();
			if (orderController != null)
				orderController.setSendFlag(false);
			finish();
		}// 3. Иначе спросим, чего бы нет?
		else
		{
			Log.i(TAG, "showExitFromNewOrderDialog");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(R.string.title_save_order);
		    builder.setPositiveButton(R.string.yes, OrderSaveClickListener.create(this));
		    builder.setNegativeButton(R.string.no, OrderCancelClickListener.create(this));
			builder.create().show();
		}
	}
	
	/**
	 * Перезагрузить заказ.
	 */
	final void reloadOrder() {
		// backgroundExecutor has a single thread, so the reload runs after any menu or name task
		// already queued on it.
		backgroundExecutor.execute(OrderRefreshRunnable.create(this));
	}
	
	/**
	 * Подписаться на события заказа
	 */
	private void subscribeToOrder() {
		// Called from onCreate, onResume and onActivityResult. onPause clears each of these
		// registrations except the context.
		orderController.registerObserver(orderDataObserver);
		orderController.setOrderChangeListener(orderStateListener);
		orderController.setEditorListener(this);		
		orderController.setUploadCallback(this);
		orderController.setStatusListener(orderEventListener);
		orderController.setLoadListener(orderItemListener);
		orderController.setOrderLoadListener(orderUpdateListener);
		orderController.setErrorHandler(this);
		orderController.setContext(OrderActivity.this);
	}
	
	/*
	 * Listener implementations
	 */
	
	@Override
	public final void onDismissed() {
	}
	
	@Override
	public final void onRefresh() {
		reloadOrder();
	}	
	
	/**
	 * Unlike startOrderSending, this neither sets the send flag nor disables the lists. Only the
	 * status button is disabled before the editor sends.
	 */
	public final void sendOrder() {
		progressDialog = ProgressDialog.show(OrderActivity.this, null,
				getString(R.string.dialog_title_send_order));
		changeStatusButton.setEnabled(false);
		orderController.sendOrder();
	}
	
	@Override
	public final void dismiss() {
		reloadOrder();
	}

	@Override
	public final void onValueSet(int requestCode, double value) {
		if (requestCode == REQUEST_GUEST_COUNT) {
			// The guest count goes to the setter first; the matching entry in the cached order
			// list is then updated so the list shows the same seat count.
			guestCountSetter.accept(value);
			orderController.registerObserver(orderDataObserver);
		
        	if ((orderController != null) && (orderController.getOrder() != null))
        	{	
        		List<Order> lst = orderRepository.getOrderListRef();
        		String id = orderController.getOrder().getId();
        		for (Order order_item : lst)
        		{
        			if (order_item.getId().equals(id))
        			{
        				// The cast truncates toward zero, so a value of 2.9 stores 2 seats.
        				order_item.setSeats((int) value);
        				// Only the first order with a matching id is updated.
        				break;
        			}
        		}
        	}
    	}
		else if(requestCode == 1000)
		{
			// Codes 1000 and 1001 are forwarded to the session's DishPresenter, and nothing
			// happens when none is present.
			DishPresenter set = App.getInstance().getSessionSettings().getSettings();
			if(set != null)
			{
				set.setDishCount(value);
			}
		}
		else if(requestCode == 1001)
		{
			DishPresenter set = App.getInstance().getSessionSettings().getSettings();
			if(set != null)
			{
				set.setGuestNum((int)value);
			}
		}
		else if(requestCode == 22)
		{
			Bundle params = new Bundle();
			params.putInt(PARAM_GUEST_NUM, (int) value);
			orderController.onBundle(params);
		}
		else if(requestCode == 0)
		{
			// Code 0 forwards an empty bundle; any other unmatched code is ignored.
			orderController.onBundle(new Bundle());
		}
	}
	
	@Override
	public final void showMessage(String message) {
		CommonUtils.showToast(this, message, Toast.LENGTH_SHORT);
		// The order is reloaded after every message shown through this view.
		reloadOrder();
	}
	
	@Override
	public final void onDone()
	{
		new CoursePrintDialog();
	}
	
	/**
	 * Выбор меню.
	 */
	@Override
	public final void onMenuSelected(String filter, String name) {
		// Clears and collapses the search first so the new menu is shown unfiltered. The chosen id
		// is stored as the current menu in preferences.
		searchView.setQuery("", false);
		searchView.setIconified(true);
		AppPreferences.getInstance().setCurrentMenuId(filter);
		currentMenuNameLabel.setText(name);
		
		// The previous load is cancelled so an earlier, slower selection cannot fill the adapters
		// after this one.
		if (menuLoadTask != null)
			menuLoadTask.cancel(true);
		
		menuLoadTask = new ItemLoadTask(OrderActivity.this, filter, menuGroupsAdapter, menuItemsAdapter);
		menuLoadTask.executeOnExecutor(backgroundExecutor);
	}
	
	@Override
	public final void onError(String... error)
	{
		// Callers must pass at least one string, because error[0] throws
		// ArrayIndexOutOfBoundsException when the array is empty.
		runOnUiThread(OrderReloadRunnable.create(this));
	    CommonUtils.showToast(OrderActivity.this, error[0], Toast.LENGTH_SHORT);
	}
	
	@Override
	public final void onError(String error)
	{
		// This single-string overload hands the text to a runnable posted to the UI thread.
		runOnUiThread(OrderTextRunnable.create(this, error));
	}
	
	/*
	 * FragmentActivity implementation 
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200) 
		{
			// Result code 200 registers the activity on the editor again.
			subscribeToOrder();
		}
		
		if (resultCode == REQUEST_SCAN_CARD)
		{
			if (data != null)
			{
				String CardCode = data.getStringExtra(RESULT_CARD_CODE);
				data.getStringExtra(RESULT_CARD_NAME);
				// The result intent must carry a card code; a missing code makes equals throw a
				// NullPointerException.
				if (CardCode.equals("blocked")) // Карта заблокирована
				{
					Toast.makeText(OrderActivity.this, R.string.err_card_is_blocked, Toast.LENGTH_LONG).show();
				}
				else
				{
					// The card id is stored only when an editor exists.
					if (orderController != null)
						orderController.getOrder().setCardId(CardCode);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		onExitRequested();
	}
	
	 /** 
     * Called when the activity is first created. 
     */
	@SuppressLint("DefaultLocale") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* выставляем положение списка с элементами заказа */
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		int position = prefs.getInt("order items position", 0);
		// Stored value 1 picks the oge layout and 2 the geo layout. Any other value, including the
		// default 0, falls to oeg.
		switch (position)
		{
		case 1:
			this.setContentView(R.layout.activity_order_oge);
			break;
		case 2:
			this.setContentView(R.layout.activity_order_geo);
			break;
		default:
			this.setContentView(R.layout.activity_order_oeg);
			break;
		}
		
		isFastFood = getIntent().getBooleanExtra(TAG_IS_FAST_FOOD, false);
		
		// Отправляем данные для аналитики
		if (!App.getInstance().isDebuggable())
		{
			// Analytics is skipped for debuggable builds. Otherwise the tracker's screen field
			// ("&cd") is set to the fast-food or order string before an app view is sent.
			String ga_account = OrderActivity.this.getString(
				isFastFood ? R.string.ga_fastfood : R.string.ga_order
			);
			com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this);
			com.google.analytics.tracking.android.Tracker tracker = com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this);
			tracker.set("&cd", ga_account);
			tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
		}
				
		/* Поиск элементов управления. */		
		orderItemsList 		 = (ListView) findViewById(R.id.list_order_items);
		menuGroupsList 		 = (ListView) findViewById(R.id.list_menu_groups);
		menuItemsList 		 = (ListView) findViewById(R.id.list_menu_items);
		totalSumLabel 		 = (TextView) findViewById(R.id.label_total_sum);
		guestCountButton 	 = (TextView) findViewById(R.id.btn_edit_guest_count);
		changeStatusButton 	 = (Button) findViewById(R.id.btn_change_status);
		toMenuRootButton 	 = (ImageButton) findViewById(R.id.btn_to_menu_root);
		currentMenuNameLabel = (TextView) findViewById(R.id.labele_current_menu_name);
		scanCardButton 		 = (TextView) findViewById(R.id.btn_scan_card);
		
		courseButton = (Button) findViewById(R.id.btn_course);
		
		/* Создаём адаптеры */
		menuItemsAdapter = new MenuItemAdapter(this);
		menuGroupsAdapter = new ru.wellalix.restaurant.ui.order.OrderAdapter(this);
		menuGroupsList.setAdapter(this.menuGroupsAdapter);
		menuItemsList.setAdapter(this.menuItemsAdapter);
		
		changeStatusButton.setText(R.string.tile_to_kitchen);
		/* Устанавливаем слушатели событий. */
		menuGroupsList.setOnItemClickListener(menuGroupClickListener);
		menuItemsList.setOnItemClickListener(menuItemClickListener);
		toMenuRootButton.setOnClickListener(this.toMenuRootClickListener);
		currentMenuNameLabel.setOnClickListener(noOpClickListener);
		
		scanCardButton.setOnClickListener(scanCardClickListener);
		guestCountButton.setOnClickListener(guestCountClickListener);
		changeStatusButton.setOnClickListener(changeStatusClickListener);
		
		isFeatureEnabled = AppPreferences.getInstance().isShowKitchenDialog();
		
		String orderId = getIntent().getStringExtra(TAG_ORDER_ID);
		Intent intent = getIntent();
		
		if (isFastFood) {
			guestCountButton.setEnabled(false);
		}
		
		// COMMON DATA
		employeeId = AppPreferences.getInstance().getUserAddId();
		restaurantId = AppPreferences.getInstance().getUserPassword();
		
		// Values
		this.menuId = getIntent().getStringExtra(OrderActivity.TAG_MENU_ID);
														   
		Log.i(TAG, "onCreate menuId: " + this.menuId);
		if (menuId == null)
			menuId = "";
		
		// The executor is looked up by the order-id extra, which may be null when the intent has
		// no such extra.
		orderExecutor = App.getInstance().getNetworkSettings().getExecutor(orderId);
		
		orderRepository = App.getInstance().getSessionSettings();
		// Restore saved state.
		if (savedInstanceState != null) {
			isNewOrder = savedInstanceState.getBoolean("field is new", false);
			menuFilter = savedInstanceState.getString("field menu filter", "");
			
			isNewOrderClosed = savedInstanceState.getBoolean("field is new order closed", false);
			shouldSaveOrder = savedInstanceState.getBoolean("field save order", false);
		}		
		
		// Only an intent carrying both the order id and the create flag builds a new editor. An
		// intent with the create flag but no order id matches neither inner branch, so no editor
		// is made here, which is why onPause, onResume and onExitRequested check orderController
		// for null.
		if (!getIntent().hasExtra(TAG_ORDER_ID) || (getIntent().hasExtra(TAG_CREATE_NEW_ORDER))) {
			if (getIntent().hasExtra(TAG_ORDER_ID) && (getIntent().hasExtra(TAG_CREATE_NEW_ORDER))) {
				// Create new order.
				if (isFastFood) {
					// The guest count defaults to 1 when the intent does not carry one.
					orderController = OrderEditor.createFastFoodOrder(this,
							orderId, employeeId, restaurantId, orderExecutor, intent.getStringExtra(TAG_OBJECT_ID), isFastFood, intent.getIntExtra(TAG_GUEST_COUNT,1));
				} else {
					orderController = OrderEditor.createNewOrder(this,
							orderId, employeeId, restaurantId, orderExecutor, intent.getStringExtra(TAG_OBJECT_ID), isFastFood, intent.getIntExtra(TAG_GUEST_COUNT,1));
					// The course button gets its listener only for new non-fast-food orders and
					// for existing orders found in the cache.
					courseButton.setOnClickListener(courseClickListener);
				}				
				getIntent().removeExtra(OrderActivity.TAG_CREATE_NEW_ORDER);
				
				subscribeToOrder();
			}			
		} else {
			// Get existing order.
			orderController = orderRepository.getOrderEditor(orderId);
			if (orderController != null) {
				courseButton.setOnClickListener(this.courseClickListener);
				subscribeToOrder();
			} else {
				// An existing order missing from the cache gets a fresh, locked editor that is not
				// subscribed here. onResume subscribes it because orderController is then
				// non-null.
				orderController = OrderEditor.createEditor(this, getIntent().getStringExtra(TAG_ORDER_ID),
					restaurantId, orderExecutor);
				orderController.lock();
			}
		}
		// Link list with adapter.
		orderItemsList.setAdapter(orderItemsAdapter);

		// The service is started before it is bound, so binding with flags 0 attaches to a running
		// service. onDestroy unbinds it.
		startService(new Intent(this, UpdateDataService.class));
		bindService(new Intent(this, UpdateDataService.class), updateServiceConnection, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_order, menu);
		
		// searchView is set only here, so onSaveInstanceState checks it for null before reading
		// the query.
		searchView = (SearchView) menu.findItem(R.id.option_search).getActionView();
		// A filter restored from saved state is written back and the view is expanded so the user
		// sees it.
		if (!menuFilter.isEmpty()) {
			searchView.setQuery(menuFilter, false);
			searchView.setIconified(false);
		}
		searchView.setQueryHint(getString(R.string.hint_search_query));
		searchView.setOnQueryTextListener(this.searchQueryListener);
		searchView.setOnCloseListener(this.searchCloseListener);
		
		return true;
	}	
	
	@Override
	protected void onDestroy() {
		// Pending tasks are cancelled before the service is unbound and the activity is destroyed.
		if (searchTask != null)
			searchTask.cancel(true);
		if (refreshTask != null)
			refreshTask.cancel(true);
		if (menuLoadTask != null)
			menuLoadTask.cancel(true);
		if (orderLoadTask != null)
			orderLoadTask.cancel(true);
		
		unbindService(updateServiceConnection);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled; other items return false and go to the framework.
		boolean isHandled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onExitRequested();
			isHandled = true;
			break;
		}
		
		return isHandled;
	}	
	
	@Override
	protected void onPause() {
		// Detaches every editor callback while paused, so the editor does not call into an
		// activity that is not in the foreground.
		if (orderController != null) {
			orderController.unregisterObserver(orderDataObserver);
			orderController.setUploadCallback(null);
			orderController.setOrderChangeListener(null);
			orderController.setEditorListener(null);
			orderController.setStatusListener(null);
			orderController.setLoadListener(null);
			orderController.setOrderLoadListener(null);
			orderController.setErrorHandler(null);
		}
	
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (orderController != null) {
			subscribeToOrder();
			// isNewOrder is refreshed from the editor on each resume and replaces the value
			// restored from the bundle.
			isNewOrder = orderController.isFastFoodMode();
			
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("field is new", isNewOrder);
		// The menu-group state goes to the session cache, not to the bundle; onStart reads it
		// back.
		orderRepository.setOrderAdapter(menuCleared ? null : menuGroupsAdapter.saveState());
		if (searchView != null)
			outState.putString("field menu filter", searchView.getQuery().toString());
		outState.putBoolean("field is new order closed", isNewOrderClosed);
		outState.putBoolean("field save order", shouldSaveOrder);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStart(this);
		// A null cached list means no menus are known, so both the menu name and the items are
		// loaded. Both tasks share the single-thread executor, so the name task runs first.
		List<Menu2> menuList = orderRepository.getOrderList();
		if (menuList == null) {
			orderLoadTask = new ItemNameTask(OrderActivity.this, currentMenuNameLabel, menuId, true);
			orderLoadTask.executeOnExecutor(backgroundExecutor);
			menuLoadTask = new ItemLoadTask(OrderActivity.this, menuId, menuGroupsAdapter, menuItemsAdapter);
			menuLoadTask.executeOnExecutor(backgroundExecutor);
		}
		// Otherwise work with existing list.
		else if (!menuId.isEmpty())
		{
			for (Menu2 menu : menuList) {
				if (menu.getId().equals(menuId)) {
					currentMenuNameLabel.setText(menu.getName());
					
					// Saved adapter state is restored when present; otherwise any running load is
					// cancelled and the menu is loaded again.
					OrderData list = orderRepository.getOrderAdapter();
					if (list != null)
					{
						menuGroupsAdapter.restoreState(list);
					}
					else
					{
						if (menuLoadTask != null)
							menuLoadTask.cancel(true);
						menuLoadTask = new ItemLoadTask(OrderActivity.this, this.menuId, menuGroupsAdapter, menuItemsAdapter);
						menuLoadTask.executeOnExecutor(backgroundExecutor);
					}
					break;
				}
			}
		}
	}
	
	@Override
	public void onStop() {
		// Stops the analytics activity tracking that onStart began.
		com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStop(this);
		super.onStop();
	}
}
