/*
 * Switches screens by string code, with an optional untyped parameter map.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import java.util.Map;

public interface ScreenNavigator {
	void navigate(String screenCode, Map params);
}
