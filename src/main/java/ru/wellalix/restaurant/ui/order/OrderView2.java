/*
 * The display side of OrderPresenter2. It receives the title, the list to show, the navigation
 * levels with the selected leaf, the search state, and a callback that takes a new menu id.
 */
package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.util.ItemCallback;

public interface OrderView2 {
    void showTitle(String title);

    void showItems(List items);

    void showNavigation(List navigationItems, List subCategories, MenuNode selected);

    void setSearchListener(ItemCallback cb);

    void showSearchState(boolean searching, String query);
}
