/*
 * Shows the precheck for one order. onCreate builds an expandable list with a header and footer,
 * reads the order and object ids from the intent and starts OrderDetailsTask, which reports back
 * through the three LoadCallback methods. onBundleLoaded fills the header, onListLoaded refills
 * the item groups, and onFailed fills the footer totals and hides rows with no amount. Going back,
 * by the system button or the toolbar arrow, resets session settings and queues an unlock command
 * on a single-thread executor. onDestroy cancels a running load and shuts that executor down.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.PrecheckExpandableAdapter;
import ru.wellalix.restaurant.h.orders.UnlockOrderTask;
import ru.wellalix.restaurant.k.order.Command;
import ru.wellalix.restaurant.task.OrderDetailsTask;
import ru.wellalix.restaurant.util.LoadCallback;
import ru.wellalix.restaurant.util.TimeUtils;

/**
 * Активати, отображающая пречек
 *
 * @see AppCompatActivity
 * @see LoadCallback
 * @see OrderDetailsTask
 */
public class PrecheckActivity extends AppCompatActivity implements LoadCallback {

    /**
     * Taken from the "order_id" extra and used for both the details load and the unlock command
     * sent on back.
     */
    private String orderId;
    /**
     * Taken from the "object id" extra, whose key contains a space, and passed only to the details
     * task.
     */
    private String objectId;
    private OrderDetailsTask loadTask;
    private PrecheckExpandableAdapter adapter;
    private ExpandableListView itemsList;
    private TextView organizationLabel;
    private TextView orderNumberLabel;
    private TextView waiterLabel;
    private TextView administratorLabel;
    private TextView tableOpenLabel;
    private TextView printedLabel;
    private TextView totalByOrderLabel;
    private TextView discountLabel;
    private TextView totalLabel;
    private TextView areaLabel;
    private TextView discountNameLabel;
    private TextView discountSumLabel;
    private TextView avansLabel;
    private TextView cardLabel;
    private TableRow itemsDiscountRow;
    private TableRow orderDiscountRow;
    private TableRow avansRow;
    private TableRow cardRow;
    /**
     * Runs the unlock task off the main thread. onDestroy shuts it down, and after that it accepts
     * no more tasks.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onBundleLoaded(Bundle bundle) {
        // Bundle keys must match the ones the details task writes. A missing string prints as
        // "null" in the formatted labels, and a missing order number is read as 0.
        organizationLabel.setText(bundle.getString("organization"));
        orderNumberLabel.setText(String.format(
                getString(R.string.precheck_order_number),
                bundle.getInt("order"))
        );
        waiterLabel.setText(String.format(
                getString(R.string.precheck_waiter),
                bundle.getString("waiter"))
        );
        administratorLabel.setText(String.format(
                getString(R.string.precheck_precheck),
                bundle.getString("admin"))
        );
        // Both timestamps are passed through TimeUtils.trimToDateTime before they are inserted
        // into their format strings.
        tableOpenLabel.setText(String.format(
                getString(R.string.precheck_table_opened),
                TimeUtils.trimToDateTime(bundle.getString("table open")))
        );
        printedLabel.setText(String.format(
                getString(R.string.precheck_printed),
                TimeUtils.trimToDateTime(bundle.getString("printed")))
        );
        // Area and object are joined as "area / object".
        areaLabel.setText(String.format("%s / %s",
                bundle.getString("area"),
                bundle.getString("object"))
        );
    }

    @Override
    public void onListLoaded(List list, Map map) {
        // Clearing first means a repeated delivery replaces the groups rather than appending to
        // them.
        adapter.clear();
        adapter.addGroups(list, map);
    }

    @Override
    public void onFailed(Bundle bundle) {
        // Fills the footer totals. Bundle.getDouble returns 0.0 for a missing key, so an absent
        // amount also hides its row below.
        final double itemsDisc = bundle.getDouble("itemsDisc");
        final double orderDiscSum = bundle.getDouble("orderDiscSum");
        final String cardName = bundle.getString("cardName");
        final double avance = bundle.getDouble("avance");
        String discountName = bundle.getString("discName");
        // A null or empty discount name falls back to the by_order string.
        if (TextUtils.isEmpty(discountName)) {
            discountName = getString(R.string.by_order);
        }
        final String currency = AppPreferences.getInstance().getCurrency();
        // Each sum gets two decimals followed by the currency; for example, 1234.5 becomes
        // "=1234.50 ₽". %.2f follows the default locale, so the decimal separator may be a comma.
        totalByOrderLabel.setText(String.format("=%.2f %s",
                bundle.getDouble("orderTotal"), currency)
        );
        discountLabel.setText(String.format("=%.2f %s",
                bundle.getDouble("itemsDisc"), currency)
        );
        totalLabel.setText(String.format("=%.2f %s",
                bundle.getDouble("orderTotalSum"), currency)
        );
        avansLabel.setText(String.format(
                "=%.2f %s",
                bundle.getDouble("avance"),
                currency)
        );
        // Shown as is; its row is hidden below when the name is empty.
        cardLabel.setText(bundle.getString("cardName"));
        discountNameLabel.setText(String.format(getString(R.string.title_discount), discountName));
        discountSumLabel.setText(String.format("=%.2f %s",
                bundle.getDouble("orderDiscSum"), currency)
        );
        // Rows are only hidden here and never made visible again. A zero or negative amount keeps
        // its row gone for the life of this activity.
        if (itemsDisc <= 0) {
            itemsDiscountRow.setVisibility(View.GONE);
        }
        if (orderDiscSum <= 0) {
            orderDiscountRow.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(cardName)) {
            cardRow.setVisibility(View.GONE);
        }
        if (avance <= 0) {
            avansRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Session settings are reset before the unlock is queued.
        App.getInstance().getSessionSettings().reset();
        List commands = new ArrayList<>(2);
        // The list holds a single unlock command for this order. The task also receives the stored
        // user password.
        commands.add(Command.createUnlockOrder(orderId));
        // The unlock runs on the executor, so super.onBackPressed finishes the activity without
        // waiting for it.
        executor.execute(new UnlockOrderTask(App.getInstance(), App.getInstance().getServerConnection(), commands, orderId, AppPreferences.getInstance().getUserPassword()));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedState){
        super.onCreate(savedState);
        setContentView(R.layout.activity_precheck);
        itemsList = (ExpandableListView) findViewById(R.id.list_items);
        // Header and footer are inflated without a parent and added before setAdapter, an order
        // that older ListView versions require.
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.header_check, null);
        organizationLabel = (TextView) header.findViewById(R.id.label_organization);
        orderNumberLabel = (TextView) header.findViewById(R.id.label_order);
        waiterLabel = (TextView) header.findViewById(R.id.label_waiter);
        administratorLabel = (TextView) header.findViewById(R.id.label_administrator);
        tableOpenLabel = (TextView) header.findViewById(R.id.label_table_open);
        printedLabel = (TextView) header.findViewById(R.id.label_printed);
        areaLabel = (TextView) header.findViewById(R.id.label_area);
        View footer = inflater.inflate(R.layout.footer_check, null);
        totalByOrderLabel = (TextView) footer.findViewById(R.id.label_total_by_order);
        discountLabel = (TextView) footer.findViewById(R.id.label_discount);
        avansLabel = (TextView) footer.findViewById(R.id.label_avans);
        cardLabel = (TextView) footer.findViewById(R.id.label_card);
        totalLabel = (TextView) footer.findViewById(R.id.label_total);
        discountNameLabel = (TextView) footer.findViewById(R.id.label_discount_name);
        discountSumLabel = (TextView) footer.findViewById(R.id.label_discount_sum);
        itemsDiscountRow = (TableRow) footer.findViewById(R.id.row_items_discount);
        orderDiscountRow = (TableRow) footer.findViewById(R.id.row_order_discount);
        avansRow = (TableRow) footer.findViewById(R.id.row_avanc);
        cardRow = (TableRow) footer.findViewById(R.id.row_card);
        adapter = new PrecheckExpandableAdapter(this);
        // The empty view comes from the activity layout, not from the header or footer.
        itemsList.setEmptyView(findViewById(R.id.empty));
        itemsList.addFooterView(footer);
        itemsList.addHeaderView(header);
        itemsList.setAdapter(adapter);
        final Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        objectId = intent.getStringExtra("object id");
        // The activity is both the context and the LoadCallback that receives the results.
        loadTask = new OrderDetailsTask(this, orderId, objectId, this);
        loadTask.execute();
        setTitle(R.string.title_precheck);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_18dp);
        // The toolbar arrow goes through onBackPressed, so it also resets the session and unlocks
        // the order.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        // Only a RUNNING task is cancelled; a pending or finished one is left alone. cancel(true)
        // may interrupt its background thread.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        // shutdown refuses new tasks but lets an already-queued unlock task finish.
        executor.shutdown();
        super.onDestroy();
    }
}
