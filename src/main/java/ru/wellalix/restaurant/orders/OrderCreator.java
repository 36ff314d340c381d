/*
 * Produces the Order2 for an edit session. New and fast-food orders are built in memory with
 * defaults, and any other id is loaded from the database through RestaurantDao. Each build call
 * for a new order yields a fresh object.
 */
package ru.wellalix.restaurant.orders;

import java.util.ArrayList;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.util.TimeUtils;

/**
 * Загружает заказ из БД, или создает новый.
 */
public final class OrderCreator {
	private String orderId;
	private boolean isNew;
	private int guestCount;
	private boolean isFastFood;
	private String guestName;

	public OrderCreator(String orderId, String guestName, boolean isNew, boolean isFastFood, int guestCount) {
		this.orderId = orderId;
		this.guestName = guestName;
		this.isNew = isNew;
		this.isFastFood = isFastFood;
		this.guestCount = guestCount;
	}

	public Order2 build() {
		Order2 order;
		// Fast food always gets a fresh order, even when isNew is false.
		if (isNew || isFastFood) {
			order = new Order2();
			order.setActive(true);
			order.setOrderType(isFastFood ? ServiceType.FASTFOOD : ServiceType.WAITER);
			order.setDateAdd(TimeUtils.currentTimestamp());
			order.setId(orderId);
			// Fast-food orders get an empty object id; waiter orders store the guest name there.
			order.setObjectId(isFastFood ? "" : guestName);
			order.setSeats(guestCount);
			order.setUserAddId(AppPreferences.getInstance().getUserAddId());
			order.setStatus(OrderStatus2.KITCHEN.getCode());
			order.setItemsList(new ArrayList());
			order.setNumber(0);
			// Flagged only for waiter orders while course ordering is enabled in preferences.
			order.setFlagged(!isFastFood && AppPreferences.getInstance().isCourseOrderingEnabled());
        }
		else {
			order = RestaurantDao.create(DatabaseHelper.getInstance()).getOrder(orderId);
		}
	return order;
	}
}
