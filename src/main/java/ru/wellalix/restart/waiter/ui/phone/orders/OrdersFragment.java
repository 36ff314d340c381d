/*
 * Serves as the orders list view for OrdersPresenter. It builds the toolbar, the list and the
 * new-order button, and passes taps, menu choices and dialog buttons on to the presenter. Each
 * OrdersView callback that touches the UI is wrapped in runOnUi, so it runs on the activity's UI
 * thread. The fragment instance is retained, so its presenter lives on when the activity is
 * recreated. setView connects the presenter to this fragment in onActivityCreated and clears it in
 * onDestroyView.
 */
package ru.wellalix.restart.waiter.ui.phone.orders;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.auth.AuthorizationActivity;
import ru.wellalix.restart.waiter.ui.phone.base.BaseActivity;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restart.waiter.ui.phone.base.ItemClickListener;
import ru.wellalix.restart.waiter.ui.phone.base.ProgressDialog2;
import ru.wellalix.restart.waiter.ui.phone.order.OrderActivity;
import ru.wellalix.restart.waiter.ui.phone.order.PrecheckActivity;
import ru.wellalix.restart.waiter.ui.phone.order.create.OrderCreateActivity;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.MessageListActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.messages.MessageService;
import ru.wellalix.restaurant.ui.util.ToastUtil;

public class OrdersFragment extends BaseFragment implements ItemClickListener, OrdersView {
    private Toolbar toolbar;
    private RecyclerView ordersList;
    private FloatingActionButton newOrderButton;

    @Override
    public final void showNewOrder() {
        startActivity(new Intent(getActivity(), OrderCreateActivity.class));
    }

    OrdersPresenter presenter;
    OrdersAdapter adapter;

    @Override
    public final void onItemClick(Object item) {
        Order o = (Order) item;
        // Rows pass their bound order here through OrdersAdapter and OrderViewHolder.
        presenter.openOrder(o);
    }

    @Override
    public final void runOnUi(Runnable action) {
        // This needs an attached fragment, because getActivity() returns null once it is detached.
        getActivity().runOnUiThread(action);
    }

    @Override
    public final void showOrderCreated(String message) {
        runOnUi(() -> ToastUtil.showToast(message));
    }

    public final void applyOrderUpdate(int type, String orderId) {
        // OrdersActivity.onNewIntent calls this with the type and order id taken from the intent.
        presenter.editOrder(type, orderId);
    }

