/*
 * Receives upload outcomes for one OrderEditor and writes them into its package-visible fields.
 * showMessage steps the stage back one level (KITCHEN to EDITING, PRECHECK to KITCHEN), resets the
 * order status to KITCHEN and passes the message to the status listener or stores it under
 * STATUS_CHANGE_FAILED. dismiss resets printState, clears dirty, marks unlock except for fast-food
 * orders, and reports the status or stores STATUS_CHANGED.
 */
package ru.wellalix.restaurant.orderedit;

import android.util.Log;

import ru.wellalix.restaurant.model.OrderStatus2;

final class UploadCallback implements MessageView {

    /**
     * Ссылка на объект-владельца.
     */
    final OrderEditor editor;

    UploadCallback (OrderEditor owner) {
        editor = owner;
    }

    @Override public final void showMessage (String message) {
        switch (editor.guestCount) {
            case OrderKind.KITCHEN:
                editor.guestCount = OrderKind.EDITING;

                break;

            case OrderKind.PRECHECK:
                editor.guestCount = OrderKind.KITCHEN;
                break;
        }
        editor.orderData.setStatus(OrderStatus2.KITCHEN);
        if (editor.statusListener != null) {
            editor.statusListener.onComment(message);
        } else {
            editor.pendingFlags.add(OrderFlag.STATUS_CHANGE_FAILED);
            editor.statusErrorMessage = message;
        }
    }

    @Override public final void dismiss () {
        editor.printState = 0;
        Log.i("OrderEditor", "onUploadSuccess");
        editor.dirty.compareAndSet(true, false);
        if (!editor.isFastFood) {
            editor.markUnlocked();
        }
        if (editor.statusListener != null) {
            editor.statusListener.onItem(editor.orderData.getStatus());
        } else {
            editor.pendingFlags.add(OrderFlag.STATUS_CHANGED);
        }
    }
}
