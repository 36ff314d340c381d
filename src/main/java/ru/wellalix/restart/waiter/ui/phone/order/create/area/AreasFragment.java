/*
 * Shows areas as tabs and the current area's tables in a three-column grid, acting as the passive
 * view of an AreasPresenter. The presenter is created in onCreate with the OrderCreateState passed
 * to setState, so setState must come before onCreate. The presenter is attached in onCreateView
 * and detached in onDestroyView. Tab selections go to presenter.selectObject and table taps to
 * presenter.selectTable. The presenter's callbacks update the tabs and the grid through runOnUi.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create.area;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restart.waiter.ui.phone.order.create.OrderCreateState;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject2;

public final class AreasFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, AreasView {

    AreasPresenter presenter;

    AreaAdapter adapter;
    TabLayout tabLayout;
    private RecyclerView objectsList;

    private OrderCreateState state;

    /**
     * The presenter calls this on the UI thread, where runOnUi runs the tab work at once.
     */
    @Override
    public void onSelectTab(int position) {
        runOnUi(() -> {
            // There are no tabs before onAreasLoaded has run, and getTabAt returns null for an
            // out-of-range position.
            if (tabLayout.getTabCount() > 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    // Selecting a different tab fires onTabSelected, which calls
                    // presenter.selectObject, which in turn calls back here with the same
                    // position. That tab is already selected, so TabLayout reports a reselection,
                    // which is a no-op and ends the cycle.
                    tab.select();
                }
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        presenter.selectObject(tab.getPosition());
    }

    @Override
    public void onAreasLoaded(List<Area> areas) {
        runOnUi(() -> {
            // The tabs are rebuilt from scratch on each load, each tab tagged with its Area.
            tabLayout.removeAllTabs();
            for (Area area : areas) {
                tabLayout.addTab(
                        tabLayout.newTab()
                                .setText(area.getName())
                                .setTag(area)
                );
            }
            // With a single area the tab strip is hidden; two or more areas show it.
            tabLayout.setVisibility(areas.size() > 1 ? View.VISIBLE : View.GONE);
        });
    }

    public void setState(OrderCreateState state) {
        this.state = state;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onObjectsLoaded(List<AreaObject2> objects) {
        runOnUi(() -> adapter.setItems(objects));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AreasPresenter(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_areas, container, false);

        tabLayout = (TabLayout) root.findViewById(R.id.tlAreas);
        objectsList = (RecyclerView) root.findViewById(R.id.rvObjects);
        // Three columns match the holder's rule of dropping the right border on every third cell.
        objectsList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        tabLayout.setOnTabSelectedListener(this);

        // The adapter binds AreaObject2 items, so the clicked item is cast back to that type.
        adapter = new AreaAdapter(o -> presenter.selectTable((AreaObject2) o));
        objectsList.setAdapter(adapter);

        // Attaching after the views exist lets notifyView fill the tabs and grid at once if the
        // areas have already loaded.
        presenter.attachView(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching keeps presenter callbacks away from destroyed views, while the presenter
        // itself lives as long as the fragment.
        presenter.attachView(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.title_areas);

    }

}
