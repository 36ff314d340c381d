/*
 * Shows a modifier editor for one order item: a tab strip of modifier groups, a three-column grid
 * of mods and a breadcrumb flow of chosen options. As the ModsView, it receives data from
 * ModsPresenter through setters that each post their work with runOnUi, while grid taps,
 * breadcrumb taps and the apply and deny buttons call back into the presenter. setOrderItem has to
 * run before onCreate, because the presenter is built from orderItem there. onViewCreated attaches
 * the presenter only after every widget and adapter exists, and onDestroyView detaches it. Results
 * leave through the hosting ModActivity.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;

import ru.wellalix.restart.view.EmptyStateObserver;
import ru.wellalix.restart.view.FlowLayout;
import ru.wellalix.restart.view.decoration.GridItemDecoration;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderJsonSerializer;
import ru.wellalix.restaurant.ui.util.ToastUtil;

public final class ModEditorFragment extends BaseFragment implements ModsView {

    TabLayout tabLayout;
    TextView modCountView;
    TextView orderItemNameView;
    TextView restrictionsView;

    ModsPresenter presenter;
    ModItemAdapter modAdapter;
    ModListAdapter modGroups = new ModBreadcrumbAdapter();
    private FlowLayout breadcrumbsView;

    private ModFlowController breadcrumbs;
    private NamedOrderItem orderItem;

    /**
     * Builds a two-line title with the name and then the limits at zero decimals; only the name
     * characters get the selected style, e.g. "Sauce", 0, 2 gives "Sauce\n(min=0; max=2)" with the
     * span over 0..5.
     */
    static Spannable createSelectedTabTitle(Context context, ModGroup item) {
        SpannableString name = new SpannableString(String.format("%s\n(min=%.0f; max=%.0f)", item.getName(),item.getMinCount(), item.getMaxCount()));
        name.setSpan(new TextAppearanceSpan(context, R.style.PhoneTheme_TextAppearance_Tab_SelectedTitle), 0, item.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return name;
    }

    /**
     * Uses the same text layout as createSelectedTabTitle but applies the normal tab title style
     * to the name.
     */
    static Spannable createTabTitle(Context context, ModGroup item) {
        SpannableString name = new SpannableString(String.format("%s\n(min=%.0f; max=%.0f)", item.getName(),item.getMinCount(), item.getMaxCount()));
        name.setSpan(new TextAppearanceSpan(context, R.style.PhoneTheme_TextAppearance_Tab_Title), 0, item.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return name;
    }

    @Override
    public void clear() {
        // Only notifies the breadcrumb adapter; the grid's items are left as they are.
        runOnUi(() -> modGroups.notifyChanged());
    }

    @Override
    public void setTotal(double total) {
        // Prints the total with no decimals, e.g. 3.0 becomes "3".
        runOnUi(() -> modCountView.setText(String.format("%.0f", total)));
    }

    @Override
    public void setRange(double min, double max) {
        runOnUi(() -> {
            restrictionsView.setText(String.format("(min: %.0f; max %.0f)", min, max));
        });
    }

    @Override
    public void setTitle3(String title) {
        runOnUi(() -> {
            orderItemNameView.setText(title);
        });
    }

    @Override
    public void setModsList(List list) {
        runOnUi(() -> modAdapter.setItems(list));
    }

    @Override
    public void addMod(ModItem mod) {
        runOnUi(() -> {
            modAdapter.select(mod);
        });
    }

    /**
     * Stores the item that onCreate passes to the presenter; if it is not set before then, the
     * presenter is constructed with null.
     */
    public void setOrderItem(NamedOrderItem item) {
        orderItem = item;
    }
    //ModsView>
    @Override
    public void refresh() {
        // Closes the screen through the activity's OK path instead of serializing an order.
        runOnUi(() -> {
            ModActivity a = (ModActivity) getActivity();
            a.finishWithOk();
        });
    }

    @Override
    public void setGroups(List list) {
        runOnUi(() -> {
            // Tab 0 has empty text and a null tag and serves as the home tab, which the ivHome
            // click selects, so group tabs start at index 1.
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("");
            tab.setTag((Object) null);
            tabLayout.addTab(tab);
            for(ModGroup item : (List<ModGroup>) list) {
                tab = tabLayout.newTab();
                tab.setTag(item);
                tab.setText(createTabTitle(getContext(), item));
                tabLayout.addTab(tab);
            }

            new StringBuilder("modAdapter.getItemCount() ").append(modAdapter.getItemCount());
            new StringBuilder("modGroups.size() ").append(list.size());
            // When the grid has nothing to show and at least one group exists, the first group's
            // tab (index 1) is opened so the user does not land on an empty home tab.
            if(modAdapter.getItemCount() == 0 && list.size() > 0) {
                tabLayout.getTabAt(1).select();
            }
        });
    }

    @Override
    public void setSubtitle(String subtitle) {
        runOnUi(() -> {
            ToastUtil.showToast(subtitle);
        });
    }

    @Override
    public void setOrder(NamedOrderItem order) {
        runOnUi(() -> {
            ModActivity activity = (ModActivity) getActivity();
            Intent data = new Intent();
            try {
                // The order goes back as JSON under "arg-order-item" with result code 3000; if
                // serialization throws, only the stack trace is printed and the activity stays
                // open with no result.
                String json = new OrderJsonSerializer(order).toJson();
                data.putExtra("arg-order-item", json);
                Log.w("ModActivity", "json " + json);
                activity.setResult(3000, data);
                activity.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void setOptions(List list) {
        // Positions in this list are the indexes that breadcrumb taps later map back through
        // getItem.
        runOnUi(() -> modGroups.setItems(list));
    }

    //ModsView<
    @Override
    public void onReady() {
        // Unlike refresh, this runs on the calling thread without runOnUi.
        ModActivity a = (ModActivity) getActivity();
        a.finishWithOk();
    }
    //BaseFragment>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ModsPresenter(orderItem);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mod_editor, container, false);
    }
    @Override
    public void onDestroyView() {
        // The view is detached before super tears down, so the presenter no longer holds this
        // fragment once its widgets are gone.
        presenter.setView(null);
        super.onDestroyView();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        modCountView = (TextView) view.findViewById(R.id.tvModCount);
        orderItemNameView = (TextView) view.findViewById(R.id.tvOrderItemName);
        restrictionsView = (TextView) view.findViewById(R.id.tvOrderItemRestrictions);
        RecyclerView modsView = (RecyclerView) view.findViewById(R.id.rvMods);
        breadcrumbsView = (FlowLayout) view.findViewById(R.id.flBreadcrumbs);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        //setup mods grid view
        modsView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        modsView.addItemDecoration(new GridItemDecoration());
        // A grid tap is cast to ModItem and forwarded to the presenter, which may answer through
        // addMod to mark it selected.
        modAdapter = new ModItemAdapter(item -> {
            presenter.addMod((ModItem) item);
        });
        modsView.setAdapter(modAdapter);
        // hele empty view
        EmptyStateObserver observer = new EmptyStateObserver(modsView, modAdapter, view.findViewById(R.id.empty));
        modAdapter.registerAdapterDataObserver(observer);

        //home tab
        view.findViewById(R.id.ivHome).setOnClickListener(v -> {
            tabLayout.getTabAt(0).select();
        });

        //setup buttons
        view.findViewById(R.id.fabApply).setOnClickListener(v -> {
            presenter.submitOrder();
        });
        view.findViewById(R.id.fabDeny).setOnClickListener(v -> {
            presenter.redraw();
        });

        // Tab selection handling is delegated to ModTabListener, which receives this fragment.
        tabLayout.setOnTabSelectedListener(new ModTabListener(this, (byte) 0));

        //setup tab / mod buttons listener
        breadcrumbs = new ModFlowController(breadcrumbsView);
        // The breadcrumb index is looked up in modGroups and cast to ModItem before removal, so
        // the flow and the adapter must stay in the same order.
        breadcrumbs.setListener(index -> {
            presenter.removeMod((ModItem)modGroups.getItem(index));
        });

        breadcrumbs.setAdapter(modGroups);

        // Returning true consumes touches on the root that no child handles, so they do not pass
        // through to views beneath the fragment.
        view.setOnTouchListener((v, event) -> true);

        setToolbar(toolbar);
        setTitle2(getString(R.string.mods_title));
        // Attached last, so presenter callbacks find all fields and adapters already initialised.
        presenter.setView(this);
    }
}
