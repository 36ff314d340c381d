/*
 * Dialog-styled activity that lists the menu in a ListView filled by an asynchronous MenuLoadTask,
 * with an empty view shown while the adapter has no items. If the launching intent has an "object"
 * extra, the new-order title and table label are shown with that text. Analytics screen views are
 * sent only in non-debuggable builds, while EasyTracker start and stop run in every build.
 */
package ru.wellalix.restaurant;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ru.wellalix.restaurant.dialogs.MenuAdapter;
import ru.wellalix.restaurant.dialogs.MenuLoadTask;

public class MenuDialogActivity extends Activity {
    MenuAdapter adapter;
    private Button okButton;
    private ListView itemList;
    private TextView tableLabel;
    private TextView newOrderTitle;


    /**
     * OK only closes the dialog; no result is returned to the caller.
     */
    private final View.OnClickListener okClickListener = v -> finish();

    private final AdapterView.OnItemClickListener itemClickListener = NoOpItemClickListener.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_menu);
        if (!App.getInstance().isDebuggable()) {
            String menuDialogScreenLabel = getString(R.string.ga_menu);
            com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this);
            com.google.analytics.tracking.android.Tracker tracker;
            // Get tracker.
            tracker = com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this);
            // Set screen name.
            tracker.set("&cd", menuDialogScreenLabel);
            // Send a screen view.
            tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
        }
        itemList = (ListView) findViewById(R.id.list_menu);
        tableLabel = (TextView) findViewById(R.id.label_table);

        newOrderTitle = (TextView) findViewById(R.id.title_new_order);
        okButton = (Button) findViewById(R.id.btn_ok);

        adapter = new MenuAdapter(this);
        // The empty view is set before the adapter is attached. The same view is passed to
        // MenuLoadTask, together with the adapter it fills.
        itemList.setEmptyView(findViewById(R.id.empty));
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(itemClickListener);

        okButton.setOnClickListener(okClickListener);


         String creatingTable = getIntent().getStringExtra("object");
        // Without the extra, the title and the label keep the visibility the layout gives them.
        if (creatingTable != null) {
            newOrderTitle.setVisibility(View.VISIBLE);
            tableLabel.setVisibility(View.VISIBLE);
            tableLabel.setText(creatingTable);
        }
        // The load starts after the list, adapter and listeners are wired, so its results land in
        // an adapter already attached to the list.
        new MenuLoadTask(this, adapter, findViewById(R.id.empty)).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @Override
    public void onStop() {
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStop(this);
        super.onStop();
    }
}
