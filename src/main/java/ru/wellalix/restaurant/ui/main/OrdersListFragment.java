/*
 * Hosts the order list and the expandable area list, and acts as the view for an OrdersPresenter
 * that loads data on a background executor. onCreate makes the presenter once and retains the
 * fragment. onCreateView inflates one of two layouts, builds fresh adapters and attaches itself to
 * the presenter, and onDestroyView detaches it. Presenter callbacks that can arrive off the main
 * thread post to the UI thread before touching adapters. The options menu triggers syncs,
 * refreshes, logout, fast-food orders, the message list and a copy of the database to external
 * storage.
 */
package ru.wellalix.restaurant.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restart.waiter.sync.SyncEvents;
import ru.wellalix.restart.waiter.ui.phone.order.PrecheckActivity;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.MessageListActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.AreaExpandableAdapter;
import ru.wellalix.restaurant.adapters.OrderAdapter;
import ru.wellalix.restaurant.background.UpdateDataService;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.messages.MessageService;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;
import ru.wellalix.restaurant.ui.util.ToastUtil;

public class OrdersListFragment extends Fragment implements View.OnClickListener, OrdersListView {
    /**
     * Static and bound to the main looper, so setLoading can be called from the presenter's
     * executor thread and still toggle the dialog on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once per fragment instance and reused for each new view; it reaches the adapters
     * through the fragment's fields, so it always uses those of the current view.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new OrdersItemClickListener(OrdersListFragment.this);
    /**
     * Created only in onCreate; because the instance is retained, it survives configuration
     * changes together with its loaded data and executor.
     */
    OrdersPresenter presenter;
    /**
     * Rebuilt in every onCreateView and read by the click listeners and by showAreas; it is null
     * only before the first view exists.
     */
    AreaExpandableAdapter areaAdapter;
    OrderAdapter orderAdapter;
    private OrdersChildClickListener childClickListener = new OrdersChildClickListener(OrdersListFragment.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an already existing presenter, so a second initial load is not started.
        if (presenter == null) {
            presenter = new OrdersPresenter();
        }
        // Retained across configuration changes, so the presenter outlives the views; onCreateView
        // builds the adapters for the current activity and binds them to fresh views each time.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_order_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Chooses the layout variant: true inflates the left layout, and false or a missing key
        // inflates the right one.
        boolean settingsPosition = prefs.getBoolean("order lsit position", false);
        if (settingsPosition) {
            rootView = inflater.inflate(R.layout.activity_orders_list_left, container, false);
        } else {
            rootView = inflater.inflate(R.layout.activity_orders_list_right, container, false);
        }
        ListView orderList = (ListView) rootView.findViewById(R.id.list_orders);
        ExpandableListView areaView = (ExpandableListView) rootView.findViewById(R.id.list_areas_full);
        orderList.setEmptyView(rootView.findViewById(R.id.empty));

        // Single choice mode lets the area list keep one checked row.
        areaView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        areaAdapter = new AreaExpandableAdapter(getActivity());
        orderAdapter = new OrderAdapter(getActivity(), new ArrayList<>());
        areaView.setAdapter(areaAdapter);
        orderList.setAdapter(orderAdapter);
        areaView.setOnChildClickListener(childClickListener);
        orderList.setOnItemClickListener(itemClickListener);

        // The root view swallows every touch event
        rootView.setOnTouchListener((v, event) -> true);
        // Attached only after the adapters are set, because attachView immediately replays stored
        // areas, orders and the loading state into them.
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching unregisters the presenter from the event bus and stops background tasks from
        // calling back into this fragment once its views are gone.
        presenter.attachView(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item ends by returning true; unknown ids fall through to the default
        // handling.
        switch (item.getItemId()) {
            case R.id.refresh_data:
                SyncEvents.forceFullUpdate();
                break;
            case R.id.refresh_orderList:
                if (!App.getInstance().isDebuggable()) {
                    EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(
                            getString(R.string.ga_category_order_refresh),
                            getString(R.string.ga_action_order_refresh),
                            getString(R.string.ga_label_empty),
                            1L).build());
                }
                // Queues a reload of orders and then areas on the presenter's executor, with the
                // loading dialog shown while it runs.
                presenter.refresh();
                break;
            case R.id.relogin:
                if (!App.getInstance().isDebuggable()) {
                    EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.ga_category_relogin), getString(R.string.ga_action_relogin),
                            getString(R.string.ga_label_empty),
                            1L).build());
                    getActivity().stopService(new Intent(getActivity(), MessageService.class));
                }
                ((NewOrdersListActivity) getActivity()).logout();
                break;
            case R.id.option_fast_food:
                // The fast-food flag goes through the same initPresenter path that tapping an area
                // object uses.
                Bundle bundle = new Bundle();
                bundle.putBoolean("ARG_FAST_FOOD", true);
                openKitchenOrder(bundle);
                return true;
            case R.id.option_messages_list:
                // Starts the update service before the message list opens.
                UpdateDataService.startUpdateService(getContext());

                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case R.id.option_dump_db:
                Context context = getContext();
                String databaseName = DatabaseHelper.DATABASE_NAME;
                // The copy keeps the database's file name and goes into the app's external files
                // directory, overwriting any earlier copy.
                File dump = new File(context.getExternalFilesDir(null), databaseName);
                try (FileInputStream in = new FileInputStream(context.getDatabasePath(databaseName));
                     FileOutputStream out = new FileOutputStream(dump)) {
                    // Transfers from position 0 for the source's full size; the toast then shows
                    // the copy's path, and an IOException shows its message instead.
                    in.getChannel().transferTo(0, in.getChannel().size(), out.getChannel());
                    ToastUtil.showToast(getString(R.string.msg_db_dumped, dump.getPath()));
                } catch (IOException e) {
                    ToastUtil.showToast(e.getMessage());
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void showError(String message) {
        // Called on the main thread from the presenter's ErrorEvent handler; the retry button asks
        // for a new full update.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.msg_error)
                .setMessage(message)
                .setPositiveButton(R.string.title_retry_loading, (dialog, which) -> SyncEvents.fullUpdate())
                .show();
    }

    @Override
    public final void hideProgress() {
        ProgressDialogFragment.dismissDelayed(getFragmentManager());
    }

    @Override
    public final void showAreas(List areas) {
        getActivity().runOnUiThread(() -> {
            if (areaAdapter != null) {
                areaAdapter.setAreas(areas);
            }
        });
    }

    @Override
    public final void showDbUpdateDialog() {
        // Not cancelable, so only the refresh button, which starts a full update, closes it.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_db_update)
                .setPositiveButton(R.string.title_refresh, (dialog, which) -> SyncEvents.fullUpdate())
                .setCancelable(false)
                .show();
    }

    @Override
    public final void showProgress() {
        // This refresh progress dialog is separate from the loading dialog that
        // toggleLoadingDialog finds by tag.
        ProgressDialogFragment.showProgress(getFragmentManager(), getString(R.string.title_data_refreshing));
    }

    @Override
    public final void openKitchenOrder(Bundle bundle) {
        ((NewOrdersListActivity) getActivity()).initPresenter(bundle);
    }

    @Override
    public final void setLoading(boolean updating) {
        // Showing waits 1 ms and hiding waits 200 ms, so calls made close together stay in order:
        // setLoading(true) then setLoading(false) 50 ms later shows at 1 ms and hides at about 250
        // ms.
        handler.postDelayed(() -> toggleLoadingDialog(updating), updating ? 1 : 200);
    }

    void toggleLoadingDialog(boolean show) {
        // Looking the dialog up by tag keeps repeated show requests from stacking dialogs and lets
        // a later call find the dialog to dismiss.
        ProgressDialogFragment dialog = (ProgressDialogFragment) getFragmentManager()
                .findFragmentByTag("ProgressDialogFragment");
        if (show) {
            if (dialog == null) {
                ProgressDialogFragment newDialog = new ProgressDialogFragment();
                // Not cancelable, so the user cannot close it before loading ends.
                newDialog.setCancelable(false);
                newDialog.setMessage(getString(R.string.title_order_list_loading));
                newDialog.show(getFragmentManager(), "ProgressDialogFragment");
            }
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 156 when it carries data. Result 1 rebuilds orders from the
        // returned id string, result 2 reloads everything, and other result codes are ignored.
        if (requestCode == 156 && data != null) {
            String orderId = data.getStringExtra("result-order-id");
            switch (resultCode) {
                case 1:
                    presenter.fetchOrders(orderId, false);
                    break;
                case 2:
                    presenter.fetchOrders(orderId, true);
                    break;
            }
        }
    }

    @Override
    public final void showMessage(String message) {
        // Posted to the UI thread because executor tasks call this method.
        Runnable messageRunnable = () -> ToastUtil.showToast(message);
        getActivity().runOnUiThread(messageRunnable);
    }

    @Override
    public final void openPrecheck(Bundle bundle) {
        // Moves the ids from the presenter's bundle keys to the extras PrecheckActivity reads,
        // "order_id" and "object id".
        Intent precheckIntent = new Intent(getActivity(), PrecheckActivity.class);
        precheckIntent.putExtra("order_id", bundle.getString("ARG_ORDER_ID"));
        precheckIntent.putExtra("object id", bundle.getString("ARG_OBJECT_ID"));
        startActivity(precheckIntent);
    }

    @Override
    public final void showOrders(List orders) {
        // Replaces the adapter contents on the UI thread, because this is called from executor
        // tasks.
        getActivity().runOnUiThread(() -> {
            if (orderAdapter != null) {
                orderAdapter.clear();
                orderAdapter.addAll(orders);
                orderAdapter.notifyDataSetChanged();
            }
        });

    }

}
