/*
 * Callbacks for a loaded menu list and for dismissal.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import java.util.List;

public interface MenuCallback {
	void onMenuLoaded(List menuList);
	void onDismiss();
}
