/*
 * Calls a menu presenter makes on its screen. They render the tabs, the breadcrumb path and the
 * item grid. They open the guest count, price, course and item description dialogs, and toggle the
 * undo, course and modifier-edit buttons. Every method returns void; user answers come back later
 * through the ValueCallback and VoidAction arguments.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import java.util.List;

import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

public interface OrderMenuView {

  void selectFirstTab();
  /**
   * restored is the keypad's maximum value in MenuFragment's implementation.
   */
  void showGuestNumberDialog(int restored, ValueCallback<String> callback);
  void showErrorMessage(String message);
  void showItems(List<CartItem> items);
  /**
   * In MenuFragment, onCourseSelected receives the chosen row's position in usedCourses, not the
   * course number itself.
   */
  void showCourseDialog(List<Integer> usedCourses, ValueCallback<Integer> onCourseSelected,
      ValueCallback<Void> onNewCourse);

  void addItem(CartItem item);
  void showItemDescription(CartItem item, Product product);
  void selectItem(MenuNode target);
  void openOrder(NamedOrderItem orderItem, ValueCallback<Integer> callback);
  void showRedactMods(VoidAction modificationCallback);
  void showPriceDialog(ValueCallback<String> priceCallback);
  void setBackStackVisible(boolean hasBackStack);
  void hideRedactMods();
  void showNavigation(List<MenuNode> path);
  void setCourseButtonVisible(boolean visible);
  void showTabs(List<MenuNode> currentLevel);
}
