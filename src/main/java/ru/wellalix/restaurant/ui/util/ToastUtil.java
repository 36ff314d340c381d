/*
 * Shows short toasts from a resource id or a string using App's application context, so callers
 * need no Context of their own.
 */
package ru.wellalix.restaurant.ui.util;

import android.widget.Toast;

import ru.wellalix.restaurant.App;

public final class ToastUtil {

  public static void showToast(int messageResId) {
    Toast.makeText(App.getInstance().getApplicationContext(), messageResId, Toast.LENGTH_SHORT)
        .show();
  }

  public static void showToast(String message) {
    Toast.makeText(App.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT)
        .show();
  }
}
