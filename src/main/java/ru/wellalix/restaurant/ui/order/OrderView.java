/*
 * Declares the operations the order presenter performs on its screen: listing and editing items,
 * toggling loading and progress, setting totals and opening dialogs. User choices come back
 * through the ItemCallback, ValueCallback, PairCallback and VoidAction objects passed in. The
 * small classes in this package build those objects around presenter methods.
 */
package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.orders.SeatManager;
import ru.wellalix.restaurant.util.ItemCallback;
import ru.wellalix.restaurant.util.PairCallback;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

public interface OrderView {
   void showItemList(List items, SeatManager seatManager);

   void showItemListWithCallback(List items, ValueCallback callback);

   void showItemListIndexed(List items, ItemCallback callback);

   void showItemOptions(Order2 item, NamedOrderItem order, ItemCallback callback);

   void showOrderOptions(NamedOrderItem order, ItemCallback callback);

   void setLoading(boolean loading);

   void setItemName(int position, String name);

   void updateItemPrice(int position, ItemCallback callback);

   void updateItemQuantity(int position, ItemCallback callback);

   void showToast(String text);

   void showError(String text);

   void showInfo(String text);

   void showSelection(ValueCallback callback, List items);

   void showDualAction(VoidAction first, VoidAction second, boolean flag);

   void setProgressVisible(boolean visible);

   void setButtonsEnabled(boolean first, boolean second);

   /**
    * OrderActionListener.showError calls this with the message and visible set to false.
    */
   void setTitleVisible(String title, boolean visible);

   void setItemsVisible(boolean visible, int first, int second);

   void setItemChecked(int position, boolean checked);

   void updateTotals(ItemCallback callback);

   void updateItemCount(int first, int second, PairCallback callback);

   /**
    * OrderActionListener passes the value of OrderStatusUtil.totalAmount computed over the whole
    * order.
    */
   void setTotal(double total);

   void showChoiceDialog(String title, VoidAction first, VoidAction second);

   /**
    * OrderActionListener calls this with an error title and a retry or abort action, each of which
    * invokes StockUpdater.executeState.
    */
   void showConfirmDialog(String title, String message, String buttonText, VoidAction action);

   void updateItemCountIndexed(int first, int second, ItemCallback callback);

   void refresh();

   void hideKeyboard();

   void clearOrder();
}
