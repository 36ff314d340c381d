/*
 * Keeps a menu item list and narrows it by a search query, marking each item's match as a side
 * effect. The constructor builds allItems through MenuUtils, using product ids read from the DAO,
 * then runs filter(null) so filteredItems starts out as allItems. Each filter call resets the text
 * on every item's menu node before testing it. Only matches found in the description get a
 * highlighted text, and the result is stored as filteredItems for getFilteredItems.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.wellalix.restart.waiter.menu.MenuUtils;
import ru.wellalix.restart.waiter.ui.phone.order.menu.CartItem;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.util.Filter;
import ru.wellalix.restaurant.util.HtmlHighlighter;

public final class MenuSearchFilter {

    /**
     * System locale used to lowercase item names and descriptions; the query itself is lowercased
     * with toLowerCase() and no argument.
     */
    private final Locale locale = Resources.getSystem().getConfiguration().locale;

    private List filteredItems;
    private List allItems;

    /**
     * Builds the full item list from the given lists; the filtered list starts out equal to it.
     */
    public MenuSearchFilter(List items, List allItemComplements) {
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        List itemsWithMods = dao.getProdIdsWithMods();
        allItems = MenuUtils.attachTotals(items, allItemComplements);
        allItems = MenuUtils.markSelected(dao, allItems, itemsWithMods);
        // The items wrap shared menu nodes, so a highlight left by an earlier search is cleared.
        filter(null);
    }

    public List getFilteredItems() {
        return filteredItems;
    }

    public List filter(final String query) {
        List filteredList = new ArrayList();
        if (TextUtils.isEmpty(query)) {
            for (CartItem cartItem : (List<CartItem>) allItems) {
                cartItem.getItem().setText((Spanned) null);
            }
            // An empty or null query returns allItems itself, not a copy.
            filteredList = allItems;
        } else {
            final String lowerCaseQuery = query.toLowerCase();
            Filter filter;
            // An all-digit query matches by number, with no highlight: "12" keeps an item whose
            // sort order is 112 or whose display mode is 12.
            if (TextUtils.isDigitsOnly(lowerCaseQuery)) {
                filter = item -> {
                    CartItem cartItem = (CartItem) item;
                    cartItem.getItem().setText((Spanned) null);
                    return String.valueOf(cartItem.getSortOrder()).contains(lowerCaseQuery)
                            || String.valueOf(cartItem.getDisplayMode()).contains(lowerCaseQuery);
                };
            } else {
                // A name match keeps the item with no highlight, and the description is checked
                // only when the name misses. For example, "soup" against the name "Tomato" and the
                // description "cream soup" keeps the item and sets the highlighted description as
                // its text.
                filter = item -> {
                    CartItem cartItem = (CartItem) item;
                    final String name = cartItem.getName().toLowerCase(locale);
                    cartItem.getItem().setText((Spanned) null);
                    boolean result = true;
                    if (!name.contains(lowerCaseQuery)) {
                        final String description = cartItem.getDescription().toLowerCase(locale);
                        if (description.contains(lowerCaseQuery)) {
                            cartItem.getItem().setText(HtmlHighlighter.highlightMatch(description, lowerCaseQuery));
                        } else {
                            result = false;
                        }
                    }
                    return result;
                };
            }
            for (CartItem cartItem : (List<CartItem>) allItems) {
                if (filter.matches(cartItem)) filteredList.add(cartItem);
            }
        }
        filteredItems = filteredList;
        return filteredItems;
    }

    public List getAllItems() {
        return allItems;
    }
}
