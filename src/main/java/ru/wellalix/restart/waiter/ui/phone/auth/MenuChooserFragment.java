/*
 * Screen that lists the user's menus and opens the order list for the chosen one. setMenuItems
 * must be called before the activity is created; onActivityCreated then builds the presenter,
 * hands it the items, sets a selection action and attaches this fragment. The presenter reports
 * back through onMenuLoaded, which fills the adapter, and onDismiss, which closes the progress
 * dialog. onViewCreated runs before onActivityCreated, so the adapter exists by the time the
 * presenter can call back.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.wellalix.restart.view.decoration.GridItemDecoration;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;

/**
 * Компонент окна выбора меню.
 */
public final class MenuChooserFragment extends BaseFragment implements MenuCallback {

    MenuPresenter presenter;

    /**
     * Held only until onActivityCreated passes it to the presenter.
     */
    private List items;

    ScreenNavigator activity;

    private RecyclerView recyclerView;

    private MenuAdapter adapter;

    @Override
    public final void onDismiss() {
        this.runOnUi(() -> {
            // Run through runOnUi, because it touches the fragment manager.
            ProgressDialogFragment.dismissDelayed(this.getFragmentManager());
        });
    }

    public final void setMenuItems(List items) {
        this.items = items;
    }

    @Override
    public final void onMenuLoaded(List items) {
        // Adapter is created in onViewCreated, which runs before the presenter is attached.
        this.adapter.setItems(items);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ScreenNavigator.
        this.activity = (ScreenNavigator) this.getActivity();
        this.presenter = new MenuPresenter();
        this.presenter.setMenuItems(this.items);

        this.presenter.setListener(
            (item) -> {
                // The chosen menu id is stored before navigating to the order list.
                AppPreferences.getInstance().setCurrentMenuId(item.getId());
                activity.navigate("screen_order_list", null);
            }
        );

        this.presenter.attachView(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_chooser, container, false);
    }

    @Override
    public final void onDestroy() {
        // Detached in onDestroy, not onDestroyView, so the presenter stays attached while only the
        // view is torn down.
        this.presenter.attachView((MenuCallback)null);
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rvMenu);
        this.adapter = new MenuAdapter(view1 -> {
            int position = this.recyclerView.getChildAdapterPosition(view1);
            // getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) for a view that is no
            // longer bound; such clicks are ignored.
            if (position != -1) {
                this.presenter.onItemClick(position);
            }
        });

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.addItemDecoration(new GridItemDecoration());
        this.recyclerView.setAdapter(this.adapter);

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.setToolbar(toolbar);
        this.setTitle2("");
    }

}
