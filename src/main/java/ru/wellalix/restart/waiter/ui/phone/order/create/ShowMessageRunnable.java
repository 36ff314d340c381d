/*
 * Wraps a message so showError can post it with runOnUiThread, where ToastUtil shows it as a
 * toast.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import ru.wellalix.restaurant.ui.util.ToastUtil;

final class ShowMessageRunnable implements Runnable {
    private final String message;

    private ShowMessageRunnable(String message) {
        this.message = message;
    }

    public static Runnable create(String message) {
        return new ShowMessageRunnable(message);
    }

    @Override
    public void run() {
        ToastUtil.showToast(message);
    }
}
