/*
 * Shows one area object's name, its list of orders with a count and status icon, and a button for
 * a new order. setState must be called before onCreate, because onCreate builds the
 * OrderStatePresenter from that state. onCreateView wires the adapter's item clicks and the button
 * to the presenter through small listener classes. It then attaches this fragment as the view, and
 * the presenter responds by pushing the object and orders back. Those pushes are wrapped in
 * runnables and passed to runOnUi. onDestroyView detaches the view, so the presenter has no view
 * to call while none exists.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restart.waiter.ui.phone.orders.OrdersAdapter;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AreaObject2;

public final class AreaObjectOrdersFragment extends BaseFragment implements AreaObjectOrdersView {
    /**
     * These fields are package-private so the listener and Show...Runnable classes in this package
     * can read them.
     */
    TextView objectNameView;
    TextView ordersCountView;
    ImageView statusView;
    private RecyclerView ordersList;
    private Button newOrderButton;
    OrdersAdapter ordersAdapter;
    OrderStatePresenter presenter;
    private OrderCreateState state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // state is still null here unless setState ran first, and the presenter constructor reads
        // from it at once.
        presenter = new OrderStatePresenter(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_object_orders, container, false);
        objectNameView = view.findViewById(R.id.tvObjectName);
        ordersCountView = view.findViewById(R.id.tvOrdersCount);
        statusView = view.findViewById(R.id.ivAreaObjectStatus);
        ordersList = view.findViewById(R.id.rvOrdersList);
        newOrderButton = view.findViewById(R.id.bNewOrder);
        ordersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ordersAdapter = new OrdersAdapter( OrderItemCallback.create(this) );
        ordersAdapter.setObjectLayout();
        ordersList.setAdapter(ordersAdapter);
        newOrderButton.setOnClickListener( NewOrderClickListener.create(this));
        // The view is attached last, after the adapter exists, because setView immediately calls
        // refreshView, and its showOrders runnable writes into ordersAdapter.
        presenter.setView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With a null view, refreshView does nothing until a new view is attached.
        presenter.setView(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_area_info);
    }

    public void setState(OrderCreateState state) {
        this.state = state;
    }

    @Override
    public void showObject(final AreaObject2 areaObject) {
        runOnUi( ShowAreaObjectNameRunnable.create(this, areaObject) );
    }

    @Override
    public void showOrders(final List orders) {
        runOnUi( ShowOrdersListRunnable.create(this, orders) );
    }
}
