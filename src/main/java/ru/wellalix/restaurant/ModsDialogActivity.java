/*
 * Edits the modifiers of one order item in a dialog-style screen. onCreate reads the order id, the
 * item id and a new-dish flag from the intent, and wires two adapters and click listeners. onStart
 * reuses a mod editor cached in the session settings, or starts a SaveModsTask on a private
 * single-thread executor when none exists yet. bindEditor fills both lists from that editor and
 * registers this activity for data and order events, and onStop drops the data observer again. A
 * back press either removes a new item or restores the editor's backup, then clears the cached mod
 * editor.
 */
package ru.wellalix.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.adapters.GroupedListAdapter;
import ru.wellalix.restaurant.adapters.ModAdapter;
import ru.wellalix.restaurant.orderedit.OrderEditor;
import ru.wellalix.restaurant.orderedit.OrderListener;
import ru.wellalix.restaurant.orderedit.OrderManager;

public class ModsDialogActivity extends Activity implements OrderListener {

	private ListView selectedModsList;
	private TextView titleDishName;
	private ExpandableListView modsAndGroupsList;
    ImageButton doneButton;
	GroupedListAdapter modsAdapter;
    ModAdapter selectedModsAdapter;
    TextView totalSumLabel;
	OrderManager editor;
	private OrderSessionCache sessionManager;
	private String orderId;
    private String itemId;
    private boolean newModDish = false;
	private SaveModsTask loadTask;
    /**
     * A single thread makes load tasks run one after another. onDestroy can cast this to
     * ExecutorService only because it is created by newSingleThreadExecutor.
     */
    private Executor executor = Executors.newSingleThreadExecutor();



    final DataSetObserver dataObserver;
    private final ExpandableListView.OnChildClickListener childClickListener;

	private final ExpandableListView.OnGroupClickListener groupClickListener;

    private AdapterView.OnItemClickListener itemClickListener;

	private final View.OnClickListener doneClickListener;
	
	{
		dataObserver = new ModsDataObserver(this);

        childClickListener = new ModsChildClickListener(this);

        groupClickListener = new ModsGroupClickListener(this);

        itemClickListener = new ModsItemClickListener(this);

        doneClickListener = new ModsConfirmClickListener(this);



    }

    /**
     * Static helper that turns the done button back on and shows the message as a short toast.
     */
    static void showError(ModsDialogActivity activity, String message) {
        activity.doneButton.setEnabled(true);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs sessionManager, which is set at the end of onCreate, and the views and adapters
     * created there, so it may run only after onCreate.
     */
    final void bindEditor() {
        editor = sessionManager.getModEditor(itemId);
		modsAdapter.setData(editor.getGroups(), editor.getCompleted());
		selectedModsAdapter.setItems(editor.getOrders());
		titleDishName.setText(editor.getTemplate().getProductName());
		editor.registerObserver(dataObserver);
		editor.addSubmitListener(this);
		editor.addRemoveListener(this);
	}

    static void refreshSelectedMods(ModsDialogActivity activity) {
        activity.selectedModsAdapter.notifyDataSetChanged();
    }

	@Override
	public final void onRefresh() {
		// Listener callbacks may arrive off the main thread, so view work is posted with
		// runOnUiThread.
		runOnUiThread(ModsDismissRunnable.create(this));
	}

	@Override
	public final void onError(String ...messages) {
        // Only the first message is passed on to the toast runnable.
        runOnUiThread(ModsTextRunnable.create(this, messages[0]));
	}

	@Override
	public void onBackPressed() {
		// A null editor means loading has not finished, so a new item is removed through the order
		// editor instead.
		if (editor != null) {
			if(newModDish){
				editor.getStore().removeItem(editor.getTemplate().getId());
			}else{
				editor.restoreBackup();
			}
		} else {
            OrderEditor orderEditor = App.getInstance().getSessionSettings().getOrderEditorObject();
            if(orderEditor != null && newModDish){
                orderEditor.removeItem(itemId);
            }
		}
		// Runs on every path, including when loading never finished, before the activity closes.
		App.getInstance().getSessionSettings().clearModEditor();
		super.onBackPressed();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mods_editor);
		// Analytics are skipped in debuggable builds; otherwise one app view is sent with the mods
		// screen name.
		if(!App.getInstance().isDebuggable()) {
			String screenName = getString(R.string.ga_mods);
			com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this);
			com.google.analytics.tracking.android.Tracker tracker = com.google.analytics.tracking.android.EasyTracker.getInstance(this);
			tracker.set("&cd", screenName);
			tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
		}

        selectedModsList = (ListView)findViewById(R.id.list_selected_mods);
		titleDishName = (TextView)findViewById(R.id.title_dish_name);
        totalSumLabel = (TextView)findViewById(R.id.label_total_sum);
        modsAndGroupsList = (ExpandableListView)findViewById(R.id.list_mods_and_groups);
		doneButton = (ImageButton)findViewById(R.id.btn_done);

		modsAdapter = new GroupedListAdapter(this);
        selectedModsAdapter = new ModAdapter(this);
		modsAndGroupsList.setAdapter(modsAdapter);
        selectedModsList.setAdapter(selectedModsAdapter);
        modsAndGroupsList.setOnGroupClickListener(groupClickListener);
        modsAndGroupsList.setOnChildClickListener(childClickListener);
        doneButton.setOnClickListener(doneClickListener);
        // The 4x5 matrix scales red, green and blue by separate factors, keeps alpha and adds no
        // offsets.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[] {
                8.0f, 0, 0, 0, 0,
                0, 2.8f, 0, 0, 0,
                0, 0, .412f, 0, 0,
                0, 0, 0, 1.0f, 0
        });
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        doneButton.setColorFilter(filter);
        selectedModsList.setOnItemClickListener(itemClickListener);
        Intent intent = getIntent();
        // A missing string extra gives null, and a missing flag gives false.
        orderId = intent.getStringExtra("order id");
        itemId = intent.getStringExtra("item id");
        newModDish = intent.getBooleanExtra("new mod dish", false);
        sessionManager = App.getInstance().getSessionSettings();
    }

	@Override
	protected void onDestroy() {
		if(loadTask!=null) {
			// cancel(true) may interrupt a task that is still running, since no result will be
			// shown after destruction.
			loadTask.cancel(true);
		}
		((ExecutorService) executor).shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Set on every pause, so the caller gets result code 200 however the activity finishes,
		// back press included.
		setResult(200);
		super.onPause();
	}

	@Override
	protected void onStart() {
        editor = App.getInstance().getSessionSettings().getModEditor(itemId);
        // A null editor means nothing is cached for this item yet. Any earlier task is cancelled
        // without interruption, so its result is not delivered, and a new one is queued on the
        // executor.
        if(editor == null){
			if(loadTask!=null) {
				loadTask.cancel(false);
			}
            loadTask = new SaveModsTask(this, orderId, itemId);
            loadTask.executeOnExecutor(executor);
        } else {
			bindEditor();
		}
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }

	@Override
    public void onStop() {
		// Undoes bindEditor's registration; onStart registers again.
		if (editor != null) {
			editor.unregisterObserver(dataObserver);
		}
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

}
