/*
 * Shows one order for editing: order items, menu groups and menu items lists, a total, guest
 * count, status, card and course buttons, and a search field in the options menu. The fragment
 * holds no order logic itself; it sends clicks to two presenters and draws whatever they push back
 * through the OrderView and OrderView2 methods. Most of those methods post their work through
 * runOnUi, so presenters may call them from their executors. The lifecycle sets the order:
 * onCreate builds the presenters once for the retained instance, onCreateView picks a layout,
 * onViewCreated binds views and attaches both presenters, onDestroyView detaches them and
 * onDestroy stops their executors.
 */
package ru.wellalix.restaurant.ui.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.CardDialogActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.OrderVariantAdapter;
import ru.wellalix.restaurant.background.UpdateDataService;
import ru.wellalix.restaurant.dialogs.CalculatorDialogBuilder;
import ru.wellalix.restaurant.dialogs.ChangeCountDialogBuilder;
import ru.wellalix.restaurant.dialogs.PrintErrorDialogBuilder;
import ru.wellalix.restaurant.dialogs.AddCourseDialogBuilder;
import ru.wellalix.restaurant.dialogs.MenuDialog;
import ru.wellalix.restaurant.dialogs.CourseDelayDialogBuilder;
import ru.wellalix.restaurant.dialogs.PrecheckDialogBuilder;
import ru.wellalix.restaurant.dialogs.PrintCoursesDialogBuilder;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.orders.SeatManager;
import ru.wellalix.restaurant.ui.dialogs.ErrorDialogFragment;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;
import ru.wellalix.restaurant.ui.mods.ModsEditorBuilder;
import ru.wellalix.restaurant.ui.util.ToastUtil;
import ru.wellalix.restaurant.util.ItemCallback;
import ru.wellalix.restaurant.util.PairCallback;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

/**
 * A view for processing an order. The arrangement of the order items,
 * menu groups and menu items lists is taken from the saved preferences.
 */
public class OrderFragment extends Fragment implements OrderView, OrderView2 {

    /**
     * Handles order-level actions (guest count, submit, course, exit, card code) and also receives
     * the order item rows' events through the adapter.
     */
    OrderPresenter orderPresenter;

    /**
     * Drives menu navigation and search; it is attached to this fragment as its OrderView2.
     */
    OrderPresenter2 menuController;

    /**
     * onCreateOptionsMenu restores this text into the search field and expands it when not empty;
     * it starts empty, so the field starts collapsed.
     */
    private String searchQuery = "";

    /**
     * When true, leaving through the home button asks the presenter to confirm exit;
     * setProgressVisible writes it.
     */
    private boolean saveOnExit = true;

    /**
     * Listeners are built once per fragment instance; because the instance is retained they
     * outlive each view, and onDestroyView unhooks them from the old views.
     */
    private final SearchView.OnQueryTextListener searchQueryListener = new QueryTextListener(this);

    OrderAdapter menuGroupsAdapter;

    MenuItemAdapter menuItemsAdapter;

    /**
     * A different class from the menu groups OrderAdapter, hence the fully qualified name.
     */
    ru.wellalix.restaurant.order.adapter.OrderAdapter orderItemsAdapter;

    private ListView orderItemsView;

    private ListView menuGroupsView;

    private ListView menuItemsView;

    TextView totalSumView;

    TextView guestCountButton;

    SearchView searchView;

    Button changeStatusButton;

    private ImageButton menuRootButton;

    TextView currentMenuNameView;

    TextView scanCardButton;

    Button courseButton;


    private SearchView.OnCloseListener searchCloseListener = new CloseListener(this);

    private final AdapterView.OnItemClickListener menuGroupClickListener = new ItemSelectListener(this);

    private final AdapterView.OnItemClickListener menuItemClickListener = new MenuItemClickListener(this);

    private final View.OnClickListener menuRootClickListener = new RefreshClickListener(this);

    private final View.OnClickListener currentMenuClickListener = view -> menuController.requestSearchListener();

