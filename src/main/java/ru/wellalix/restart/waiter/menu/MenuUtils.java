/*
 * Static helpers that turn menu nodes into cart rows. attachTotals pairs each node with the summed
 * count of matching order items. markSelected flags each cart item whose code, or any ancestor
 * code looked up through the DAO, is among the scanned codes.
 */
package ru.wellalix.restart.waiter.menu;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.order.menu.CartItem;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.Product;

public final class MenuUtils {

    /**
     * Output order follows menuItems. For example, two order items for the node's product with
     * counts 2 and 1.5, plus one with status 3, give a total of 3.5.
     */
    public static List attachTotals(List menuItems, List<OrderItem> orderItems) {

        List cartItems = new ArrayList(menuItems.size());

        for (Object i : menuItems) {
            MenuNode item = (MenuNode) i;
            double total = 0;
            // When orderItems is null, every total is 0.
            if (orderItems != null){
                for (OrderItem orderItem : orderItems) {
                    if (orderItem.getStatus() != 3){ //позиции со статусом 3 не учитываются
                        if (item.getProdId().equals(orderItem.getProdId())){
                            total += orderItem.getCount();
                        }
                    }
                }
            }
            cartItems.add(new CartItem(item, total));
        }

        return cartItems;
    }

    /**
     * Sets the flag on the given items and returns the same list.
     */
    public static List<CartItem> markSelected(RestaurantDao dao, List<CartItem> items, List<String> scanResultCodes) {

        for (CartItem item : items) {
            boolean isAppropriateItem = false;

            if (!scanResultCodes.contains(item.getCode())){ //код не найден напрямую — ищем вверх по иерархии
                String loopCode = item.getCode();
                while (true){ //ищем по иерархии вверх, пока не найдем или до корня, если не нашли
                    // TextUtils.isEmpty also covers null, so the walk ends at a product whose
                    // description is null or empty.
                    if (TextUtils.isEmpty(loopCode)) break; //закончилась иерархия
                    // The product's description is used as the parent code for the next step up.
                    // For example, codes X to Y to Z, with only Z scanned, select item X on the
                    // second lookup.
                    Product parentProduct = dao.getProduct(loopCode);
                    if (scanResultCodes.contains(parentProduct.getDescription())){
                        isAppropriateItem = true;
                        break;
                    }
                    loopCode = parentProduct.getDescription();
                }
            } else { //код найден напрямую
                isAppropriateItem = true;
            }
            item.setSelected(isAppropriateItem);
        }

        return items;
    }
}
