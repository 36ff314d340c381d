/*
 * Moves one order to the head of the session order list. It fetches the order's summary and
 * removes the list entry with the same id. It then stores a new LinkedList with the summary first
 * in the session cache. When neither the session nor the database yields a list, it returns null
 * and leaves the cache unchanged.
 */
package ru.wellalix.restaurant.orders;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order;

public final class OrderPromoter {

	private String orderId;

	public OrderPromoter(String orderId) {
		this.orderId = orderId;
	}

    public List promoteOrder() {
		List newList = null;

		RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
		Order summary = dao.getOrderSummary(orderId);

		// Первоначальный список
		List list = App.getInstance().getSessionSettings().getOrderListRef();
		if (list == null) {
			list = dao.getOrders();
		}

		if (list != null) {
			Order found = null;
			for (Iterator i = list.iterator(); i.hasNext();) {
				found = (Order)i.next();
				if (summary != null && found.getId().equals(summary.getId()))
					break;
				// Reset so that found stays null when no id matches.
				found = null;
			}

			if (found != null) {
				list.remove(found);
			}

			newList = new LinkedList();
			if (summary != null) {
				newList.add(summary);
			}
			newList.addAll(list);

			App.getInstance().getSessionSettings().setOrderListRef(newList);
		}
		return newList;
	}

}
