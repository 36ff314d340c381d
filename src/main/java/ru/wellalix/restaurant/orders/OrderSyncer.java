/*
 * Fetches the order list for a key from the server, saves it through RestaurantDao and rereads it
 * sorted from the database, publishing the result as the session's order list. When the request
 * fails, loadOrders falls back to the session cache and then to an empty list. A missing
 * connection is thrown as an exception without a throws clause. applyOrderChange refreshes one
 * order in a caller's list.
 */
package ru.wellalix.restaurant.orders;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restart.utils.NetworkUtils;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.e.b.sorting.DateComparators;
import ru.wellalix.restaurant.network.OrderListRequest2;
import ru.wellalix.restaurant.network.RequestException;

public final class OrderSyncer {

	/**
	 * DAO used for all DB access.
	 */
	private RestaurantDao store;
	private final String orderKey;

	public OrderSyncer(String karKey) {
		this.orderKey = karKey;
		store = RestaurantDao.create(DatabaseHelper.getInstance());
	}

	public List loadOrders() {
    	try {

			if (!NetworkUtils.isNetworkConnected()) {
				throw new Exception("Проверьте соединение");
			}

			List orders = null;
			OrderListRequest2 request = new OrderListRequest2(App.getInstance().getServerConnection(), orderKey);
			try {
				orders = (List) request.execute();
				store.saveOrders(orders);
				// Rereading after the save returns the stored list sorted by date, and
				// loadLocalOrders also updates the session cache.
				orders = loadLocalOrders();
			}
			catch (RequestException e) {
				e.printStackTrace();
				orders = null;
			}

			App.getInstance();
	    	String appName = DatabaseHelper.DB_PATH;
			// Если получить список не удалось, берём его из кэша сессии
	        if (orders == null) {
	        	orders = App.getInstance().getSessionSettings().getOrderListRef();
	        }

			return orders != null ? orders : Collections.emptyList();
		}
		catch (Throwable e) {
			throw sneakyThrow(e);
		}
    }

	public List loadLocalOrders() {
		List result = store.getOrders();

		Collections.sort(result, DateComparators.newComparator());

		App.getInstance().getSessionSettings().setOrderListRef(result);
		return result == null ? Collections.emptyList() : result;
	}

	public void applyOrderChange(int action, String orderId, List orders) {
		switch (action) {
		// Only action 1 has an effect; any other value leaves the list as it is. The current
		// summary is added back, and the list re-sorted, only when the database still has it.
		case 1:
			Order order = new Order();
			order.setId(orderId);
			orders.remove(order);

			Order order2 = store.getOrderSummary(orderId);
			if (order2 != null) {
				orders.add(order2);
				Collections.sort(orders, DateComparators.newComparator());
			}
            break;
		}
	}

	// Пробрасывает проверяемое исключение, не объявляя его в сигнатуре
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
