/*
 * Static helpers for the modifier editor. They count new rows, build the order row for a chosen
 * modifier, and recount how many active rows fall into each modifier group. The lists are raw and
 * each element is cast, so a wrong element type fails with ClassCastException.
 */
package ru.wellalix.restaurant.ui.mods;

import android.util.Pair;

import java.util.List;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.restaurant.util.PriceCalculator;
import ru.wellalix.restaurant.util.TimeUtils;

public final class ModsCalculator {
    static int countNew(List mods) {
        int result = 0;
        for (Object mod : mods) {
            NamedOrderItem item = (NamedOrderItem) mod;
            if (item.getStatus() == OrderStatus.NEW.getCode())
                result++;
        }
        return result;
    }

    public static NamedOrderItem createModified(NamedOrderItem item, Mod mod, double multiplier) {
        NamedOrderItem result = new NamedOrderItem();
        // The row gets a fresh id, a count equal to the multiplier and NEW status, and becomes a
        // child of item through parentId. Its name and row product come from the modifier.
        result.setId(CommonUtils.newGuid());
        result.setCount(multiplier);
        result.setDateAdd(TimeUtils.currentTimestamp());
        result.setMod(mod);
        result.setMenuId(item.getMenuId());
        result.setOrderId(item.getOrderId());
        result.setModId(mod.getId());
        result.setParentId(item.getId());
        result.setProdId(item.getProdId());
        result.setProductName(mod.getName());
        result.setRowProdCount(mod.getProdCount());
        result.setRowProdId(mod.getProdId());
        result.setStatus(OrderStatus.NEW.getCode());
        result.setTableNumber(item.getTableNumber());
        result.setRowIndex(item.getRowIndex());
        result.setTimeAdded(item.getTimeAdded());
        // This reduces to: item type is not 4, or item price is not above zero. Only a type 4 item
        // with a positive price makes the modifier free. Otherwise a mod price of 50 with
        // multiplier 2 gives price 50 and total 100.
        if (item.getType() == 4 && item.getPrice() == 0.0 || item.getType() != 4 || !(item.getPrice() > 0.0)) {
            result.setPrice(mod.getPrice());
            result.setTotalSum(mod.getPrice() * multiplier);
        } else {
            result.setPrice(0.0);
            result.setTotalSum(0.0);
        }
        // Cost and menu prices are set only when the modifier names a row product. If the pair's
        // second value is false, the first is a factor on price (50 × 0.4 = 20); if true, it is
        // the cost itself.
        if (!result.getRowProdId().isEmpty()) {
            RestaurantDao dao = RestaurantDao.forHelper(DatabaseHelper.getInstance());
            Pair<Double, Boolean> minPrice = dao.getMinPrice(result.getRowProdId());
            double price = !minPrice.second ? result.getPrice() * minPrice.first : minPrice.first;
            result.setCostPrice(price);
            double menuPrice = PriceCalculator.computeRoundedPrice(result.getPrice(), minPrice);
            result.setMenuPrice(menuPrice);
        }
        return result;
    }

    static void updateGroupCounts(List groups, List newMods) {
        // сброс счетчиков
        for (Object groupObj : groups) {
            ModGroup group = (ModGroup) groupObj;
            group.setCount(0.0);
        }
        // Each active row adds 1 to at most one group, the first one listing its mod id, whatever
        // the row's count. Cancelled rows and mods found in no group add nothing.
        for (Object modObj : newMods) {
            NamedOrderItem item = (NamedOrderItem) modObj;
            if (item.getStatus() != OrderStatus.CANCELED.getCode()) {
                for (Object groupObj : groups) {
                    ModGroup group = (ModGroup) groupObj;
                    boolean stop = false;
                    List groupMods = group.getModsList();
                    for (Object groupModObj : groupMods) {
                        Mod groupMod = (Mod) groupModObj;
                        if (groupMod.getId().equals(item.getModId())) {
                            group.setCount(group.getCount() + 1.0);
                            stop = true;
                            break;
                        }
                    }
                    if (stop)
                        break;
                }
            }
        }
    }
}
