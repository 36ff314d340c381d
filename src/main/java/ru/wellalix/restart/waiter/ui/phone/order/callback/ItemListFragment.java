/*
 * Lists an order's items by course in a RecyclerView and serves as the OrderView for an
 * OrderPresenter. The presenter is created in onCreate from the host activity's session, attached
 * in onViewCreated once the widgets and adapter exist, given a null view in onDestroyView and
 * detached in onDestroy. Most view methods hand their work to runOnUi; showCourseDelayDialog,
 * openItemActivity and closeScreen act directly. Dialogs send the user's choice back through
 * callbacks that the presenter passes in. Taps on list rows reach the presenter as action codes 0
 * to 8 through the adapter's lambda.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restart.waiter.model.ModifierResultProvider;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restart.waiter.ui.phone.base.KeyboardFragmentBuilder;
import ru.wellalix.restart.waiter.ui.phone.base.ProgressDialog2;
import ru.wellalix.restart.waiter.ui.phone.order.guest.GuestRecheckDialogBuilder;
import ru.wellalix.restart.waiter.ui.phone.order.item.ItemActivity;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.ui.util.ToastUtil;
import ru.wellalix.restaurant.util.ValueHolder;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

public final class ItemListFragment
        extends BaseFragment
        implements OrderView {
    /**
     * Wraps this fragment and is given to each CourseItemAdapter as its delay callback. It is
     * built once per fragment instance, so it outlives view recreation.
     */
    private final DelayDialogCallback adapterListener = new OrderListenerAdapter(this);
    TextView emptyView;
    LinearLayoutManager layoutManager;
    CourseItemAdapter itemAdapter;
    RecyclerView itemList;
    TextView totalView;
    OrderPresenter presenter;
    Button changeStatusButton;
    Button serveAllButton;
    /**
     * Bound to the main looper and used only by replaceItem to post a delayed scroll.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void hideProgress() {
        runOnUi(() -> ProgressDialog2.dismissDelayed(getFragmentManager()));
    }

    @Override
    public void setTotal(double total) {
        // Two decimals in the default locale, then a space and the currency; for example, 1234.5
        // becomes "1234.50 " followed by the currency text, and the separator may be a comma in
        // some locales.
        runOnUi(() -> totalView.setText(
                String.format("%.2f " + AppPreferences.getInstance().getCurrency(), total)));
    }

    @Override
    public void removeItemAt(int courseNumber) {
        runOnUi(() -> itemAdapter.selectCourse(courseNumber));
    }

    @Override
    public void updateRange(final int start, final int end) {
        runOnUi(() -> itemAdapter.setCourseDelay(start, end));
    }

    @Override
    public void showCourseDelayDialog(int courseNumber, int initialValue, int step, ValueCallback listener) {
        // The dialog starts at initialValue; a value of zero or below is shown as 0. The listener
        // gets the count only when confirm is pressed. The title is course_delay_title with the
        // course number filled in.
        new DelayDialogBuilder(getFragmentManager())
                .setListener(listener)
                .setCount(initialValue)
                .setStep(step)
                .setTitle(String.format(getString(R.string.course_delay_title), courseNumber))
                .show();
    }

    @Override
    public void setStatusText(String text) {
        runOnUi(() -> changeStatusButton.setText(text));
    }

    @Override
    public void showChoiceDialog(String rawText, ArrayList entries, ValueCallback onClick) {
        runOnUi(() -> {
            // Set once an entry was picked, so dismissing afterwards does not report -1
            ValueHolder selected = new ValueHolder(false);
            new android.support.v7.app.AlertDialog.Builder(getContext())
                    .setTitle(rawText)
                    .setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_dialog_list_item, entries),
                            (dialog, which) -> {
                                // which is the position of the tapped entry. The list dialog
                                // closes itself after the tap, so the dismiss listener below runs
                                // after selected has already been set.
                                onClick.accept(which);
                                selected.setValue(true);
                            })
                    .setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
                        // Closing without a pick, by back or by an outside tap, reports -1, so
                        // callers must treat -1 as cancel.
                        if (!(Boolean) selected.getValue()) {
                            onClick.accept(-1);
                        }
                    })
                    .show();
        });
    }

    @Override
    public void showErrorDialog(String message, VoidAction onRepeat, VoidAction onIgnore) {
        // Negative is repeat and positive is ignore. A dialog closed by back runs neither action.
        runOnUi(() -> new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(message)
                .setNegativeButton(R.string.repeat, (dialog, which) -> onRepeat.execute())
                .setPositiveButton(R.string.ignore, (dialog, which) -> onIgnore.execute())
                .show());
    }

    @Override
    public void openItemActivity(String rawItem, boolean timed, int guestCount, int courseCount) {
        // Started from the activity rather than the fragment, so the result for request code 123
        // goes to the activity's onActivityResult.
        Intent intent = new Intent(getContext(), ItemActivity.class);
        intent.putExtra("ARG_ITEM_JSON", rawItem);
        intent.putExtra("ARG_IS_COURSED", timed);
        intent.putExtra("ARG_GUESTS_COUNT", guestCount);
        intent.putExtra("ARG_COURSES_COUNT", courseCount);
        getActivity().startActivityForResult(intent, 123);
    }

    @Override
    public void setItems(List items) {
        runOnUi(() -> {
            itemAdapter.setItems(items);
            // The adapter gets the list in both cases; only the empty-view label depends on the
            // size.
            if (items.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showListDialog(List courses, ValueCallback onClick) {
        runOnUi(() -> new GuestRecheckDialogBuilder(getFragmentManager())
                .setGuests(courses)
                .setListener(onClick)
                .show());
    }

    @Override
    public void updateItem(final Course item) {
        runOnUi(() -> {
            itemAdapter.addCourse(item);
            // A result of -1 means the adapter does not hold the course, so no scroll is done; the
            // course is selected anyway.
            final int index = itemAdapter.indexOf(item);
            if (index != -1) {
                layoutManager.scrollToPosition(index);
            }
            itemAdapter.selectCourse(item.getCourseNumber());
        });

    }

    @Override
    public void addItem(NamedOrderItem item) {
        runOnUi(() -> itemAdapter.selectDish(item));
    }

    @Override
    public void askGuestCount(final NamedOrderItem curCourseItem, int courseNumber, ValueCallback onConfirm) {
       // Whole numbers only, from 1 up to the order's guest count.
       runOnUi(() -> new KeyboardFragmentBuilder()
               .title(getString(R.string.input_guest_num))
               .countTitle(getString(R.string.guest_num_title) + " ")
               .floatEnabled(false)
               .maxValue(courseNumber)
               .minValue(1.0F)
               .initialValue(curCourseItem.getPriority())
               .into(getFragmentManager(), R.id.container)
               .callback(onConfirm)
               .show());
    }

    @Override
    public void showNotEnoughDialog(NamedOrderItem item, VoidAction ignore, VoidAction abort) {
        // Negative aborts and positive ignores; closing by back runs neither action.
        runOnUi(() -> new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(String.format(getString(R.string.not_enough_products), item.getProductName()))
                .setNegativeButton(R.string.abort, (dialog, which) -> abort.execute())
                .setPositiveButton(R.string.ignore, (dialog, which) -> ignore.execute())
                .show());
    }

    @Override
    public void setItemStatus(NamedOrderItem orderItem, boolean shouldScroll) {
        runOnUi(() -> itemAdapter.insertDish(orderItem, shouldScroll));
    }

    @Override
    public void askQuantity(NamedOrderItem item, ValueCallback onConfirm) {
        // Decimals are allowed only for weighted items, and no minimum or maximum is set here,
        // unlike askGuestCount.
        runOnUi(() -> new KeyboardFragmentBuilder()
                .title(getString(R.string.input_quantity))
                .countTitle(getString(R.string.quantity) + " ")
                .initialValue((float) item.getCount())
                .floatEnabled(item.isWeighted())
                .into(getFragmentManager(), R.id.container)
                .callback(onConfirm)
                .show());
    }

    @Override
    public void setAddCourseVisible(boolean visible) {
        runOnUi(() -> {
            // Once the view is gone, the posted work does nothing.
            if (getView() != null) {
                getView().findViewById(R.id.btnAddCourse).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void showKitchenMessage(String[] messages, ValueCallback onClick) {
        // There is no dismiss listener here, so closing the list without a pick reports nothing to
        // onClick.
        runOnUi(() -> new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.title_order_sended_to_kitchen)
                .setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_dialog_list_item, messages),
                        (dialog, which) -> {
                            onClick.accept(which);
                            dialog.dismiss();
                        })
                .show());
    }

    @Override
    public void closeScreen() {
        // Finishing the host activity also ends this fragment.
        getActivity().finish();
    }

    @Override
    public void showToast(final String dishName) {
        runOnUi(() -> ToastUtil.showToast(dishName));
    }

    @Override
    public void setServeAllVisible(boolean visible) {
        runOnUi(() -> serveAllButton.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void removeItem(NamedOrderItem item) {
        runOnUi(() -> itemAdapter.removeDish(item));
    }

    @Override
    public void setChangeStatusEnabled(boolean enabled) {
        runOnUi(() -> changeStatusButton.setEnabled(enabled));
    }

    @Override
    public void reloadItems() {
        // Only clears the adapter's selection; no items are loaded here.
        runOnUi(() -> itemAdapter.clearSelection());
    }

    @Override
    public void replaceItem(NamedOrderItem item) {
        runOnUi(() -> {
            itemAdapter.replaceDish(item);
            // The cast holds because onViewCreated installs a LinearLayoutManager. A scroll is
            // posted 200 ms later only when the replaced row is the first visible one.
            int firstVisible = ((LinearLayoutManager) itemList.getLayoutManager()).findFirstVisibleItemPosition();
            int index = itemAdapter.indexOf(item);
            if (firstVisible == index) {
                handler.postDelayed(() -> itemList.scrollToPosition(index), 200L);
            }
        });
    }

    @Override
    public void showProgress(String message) {
        runOnUi(() -> ProgressDialog2.showWithMessage(getFragmentManager(), message));
    }

    @Override
    public void markItemDone(NamedOrderItem item) {
        runOnUi(() -> itemAdapter.deselectDish(item));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement ModifierResultProvider, or this cast throws. The presenter
        // is created once per fragment instance, so it outlives view recreation.
        ModifierResultProvider provider = (ModifierResultProvider) getActivity();
        // Created once per fragment instance, so the same presenter is attached again each time
        // the view is rebuilt.
        presenter = new OrderPresenter(provider.getLoadResult().getSession());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_item_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super, as the last step in the presenter's life with this fragment.
        presenter.detach();
    }

    @Override
    public void onDestroyView() {
        // Clears the presenter's view before the widgets are torn down; onViewCreated attaches
        // this fragment again when a new view is made.
        presenter.attachView((OrderView) null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.itemList = (RecyclerView) view.findViewById(R.id.rvItemList);
        this.changeStatusButton = (Button) view.findViewById(R.id.btnChangeStatus);
        this.totalView = (TextView) view.findViewById(R.id.tvTotalSum);
        this.emptyView = (TextView) view.findViewById(R.id.tvOrderItemsListEmpty);
        this.serveAllButton = (Button) view.findViewById(R.id.btnServeAll);
        // A new layout manager is made for each view, since a RecyclerView cannot share one with
        // another.
        this.layoutManager = new LinearLayoutManager(this.getContext());

        // Setting properties
        itemList.setLayoutManager(this.layoutManager);
        // The adapter gets the delay callback and a lambda that turns each row action code into
        // one presenter call.
        itemAdapter = new CourseItemAdapter(adapterListener, (itemType, o) -> {
            NamedOrderItem item = (NamedOrderItem) o;
            // Canceled items ignore every action.
            if (item.getStatus() == OrderStatus.CANCELED.getCode()) return;
            // Codes 0 to 8 each map to one presenter method; any other code is ignored.
            switch (itemType) {
                case 0:
                    presenter.refreshDishView(item);
                    break;

                case 1:
                    presenter.addDish(item);
                    break;

                case 2:
                    presenter.removeDish(item);
                    break;

                case 3:
                    presenter.promptDish(item);
                    break;

                case 4:
                    presenter.cancelDish(item);
                    break;

                case 5:
                    presenter.editDish(item);
                    break;

                case 6:
                    presenter.sendDishToPrinter(item);
                    // This is the only action in the lambda that clears the adapter's selection
                    // straight after calling the presenter.
                    itemAdapter.clearSelection();
                    break;

                case 7:
                    presenter.confirmDish(item);
                    break;

                case 8:
                    presenter.applyDish(item);
                    break;
                default:
                    break;
            }
        });
        itemList.setAdapter(itemAdapter);
        // The add-course button is looked up by id and has no field; setAddCourseVisible finds it
        // through getView in the same way.
        view.findViewById(R.id.btnAddCourse).setOnClickListener(v -> presenter.onAddCourseClicked());
        view.findViewById(R.id.btnChangeStatus).setOnClickListener(v -> presenter.onChangeStatusClicked());
        serveAllButton.setOnClickListener(v -> presenter.onServeAllClicked());

        // Attached last, so any view call the presenter makes on attach finds every widget field
        // and the adapter already set.
        presenter.attachView(this);
    }

}
