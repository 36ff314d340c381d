/*
 * Receives the Menu2 entry picked from the list, or the only entry loaded.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import ru.wellalix.restaurant.model.Menu2;

public interface OnMenuItemSelectedListener {
    void onItemSelected(Menu2 item);
}