    @Override
    public final void showPrecheck(String orderId, String objectId) {
        Intent intent = new Intent(getContext(), PrecheckActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("object id", objectId);
        startActivity(intent);
    }

    @Override
    public final void showKitchenOrder(String orderId, boolean fastFood) {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("ARG_ORDER_ID", orderId);
        intent.putExtra("ARG_FAST_FOOD", fastFood);
        startActivity(intent);
    }

    @Override
    public final void showOrders(List items) {
        // The list is replaced on the UI thread, because RecyclerView adapters must only change
        // there.
        runOnUi(() -> adapter.setItems(items));
    }

    @Override
    public final void showLoading(boolean show) {
        runOnUi(() -> {
            if (show) {
                // showIfAbsent is used so that repeated show calls do not stack several progress
                // dialogs.
                ProgressDialog2.showIfAbsent(getActivity().getSupportFragmentManager());
            } else {
                ProgressDialog2.dismissDelayed(getActivity().getSupportFragmentManager());
            }
        });
    }

    @Override
    public final void startRefresh() {
        runOnUi(() -> new AlertDialog.Builder(getContext())
                .setMessage(R.string.dialog_change_user)
                .setPositiveButton(R.string.yes, (DialogInterface.OnClickListener)(dialog, which) -> {
                        // Yes clears the saved credentials, stops MessageService and opens the
                        // authorization screen with SINGLE_TOP. It then finishes OrdersActivity,
                        // whose finish() clears the sticky events and stops order updates.
                        OrdersActivity activity = (OrdersActivity)getActivity();
                        AppPreferences prefs = AppPreferences.getInstance();
                        prefs.clearUserCredentials();
                        activity.stopService(new Intent(activity, MessageService.class));
                        Intent intent = new Intent().setClass(activity, AuthorizationActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                })
                .setNegativeButton(R.string.no, null)
                .show());
    }

    @Override
    public final void showDataError(String message) {
        runOnUi(() -> new AlertDialog.Builder(getContext())
        .setMessage(message)
        .setPositiveButton(R.string.repeat, (DialogInterface.OnClickListener)(dialog, which) -> {
            // Retry asks the presenter for a fresh data sync, which may lead to another error
            // dialog.
            presenter.requestDataSync();
        })
        .show());
    }

    @Override
    public final void reloadOrders() {
        runOnUi(() -> new AlertDialog.Builder(getContext())
        .setMessage(R.string.dialog_need_update)
        .setPositiveButton(R.string.update, (DialogInterface.OnClickListener)(dialog, which) -> {
            presenter.requestDataSync();
        })
        .show());
    }

    @Override
    public final void setTitle2(String title) {
        runOnUi(() -> getActivity().setTitle(title));

    }

    @Override
    public final void onReady() {
        // OrdersActivity calls this on Back, and the relogin menu item makes the same
        // requestRefresh call.
        presenter.requestRefresh();
    }

    @Override
    public final void showOrderError(String error) {
        runOnUi(() -> {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        });

    }

    @Override
    public final void showBusy() {
        runOnUi(() -> {
            Toast.makeText(getContext(), R.string.wait_loading, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Because the instance is retained, a recreated activity finds the existing presenter, and
        // only the view link is renewed.
        if (presenter == null) {
            presenter = new OrdersPresenter();
        }
        presenter.setView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the presenter and adapter fields through configuration
        // changes. The views are still rebuilt in onCreateView.
        setRetainInstance(true);
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items added earlier from being duplicated when this menu is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_phone_order_list, menu);
        MenuItem item = menu.findItem(R.id.dump_dp);
        item.setEnabled(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_orders, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ordersList = (RecyclerView) view.findViewById(R.id.recyclerViewOrders);
        newOrderButton = (FloatingActionButton) view.findViewById(R.id.btnNewOrder);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        newOrderButton.setOnClickListener(v -> {
            presenter.requestNewOrder();
        });

        // A new adapter is made for each created view. It starts empty until the presenter calls
        // showOrders.
        adapter = new OrdersAdapter(this);
        ordersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ordersList.setAdapter(adapter);

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the views go, so its callbacks no longer reach views
        // that are destroyed.
        presenter.setView(null);
        super.onDestroyView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.refresh_data:
                presenter.requestDataSync();
                result = true;
                break;

            case R.id.relogin:
                presenter.requestRefresh();
                result = true;
                break;
            case R.id.action_fast_food:
                presenter.createNewOrder();
                result = true;
                break;
            case R.id.action_messages:
                Intent messagesIntent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(messagesIntent);
                result = true;
                break;

            case R.id.action_refresh_orders:
                // The sync manager is started through a static call, which does not need the
                // presenter instance.
                OrdersPresenter.startSyncManager();
                result = true;
                break;

            case R.id.dump_dp:

                Date now = new Date(System.currentTimeMillis());
                String time = DateFormat.getTimeFormat(getContext()).format(now);
                getContext();
                String dbName = "restart [" + time + "].db";
                String path = DatabaseHelper.DB_PATH;
                result = true;
                break;

            default:
                // Menu ids not handled here go to the default handling.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        //-- обновить заголовок организации
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getOrganizationName())) {
            toolbar.setTitle(AppPreferences.getInstance().getOrganizationName());
        } else {
            toolbar.setTitle(R.string.app_name);
        }
    }
}
