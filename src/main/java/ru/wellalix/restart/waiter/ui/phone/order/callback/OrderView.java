/*
 * Operations that the order presenter and its callbacks call on the screen: progress, dialogs,
 * toasts and edits to the item list. Several methods take callbacks or actions that report back
 * after the user answers, so the answer arrives later through that object rather than as a return
 * value.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

interface OrderView {

    void hideProgress();

    void setTotal(double total);

    void removeItemAt(int position);

    void updateRange(int start, int count);

    void showCourseDelayDialog(int courseNumber, int delay, int maxDelay, ValueCallback callback);

    void setStatusText(String text);

    void showChoiceDialog(String title, ArrayList choices, ValueCallback callback);

    /**
     * OrderDialogListener passes a cancel action that sends through sendToKitchen and a confirm
     * action that sends through sendOrder; which one runs depends on the user's choice.
     */
    void showErrorDialog(String message, VoidAction cancelAction, VoidAction confirmAction);

    void openItemActivity(String itemId, boolean editMode, int guestNum, int courseNum);

    void setItems(List items);

    void showListDialog(List options, ValueCallback callback);

    void updateItem(Course course);

    void addItem(NamedOrderItem item);

    void showNotEnoughDialog(NamedOrderItem item, VoidAction cancelAction, VoidAction confirmAction);

    void askGuestCount(NamedOrderItem item, int guestCount, ValueCallback callback);

    void setItemStatus(NamedOrderItem item, boolean status);

    void askQuantity(NamedOrderItem item, ValueCallback callback);

    void setAddCourseVisible(boolean visible);

    /**
     * VariantChoiceCallback casts the reported value to Integer and reads it as an index into
     * variants, so the view must report a position in this same array.
     */
    void showKitchenMessage(String[] variants, ValueCallback callback);

    void closeScreen();

    void showToast(String message);

    void removeItem(NamedOrderItem item);

    void setServeAllVisible(boolean visible);

    /**
     * Called right after showProgress and before each send starts.
     */
    void reloadItems();

    void replaceItem(NamedOrderItem item);

    void setChangeStatusEnabled(boolean enabled);

    void showProgress(String message);

    void markItemDone(NamedOrderItem item);
}
