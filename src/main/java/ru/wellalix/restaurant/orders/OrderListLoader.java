package ru.wellalix.restaurant.orders;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.wellalix.restart.utils.NetworkUtils;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.OrderSessionCache;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.model.Order;

/**
 * Builds the area list with booked seat counts, sorted by area and by object within each area.
 */
public final class OrderListLoader {
	private final boolean useLocalOnly = false;

	public List loadOrderGroups() {
		try {
			// This is checked before any database read, so without a connection nothing is
			// returned, not even local data.
			if (!NetworkUtils.isNetworkConnected()) {
				throw new Exception("Проверьте соединение");
			}

			List list = null;
			OrderSessionCache cache = App.getInstance().getSessionSettings();

			List dishList = cache.getOrderHistoryRef();
			List listRef = cache.getOrderListRef();
			RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());

			// Загружаем из БД
			if (!useLocalOnly) {
				// With cached orders, booked seats are counted from those orders. Otherwise the
				// database supplies areas with counts already set.
				if (listRef != null) {
					if (dishList == null) {
						dishList = dao.getAreasWithObjects();
					}
					// Counts are reset and then added onto the objects in place.
					dishList = mergeDishCounts(dishList, listRef);
				}
				else {
					dishList = dao.getAreasWithBookedSeats();
				}
			}
			else {
				dishList = dao.getAreasWithBookedSeats();
			}

			// Сортируем
			list = dishList != null ? dishList : Collections.emptyList();
			Collections.sort(list, Area.comparator);

			for (Iterator i = list.iterator(); i.hasNext();) {
				Collections.sort(((Area)i.next()).getObjects(), AreaObject2.comparator);
			}

			return list;
		}
		catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Resets every object's booked seats to zero, then adds one booked seat per order whose object
	 * id matches an object. Orders for unknown ids are
	 * skipped. If two objects share an id, the later one receives the counts. Returns the same
	 * list it was given.
	 */
	private static List<Area> mergeDishCounts(List dishList, List listRef) {
		HashMap map = new HashMap();
		for (Iterator i = dishList.iterator(); i.hasNext();) {
			Area area = (Area)i.next();
			Iterator j = area.getObjects().iterator();
			while (j.hasNext()) {
				AreaObject2 object = (AreaObject2)j.next();
				object.setBookedSeats(0);
				map.put(object.getId(), object);
			}
		}

		// map should now be <objectId, AreaObject2>
		for (int i = 0, listRefSize = listRef.size(); i < listRefSize; i++) {
			Order order = (Order) listRef.get(i);

			String dishId = order.getObjectId();
			if (map.containsKey(dishId)) {
				AreaObject2 dish = (AreaObject2) map.get(dishId);
				dish.setBookedSeats(dish.getBookedSeats() + 1);
			}
		}
		return dishList;
	}

	// Пробрасывает проверяемое исключение, не объявляя его в сигнатуре
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
