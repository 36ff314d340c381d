/*
 * Receives the id and name of the menu chosen in MenuDialog.
 */
package ru.wellalix.restaurant.dialogs;

public interface MenuSelectionListener {

    void onMenuSelected(String menuId, String menuName);

}
