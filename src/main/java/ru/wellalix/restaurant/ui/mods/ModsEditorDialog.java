/*
 * Dialog fragment that serves as the view for OrderPresenter while the modifiers of one order item
 * are edited. Choosing a modifier in the grouped list adds it, tapping a selected one asks to
 * cancel it, and the done button asks for a refresh. The presenter answers through ModsEditorView.
 * The instance is retained, so one presenter outlives configuration changes. It is attached after
 * each view is built, detached when the view is destroyed, and told to commit the order on
 * dismissal.
 */
package ru.wellalix.restaurant.ui.mods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.GroupedListAdapter;
import ru.wellalix.restaurant.adapters.ModAdapter;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.ui.dialogs.BaseDialog;
import ru.wellalix.restaurant.util.ItemCallback;
import ru.wellalix.restaurant.util.VoidAction;

public final class ModsEditorDialog
        extends BaseDialog
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ModsEditorView {

    /**
     * Created in onCreate only when absent, so retention keeps the same presenter and its state
     * when the activity is recreated.
     */
    OrderPresenter presenter;
    NamedOrderItem orderItem;
    ItemCallback calculator;

    /**
     * Package-private for ModsButtonStateRunnable; replaced with each new view.
     */
    ImageButton doneButton;
    private GroupedListAdapter groupAdapter;
    private ModAdapter selectedAdapter;
    private TextView dishNameView;
    private TextView totalView;

    /**
     * Index of the one expanded group, or -1 when all groups are collapsed.
     */
    private int expandedGroup = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        if (presenter == null)
            presenter = new OrderPresenter(getContext(), orderItem, calculator);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the content view is set, which DialogFragment
        // does after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_mods_editor, container, false);

        // The screen view is tracked only outside debuggable builds, and the screen name is set on
        // the tracker before sending.
        if (!App.getInstance().isDebuggable()) {
            String screenName = getString(R.string.ga_mods);
            GoogleAnalytics.getInstance(getActivity());
            Tracker tracker = EasyTracker.getInstance((Context) getActivity());
            tracker.set("&cd", screenName);
            tracker.send(MapBuilder.createAppView().build());
        }

        ListView selectedModsList = (ListView) rootView.findViewById(R.id.list_selected_mods);
        dishNameView = (TextView) rootView.findViewById(R.id.title_dish_name);
        totalView = (TextView) rootView.findViewById(R.id.label_total_sum);
        ExpandableListView modsAndGroupsList = (ExpandableListView) rootView
                .findViewById(R.id.list_mods_and_groups);
        doneButton = (ImageButton) rootView.findViewById(R.id.btn_done);

        // The adapters start empty on each new view and get data only through setModGroups and
        // setSelectedMods.
        groupAdapter = new GroupedListAdapter(getContext());
        selectedAdapter = new ModAdapter(getContext());
        modsAndGroupsList.setAdapter(groupAdapter);
        selectedModsList.setAdapter(selectedAdapter);

        modsAndGroupsList.setOnGroupClickListener(this);
        modsAndGroupsList.setOnChildClickListener(this);
        selectedModsList.setOnItemClickListener(this);
        doneButton.setOnClickListener(this);
        // Attached last, so every widget and adapter already exists if the presenter calls back
        // during attach.
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the old dialog's teardown during a configuration
        // change from dismissing this retained fragment and committing the order.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        // Detached so that presenter callbacks do not reach the widgets of a destroyed view.
        presenter.attachView(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on each dismissal, including dismiss2 and a cancel, before super removes the
        // fragment.
        presenter.commitOrder();
        super.onDismiss(dialog);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Keeps at most one group open. With group 2 open, tapping 5 collapses 2 and expands 5;
        // tapping 5 again collapses it and sets -1. Returning true stops the list from toggling
        // groups itself.
        if (expandedGroup == -1) {
            parent.expandGroup(groupPosition);
            expandedGroup = groupPosition;
        } else if (expandedGroup == groupPosition) {
            parent.collapseGroup(groupPosition);
            expandedGroup = -1;
        } else {
            parent.collapseGroup(expandedGroup);
            parent.expandGroup(groupPosition);
            expandedGroup = groupPosition;
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        ModGroup group = groupAdapter.getOrderGroup(groupPosition);
        Mod mod = groupAdapter.getGroupChild(groupPosition, childPosition);
        // Modifiers from the extra group are added with a null group.
        if (groupAdapter.isExtraGroup(group))
            presenter.addModifier(null, mod);
        else
            presenter.addModifier(group, mod);
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Nothing is removed here. Only the yes button of the confirmation passes the row to the
        // presenter; no just closes it.
        NamedOrderItem item = selectedAdapter.getMenuItem(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.title_remove_mod);
        builder.setPositiveButton(R.string.yes, ModRemoveClickListener.create(this, item));
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    @Override
    public void setDishName(String name) {
        dishNameView.setText(name);
    }

    @Override
    public void refreshGroups() {
        groupAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void refreshSelected() {
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTotal(double total) {
        // Two decimals plus the stored currency: 123.456 becomes 123.46 followed by the currency,
        // with the decimal separator of the default locale.
        String summaryText = String.format("%.2f %s", total, AppPreferences.getInstance()
                .getCurrency());
        totalView.setText(summaryText);
    }

    @Override
    public void dismiss2() {
        // Goes through dismiss, so onDismiss commits the order.
        dismiss();
    }

    @Override
    public void setModGroups(List groups, List mods) {
        groupAdapter.setData(groups, mods);
    }

    @Override
    public void setSelectedMods(List items) {
        selectedAdapter.setItems(items);
    }

    @Override
    public void setDoneEnabled(boolean state) {
        // Only the button and alert updates are wrapped in runnables for runOnUiThread; the other
        // view methods touch widgets directly.
        runOnUiThread(ModsButtonStateRunnable.create(this, state));
    }

    @Override
    public void showAlert(String title, String message, String actionTitle,
            VoidAction afterAction) {
        runOnUiThread(ModAlertRunnable.create(this, title, message, actionTitle, afterAction));
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                presenter.refresh();
                break;
        }
    }
}
