/*
 * Wraps an error message in a Runnable that shows it as a toast, so the view can post it to the
 * activity's UI thread.
 */
package ru.wellalix.restaurant.ui.order2;

import ru.wellalix.restaurant.ui.util.ToastUtil;

final class ErrorToastRunnable implements Runnable {
    private final String message;
    
    private ErrorToastRunnable(String message) {
        this.message = message;
    }
    
    public static Runnable create(String message) {
        return new ErrorToastRunnable(message);
    }

    @Override
    public final void run() {
        ToastUtil.showToast(this.message);
    }
}