    /**
     * Starts the card scan with request code 100 from the activity; onActivityResult checks the
     * same code.
     */
    private final View.OnClickListener scanCardClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CardDialogActivity.class);
            getActivity().startActivityForResult(intent, 100);
        }
    };


    private final View.OnClickListener guestCountClickListener = view -> orderPresenter.onGuestCountClick();


    private final View.OnClickListener changeStatusClickListener = view -> orderPresenter.submitOrder();


    private final View.OnClickListener courseClickListener = view -> orderPresenter.onCourseClick();

    /**
     * Throws instead of dropping the task when the fragment has no activity, so an update that
     * arrives after detaching fails loudly; on the UI thread the activity runs the task at once,
     * otherwise it is posted.
     */
    private void runOnUi(Runnable runnable) {
        if (getActivity() == null) {
            throw new RuntimeException("OrderFragment#runOnUiThread getActivity() == null");
        }
        getActivity().runOnUiThread(runnable);
    }

    /**
     * Calculator dialog limited to minValue..maxValue and starting at value; the entered number
     * reaches the callback through ValueForwarder.
     */
    void showGuestCountDialog(int value, int minValue, int maxValue, ItemCallback callback) {
        new CalculatorDialogBuilder().setTitle(App.getInstance().getString(R.string.title_guest_count))
                .setFragmentManager(getFragmentManager())
                .setInitValue(value)
                .setMinValue(minValue)
                .setMaxValue(maxValue)
                .setListener(ValueForwarder.create(callback))
                .show();
    }

    /**
     * Same calculator as the guest count dialog, but with its own title and the result passed
     * through AmountForwarder.
     */
    void showGuestNumberDialog(int value, int minValue, int maxValue, ItemCallback callback) {
        new CalculatorDialogBuilder().setTitle(App.getInstance().getString(R.string.title_enter_guest_number))
                .setFragmentManager(getFragmentManager())
                .setInitValue(value)
                .setMinValue(minValue)
                .setMaxValue(maxValue)
                .setListener(AmountForwarder.create(callback))
                .show();
    }

    void setChangeStatusButton(int textRes, boolean visible, boolean enabled) {
        changeStatusButton.setText(textRes);
        // GONE, not INVISIBLE, so the hidden button frees its space in the layout.
        changeStatusButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        changeStatusButton.setEnabled(enabled);
    }

    void setActivityTitle(String title) {
        getActivity().setTitle(title);
    }

    /** Shows the message in a dialog or, when {@code asDialog} is false, as a short notice. */
    void showMessageRes(boolean asDialog, int messageRes) {
        if (asDialog) {
            ErrorDialogFragment.showError(getActivity(), getString(messageRes), null);
        } else {
            ToastUtil.showToast(messageRes);
        }
    }

    /**
     * TextUtils.isEmpty treats null like an empty name: the plain card title with the gray icon; a
     * name is formatted into the title and shown with the coloured icon.
     */
    void showCardName(String cardName) {
        if (TextUtils.isEmpty(cardName)) {
            scanCardButton.setText(getString(R.string.title_card));
            scanCardButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_small_gray, 0, 0, 0);
        } else {
            scanCardButton.setText(String.format(getString(R.string.title_card_with_name), cardName));
            scanCardButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_small, 0, 0, 0);
        }
    }

    void showProgress(String message) {
        ProgressDialogFragment.showProgress(getFragmentManager(), message);
    }

    void setCurrentMenuName(String name) {
        currentMenuNameView.setText(name);
    }

    @Override
    public final void clearOrder() {
       runOnUi(ShowErrorRunnable.create(this));
    }

    @Override
    public final void setTotal(double total) {
        // Two decimals, then the currency from preferences: 12.5 shows as "12.50 " followed by the
        // currency; the separator follows the default locale.
        runOnUi(() -> totalSumView.setText(String.format("%.2f %s", total,
                AppPreferences.getInstance().getCurrency())));
    }

    @Override
    public final void updateItemCount(int start, int end, PairCallback course) {
        // Course delay dialog whose step is start and whose first value is end; the listener
        // receives the chosen pair.
        runOnUi(() -> new CourseDelayDialogBuilder()
                .withFragmentManager(getFragmentManager())
                .withStep(start)
                .withInitialValue(end)
                .withListener(course)
                .show());
    }

    @Override
    public final void updateItemCountIndexed(int limit, int page, ItemCallback callback) {
        runOnUi(FetchRunnable.create(this, page, limit, callback));
    }

    /**
     * Requests a data update, hands the order id back to the calling activity under
     * "result-order-id" with the given result code, then closes the screen; it calls the activity
     * directly, so the fragment must be attached.
     */
    @Override
    public final void setItemName(int resultCode, String orderId) {
        UpdateDataService.requestUpdate(getContext());
        final Intent intent = new Intent().putExtra("result-order-id", orderId);
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

   @Override
    public final void updateItemPrice(int index, ItemCallback callback) {
       runOnUi(ShowRunnable.create(this, index, callback));
   }

    @Override
    public final void setItemChecked(int index, boolean checked) {
        runOnUi(UpdateRunnable.create(this, index, checked));
    }

    @Override
    public final void showTitle(String text) {
        runOnUi(HintTask.create(this, text));
    }

    @Override
    public final void showConfirmDialog(String title, String message, String confirmText, VoidAction action) {
        // Posted straight to the activity's UI thread; only the positive button runs the action,
        // and dismissing the dialog runs nothing.
        getActivity().runOnUiThread(() -> new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, (dialogInterface, i) -> action.execute())
                .show());
    }

    @Override
    public final void showChoiceDialog(String title, VoidAction onChoice, VoidAction onCancel) {
        // The reprint button runs onChoice and the ignore button runs onCancel.
        runOnUi(() -> new PrintErrorDialogBuilder()
                .setFragmentManager(getFragmentManager())
                .setMessage(title)
                .setReprintAction(onChoice)
                .setIgnoreAction(onCancel)
                .show());
    }

    @Override
    public final void setTitleVisible(String title, boolean visible) {
        // Like showMessageRes but for a ready string: visible true gives an error dialog, false a
        // toast.
        runOnUi(() -> {
            if (visible) {
                ErrorDialogFragment.showError(getActivity(), title, null);
            } else {
                ToastUtil.showToast(title);
            }
        });
    }

    @Override
    public final void showItems(List items) {
        runOnUi(() -> menuItemsAdapter.setItems(items));
    }

    @Override
    public final void showNavigation(List groups, List items, MenuNode node) {
        // Groups and items are set before the selected node is marked in the same posted task.
        runOnUi(() -> {
            menuGroupsAdapter.setLists(groups, items);
            menuGroupsAdapter.setSelected(node);
        });
    }

    @Override
    public final void showItemList(List itemList, SeatManager seatManager) {
        // The seat manager is passed to the adapter before the new item list.
        runOnUi(() -> {
            orderItemsAdapter.setCourseState(seatManager);
            orderItemsAdapter.setItems(itemList);
        });
    }

    @Override
    public final void showItemListWithCallback(List itemList, ValueCallback callback) {
        // Dialog listing the courses to print; the chosen value goes to the callback.
        runOnUi(() -> new PrintCoursesDialogBuilder()
                .setFragmentManager(getFragmentManager())
                .setCourses(itemList)
                .setCallback(callback)
                .show());
    }

    @Override
    public final void showItemListIndexed(List itemList, ItemCallback viewer) {
        // Dialog listing courses to add to; the choice goes to the listener.
        runOnUi(() -> new AddCourseDialogBuilder()
                .setFragmentManager(getFragmentManager())
                .setCourses(itemList)
                .setListener(viewer)
                .show());
    }

    /**
     * Runs on the caller's thread rather than through runOnUi, as does showItemOptions.
     */
    @Override
    public final void showOrderOptions(NamedOrderItem orderItem, ItemCallback callback) {
        new ModsEditorBuilder()
                .setManager(getFragmentManager())
                .setOrderItem(orderItem)
                .setCalculator(callback)
                .show();
    }

    @Override
    public final void showItemOptions(Order2 order, NamedOrderItem session, ItemCallback position) {
        new ChangeCountDialogBuilder()
                .setModel(order)
                .setSession(session)
                .setPosition(position)
                .show(getFragmentManager());
    }

    @Override
    public final void setSearchListener(ItemCallback callback) {
        // Only when more than one menu can be chosen (isOneMenuLoaded false) a MenuDialog opens
        // and its first selected value goes to the callback; otherwise nothing is shown and the
        // callback is never called.
        final AppPreferences preferences = AppPreferences.getInstance();
        if (!preferences.isOneMenuLoaded()) {
            final MenuDialog menuDialog = new MenuDialog();
            menuDialog.setSelectionListener((first, second) -> {
                new StringBuilder().append(first).append(" ").append(second);
                callback.accept(first);
            });
            menuDialog.show(getFragmentManager(), "menu-dialog");
        }
    }

    @Override
    public final void setLoading(boolean loading) {
        runOnUi(() -> changeStatusButton.setEnabled(loading));
    }

    @Override
    public final void setItemsVisible(boolean editable, int currentGuest, int guestCount) {
        // When editable, the label gets the current and total guests appended, e.g. 2 and 4 give "
        // 2/4"; otherwise it shows the plain guests label and cannot be tapped.
        runOnUi(() -> {
            guestCountButton.setEnabled(editable);
            if (editable) {
                guestCountButton.setText(String.format(App.getInstance().getString(R.string.title_change_guest_count)
                        + " %d/%d", currentGuest, guestCount));
            } else {
                guestCountButton.setText(R.string.guests);
            }
        });
    }

    @Override
    public final void setButtonsEnabled(boolean current, boolean searchable) {
        runOnUi(() -> {
            // current decides whether the course button is shown at all, searchable whether it can
            // be tapped.
            courseButton.setVisibility(current ? View.VISIBLE : View.GONE);
            courseButton.setEnabled(searchable);
        });
    }

    @Override
    public final void showSearchState(boolean current, String previous) {
        runOnUi(() -> {
            // searchView is null until the options menu is created, and then the state is simply
            // not shown.
            if (searchView != null) {
                searchView.setQuery(previous, false);
                // setIconified(false) expands the field, so current true opens the search.
                searchView.setIconified(!current);
            }
        });
    }

    @Override
    public final void showSelection(ValueCallback callback, List itemList) {
        runOnUi(() -> new PrecheckDialogBuilder()
                .withFragmentManager(getFragmentManager())
                .withListener(callback)
                .withGuestNumbers(itemList)
                .show());
    }

    @Override
    public final void showDualAction(VoidAction leftAction, VoidAction rightAction, final boolean needRefresh) {
        runOnUi(() -> {
            // Builds a dialog from dialog_change_status whose list uses OrderVariantAdapter;
            // ItemClickListener gets both actions and the dialog, so a row tap can run an action
            // and close it.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.dialog_change_status, null);
            builder.setView(view);
            final ListView list = (ListView) view.findViewById(R.id.list_variants);
            final OrderVariantAdapter adapter = new OrderVariantAdapter(getContext(), needRefresh);
            list.setAdapter(adapter);
            final AlertDialog dialog = builder.create();
            list.setOnItemClickListener(ItemClickListener.create(this, adapter, leftAction, dialog, rightAction));
            dialog.show();
        });
    }

    @Override
    public final void refresh() {
        // Re-renders the current rows without giving the adapter new data.
        runOnUi(orderItemsAdapter::notifyDataSetChanged);
    }

    @Override
    public final void updateItemQuantity(int messageId, ItemCallback item) {
        // Yes passes true and no passes false to the same callback; dismissing the dialog calls
        // neither, and it is built on the caller's thread.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> item.accept(true));
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> item.accept(false));
        builder.create().show();
    }

    @Override
    public final void showToast(String message){
        // Silently skipped when the fragment is detached, unlike runOnUi, which throws.
        if (getActivity() != null) {
            getActivity().runOnUiThread(NameTask.create(this, message));
        }
    }

    @Override
    public final void updateTotals(ItemCallback callback) {
        // Calculator for a price with decimals allowed; the result goes through TotalForwarder.
        runOnUi(() -> new CalculatorDialogBuilder().setTitle(App.getInstance().getString(R.string.title_price))
                .setFragmentManager(getFragmentManager())
                .setFloatEnabled(true)
                .setListener(TotalForwarder.create(callback))
                .show());
    }

    @Override
    public final void setProgressVisible(boolean saveOnExit){
        // Despite the name, this only sets the flag read by saveOrderIfNeeded.
        this.saveOnExit = saveOnExit;
    }

    @Override
    public final void hideKeyboard() {
        // Dismisses the progress dialog with a delay; it does not touch the keyboard.
        ProgressDialogFragment.dismissDelayed(getFragmentManager());
    }

    @Override
    public final void showError(String message) {
        runOnUi(SetTextRunnable.create(this, message));
    }

    @Override
    public final void showInfo(String message) {
        runOnUi(TextTask.create(this, message));
    }

    /**
     * Always returns true, so the home item counts as handled even when nothing is saved.
     */
    public final boolean saveOrderIfNeeded(){
        if (saveOnExit) {
            orderPresenter.confirmExit();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the card scan started by the scan card button
        if (requestCode == 100 && resultCode == 500 && data != null) {
            String cardCode = data.getStringExtra("result card code");
            data.getStringExtra("result card name");
            // Result code 500 with data carries the scanned card; only its code is passed to the
            // presenter.
            orderPresenter.onOrderNameChanged(cardCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained fragment keeps its presenters across configuration changes. onCreate does
        // not run again for it.
        setRetainInstance(true);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        // Presenters are created when missing; the retained instance keeps them afterwards.
        if (orderPresenter == null || menuController == null) {
            // Both are rebuilt together, so an existing presenter is replaced when the other one
            // is missing; the order presenter reads the activity's intent extras.
            menuController = new OrderPresenter2();
            orderPresenter = new OrderPresenter(getActivity().getIntent().getExtras());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_order, menu);
        // The search view exists only after the menu is inflated, which is why showSearchState
        // tolerates null.
        searchView = (SearchView) menu.findItem(R.id.option_search)
                .getActionView();
        if (!searchQuery.isEmpty()) {
            searchView.setQuery(searchQuery, false);
            searchView.setIconified(false);
        }
        searchView.setQueryHint(getString(R.string.hint_search_query));
        searchView.setOnQueryTextListener(searchQueryListener);
        searchView.setOnCloseListener(searchCloseListener);
        // Called last, once searchView is set up with its listeners.
        menuController.pushSearchState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        final SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Layout for "order items position": 0 gives activity_order_oeg, 1 activity_order_oge, 2
        // activity_order_geo, and any other value falls back to activity_order_oeg; every variant
        // must hold the ids looked up in onViewCreated.
        final int itemsPosition = prefs.getInt("order items position", 0);
        switch (itemsPosition) {
            case 0:
                view = inflater.inflate(R.layout.activity_order_oeg, container, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.activity_order_oge, container, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.activity_order_geo, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.activity_order_oeg, container, false);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listeners are unhooked and the presenters detached so the retained presenters and
        // listeners hold no reference to the destroyed view.
        menuGroupsView.setOnItemClickListener(null);
        menuItemsView.setOnItemClickListener(null);
        menuRootButton.setOnClickListener(null);
        currentMenuNameView.setOnClickListener(null);
        scanCardButton.setOnClickListener(null);
        guestCountButton.setOnClickListener(null);
        changeStatusButton.setOnClickListener(null);
        // The casts pick the attachView overload for each view interface.
        orderPresenter.attachView((OrderView)null);
        menuController.attachView((OrderView2)null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The retained fragment is destroyed only when its activity finishes, so the presenters'
        // worker threads end with it.
        orderPresenter.executor.shutdown();
        menuController.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        // Only the home item is handled; any other item returns false.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                handled = saveOrderIfNeeded();
                break;
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids are looked up in whichever layout onCreateView inflated.
        orderItemsView = (ListView) view.findViewById(R.id.list_order_items);
        menuGroupsView = (ListView) view.findViewById(R.id.list_menu_groups);
        menuItemsView = (ListView) view.findViewById(R.id.list_menu_items);
        totalSumView = (TextView) view.findViewById(R.id.label_total_sum);
        guestCountButton = (TextView) view.findViewById(R.id.btn_edit_guest_count);
        changeStatusButton = (Button) view.findViewById(R.id.btn_change_status);
        menuRootButton = (ImageButton) view.findViewById(R.id.btn_to_menu_root);
        currentMenuNameView = (TextView) view.findViewById(R.id.labele_current_menu_name);
        scanCardButton = (TextView) view.findViewById(R.id.btn_scan_card);
        courseButton = (Button) view.findViewById(R.id.btn_course);
        // Views and adapters are bound before the presenters are attached, so any update they send
        // finds them in place. The adapters are built for each new view, with the current activity,
        // and the presenters fill them again when attached.
        menuItemsAdapter = new MenuItemAdapter(getActivity());
        menuGroupsAdapter = new OrderAdapter(getActivity());
        orderItemsAdapter = new ru.wellalix.restaurant.order.adapter.OrderAdapter(getActivity());
        menuGroupsView.setAdapter(menuGroupsAdapter);
        menuItemsView.setAdapter(menuItemsAdapter);
        orderItemsView.setAdapter(orderItemsAdapter);
        menuGroupsView.setOnItemClickListener(menuGroupClickListener);
        menuItemsView.setOnItemClickListener(menuItemClickListener);
        menuRootButton.setOnClickListener(menuRootClickListener);
        currentMenuNameView.setOnClickListener(currentMenuClickListener);
        scanCardButton.setOnClickListener(scanCardClickListener);
        guestCountButton.setOnClickListener(guestCountClickListener);
        changeStatusButton.setOnClickListener(changeStatusClickListener);
        courseButton.setOnClickListener(courseClickListener);
        // The order presenter listens to the rows of the order items.
        orderItemsAdapter.setListener(orderPresenter);
        orderPresenter.attachView(this);
        menuController.attachView(this);
        // Asks for the options menu after both presenters are attached.
        setHasOptionsMenu(true);
    }
}
