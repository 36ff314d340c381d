/*
 * Shows the menu search screen and acts as the SearchMenuView of an OrderPresenter. setDataSource
 * and setNavigator must be called before onCreate, which builds the presenter from them when none
 * is set. onViewCreated binds the views and the adapter, then attaches this fragment;
 * onDestroyView detaches it. The guest-number and price pads are added as child fragments in
 * R.id.flKeyboard with the overlay shown, and hideKeyboard removes the pad and lets touches
 * through again. Most view callbacks go through runOnUi, but showItemDescription and
 * dismissSearchFragment do not.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import ru.wellalix.restart.view.EmptyStateObserver;
import ru.wellalix.restart.waiter.menu.MenuNavigator;
import ru.wellalix.restart.waiter.menu.OperationHistory;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restart.waiter.ui.phone.base.KeyboardFragmentBuilder;
import ru.wellalix.restart.waiter.ui.phone.base.KeyboardFragment;
import ru.wellalix.restart.waiter.ui.phone.order.OrderActivity;
import ru.wellalix.restart.waiter.ui.phone.order.menu.CartItem;
import ru.wellalix.restart.waiter.ui.phone.order.menu.ItemDescriptionDialog;
import ru.wellalix.restart.waiter.ui.phone.order.menu.MenuAdapter;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.ui.util.ToastUtil;
import ru.wellalix.restaurant.util.ValueCallback;

public final class SearchMenuFragment extends BaseFragment implements SearchMenuView {

    /**
     * Package-private and created in onCreate only while still null, so a presenter assigned
     * beforehand is kept.
     */
    OrderPresenter presenter;

    private MenuNavigator navigator;
    private ru.wellalix.restart.waiter.model.OrderPresenter order;
    private OperationHistory history;

    Button editButton;
    /**
     * Overlay behind the keyboard pad; the dialog methods and hideKeyboard switch its touch
     * listener and visibility.
     */
    View overlayView;
    EditText searchInput;
    MenuAdapter menuAdapter;
    private ImageView cancelButton;

    @Override
    public void hideEditButton() {
        editButton.setVisibility(View.GONE);
    }

    @Override
    public void showGuestNumberDialog(int currentValue, ValueCallback callback) {
        // Guest number pad: whole numbers only, minimum 1. The overlay stays up until
        // hideKeyboard runs.
        runOnUi(() -> {
            // The system keyboard is hidden first; input is searchInput, which stays null until
            // onViewCreated.
            View input = searchInput;
            // Hide the system keyboard before the on-screen number pad appears
            if (input != null) {
                ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
            new KeyboardFragmentBuilder().title(getString(R.string.input_guest_num))
                    .countTitle(getString(R.string.guest_num_title) + " ").floatEnabled(false).initialValue(currentValue)
                    .minValue(1.0F)
                    .into(getChildFragmentManager(), R.id.flKeyboard).callback(callback).show();
            // The block listener consumes every touch on the overlay while the guest pad is open.
            overlayView.setOnTouchListener(TouchBlockListener.getInstance());
            overlayView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showMessage(String message) {
        runOnUi(() -> ToastUtil.showToast(message));
    }

    @Override
    public void updateList(List items) {
        runOnUi(() -> menuAdapter.setItems(items));
    }

    public void setHistory(OperationHistory history) {
        this.history = history;
    }

    public void setNavigator(MenuNavigator navigator) {
        this.navigator = navigator;
    }

    public void setDataSource(ru.wellalix.restart.waiter.model.OrderPresenter order) {
        this.order = order;
    }

    @Override
    public void showMenuItem(CartItem modifiableItem) {
        runOnUi(() -> menuAdapter.select(modifiableItem));
    }

    @Override
    public void showItemDescription(CartItem item, Product product) {
        Bundle args = new Bundle();
        // ARG_ITEM_IMAGE is filled from product.getUnit() and ARG_ITEM_DESCRIPTION from
        // product.getGroup(), while the name comes from the CartItem; the dialog is shown
        // directly, not through runOnUi.
        args.putString("ARG_ITEM_NAME", item.getName());
        args.putString("ARG_ITEM_IMAGE", product.getUnit());
        args.putString("ARG_ITEM_DESCRIPTION", product.getGroup());
        ItemDescriptionDialog descriptionDialog = new ItemDescriptionDialog();
        descriptionDialog.setArguments(args);
        descriptionDialog.show(getActivity().getSupportFragmentManager(), "ItemDescriptionDialog");
    }

    @Override
    public void showRedactButton(NamedOrderItem item, ValueCallback callback) {
        runOnUi(() -> {
            // Each call replaces the click listener, so the button opens modifiers only for the
            // latest item and callback.
            editButton.setOnClickListener((view) -> openModifiers(item, callback));
            editButton.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showPriceDialog(ValueCallback callback) {
        runOnUi(() -> {
            // Unlike the guest pad, the price pad allows fractions and a minimum of 0, and it sets
            // no initial value.
            new KeyboardFragmentBuilder().title(getString(R.string.input_price))
                    .countTitle(getString(R.string.price_title) + " ").floatEnabled(true).minValue(0.0F)
                    .into(getChildFragmentManager(), R.id.flKeyboard).callback(callback).show();
            overlayView.setOnTouchListener(TouchConsumeListener.getInstance());
            overlayView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void dismissSearchFragment() {
        // Looks the tag up in the activity's manager. The null check makes a second call, or one
        // after removal, do nothing, and the cast fails if the host is not an OrderActivity.
        FragmentManager fragmentManager = ((OrderActivity) getActivity()).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_MENU_SEARCH");
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void openModifiers(NamedOrderItem item, ValueCallback callback) {
        // Delegates to OrderActivity.openModifiers through runOnUi, passing the callback on
        // unchanged.
        runOnUi(() -> ((OrderActivity) getActivity()).openModifiers(item, callback));
    }

    @Override
    public void hideKeyboard() {
        runOnUi(() -> {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Fragment fragment = childFragmentManager.findFragmentByTag(KeyboardFragment.TAG);
            if (fragment != null) {
                // commit() is asynchronous, so isKeyboardShown may still return true until the
                // transaction runs.
                childFragmentManager.beginTransaction().remove(fragment).commit();
            }
            // Restores the pass-through listener so the overlay no longer consumes touches, and
            // hides the overlay without removing it from the layout.
            overlayView.setOnTouchListener(TouchPassThroughListener.getInstance());
            overlayView.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onReady() {
        presenter.toggleMode();
    }

    @Override
    public boolean isKeyboardShown() {
        // True while a pad added by showGuestNumberDialog or showPriceDialog sits in the child
        // manager under KeyboardFragment.TAG.
        return getChildFragmentManager().findFragmentByTag(KeyboardFragment.TAG) != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SearchMenuFragment", "fragment link: " + this);
        if (presenter == null) {
            presenter = new OrderPresenter(order, navigator);
        }
        Log.i("SearchMenuFragment", "presenter link: " + presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onDestroyView() {
        // The presenter loses its view reference before detach and before super.onDestroyView
        // tears the views down; onViewCreated attaches it again.
        presenter.attachView(null);
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView rvSearchResult = (RecyclerView) view.findViewById(R.id.rvSearchResult);
        searchInput = (EditText) view.findViewById(R.id.etSearch);
        editButton = (Button) view.findViewById(R.id.btnRedactMods);
        overlayView = view.findViewById(R.id.flBackground);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvSearchResult.setLayoutManager(linearLayoutManager);
        // A click adds the item's menu node to the order. A selection opens the CartItem's
        // description.
        menuAdapter = new MenuAdapter(item -> presenter.onEvent(((CartItem) item).getItem()));
        menuAdapter.setSelectionListener(item -> presenter.openItem((CartItem) item));
        menuAdapter.enableSearchMode();
        rvSearchResult.setAdapter(menuAdapter);
        menuAdapter.registerAdapterDataObserver(new EmptyStateObserver(rvSearchResult, menuAdapter, view.findViewById(R.id.empty)));
        // Query edits go to SearchTextWatcher, which is given this fragment.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        cancelButton = (ImageView) view.findViewById(R.id.ivSearchCancel);
        cancelButton.setOnClickListener(v -> {
            // A tap on a non-empty field clears it. A tap on an empty field calls
            // presenter.toggleMode, the same call onReady makes.
            if (searchInput.getText().length() == 0) {
                presenter.toggleMode();
            } else {
                searchInput.setText("");
            }
        });
        // Attached last, after searchInput, editButton, overlayView and menuAdapter are set,
        // because the view methods use these fields.
        presenter.attachView(this);
    }
}
