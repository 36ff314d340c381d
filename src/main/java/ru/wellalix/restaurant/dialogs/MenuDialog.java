/*
 * Lets the user pick a menu and reports the id and name of the pick to a MenuSelectionListener.
 * onCreateView wires the list to a MenuAdapter and the OK button to a plain dismiss, then starts a
 * MenuLoadTask that fills the adapter in the background. An optional object argument is shown in
 * the table label. A Google Analytics screen view is sent on creation outside debuggable builds,
 * and EasyTracker start and stop follow onStart and onStop.
 */
package ru.wellalix.restaurant.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;

public final class MenuDialog extends DialogFragment {

    /**
     * Package-visible so MenuItemClickListener can read the tapped entry. It stays null until
     * onCreateView runs.
     */
    MenuAdapter menuAdapter;
    /**
     * May stay null, in which case a tap only closes the dialog.
     */
    MenuSelectionListener selectionListener;
    private ListView menuList;
    private TextView tableLabel;
    private TextView titleView;
    private Button okButton;
    private DismissListener dismissListener;

    public void setSelectionListener(MenuSelectionListener menuListener) {
        this.selectionListener = menuListener;
    }

    private final View.OnClickListener okClickListener = v -> dismiss();

    private final AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen name is set on the tracker before the app view hit is built, so the hit
        // carries it.
        if (!App.getInstance().isDebuggable()) {
            String screenViewName = getString(R.string.ga_menu);
            com.google.analytics.tracking.android.GoogleAnalytics.getInstance(getActivity());
            Tracker tracker = com.google.analytics.tracking.android.EasyTracker.getInstance((Context) getActivity());
            tracker.set("&cd", screenViewName);
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_menu, container);
        menuList = (ListView) view.findViewById(R.id.list_menu);
        tableLabel = (TextView) view.findViewById(R.id.label_table);
        titleView = (TextView) view.findViewById(R.id.title_new_order);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        menuAdapter = new MenuAdapter(getActivity());
        menuList.setEmptyView(view.findViewById(R.id.empty));
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(itemClickListener);
        okButton.setOnClickListener(okClickListener);

        // The title and table label are made visible only when an object string argument is
        // present. Otherwise they keep the visibility the layout gives them.
        if (getArguments() != null) {
            String objectName = getArguments().getString("object");
            if (objectName != null) {
                titleView.setVisibility(View.VISIBLE);
                tableLabel.setVisibility(View.VISIBLE);
                tableLabel.setText(objectName);
            }
        }

        // The empty view given to the ListView is also passed to the load task, which changes its
        // visibility before and after loading.
        MenuLoadTask menuLoadTask = new MenuLoadTask(getActivity(), menuAdapter, view.findViewById(R.id.empty));
        menuLoadTask.execute();

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (null != dismissListener) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        // Tracking stops before the superclass stop, which mirrors onStart, where tracking starts
        // after the superclass start.
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) getActivity()).activityStop(getActivity());

        super.onStop();
    }
}
