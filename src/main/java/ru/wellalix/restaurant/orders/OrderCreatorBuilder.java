/*
 * Collects order-creation options through chained setters and hands them to a new OrderCreator.
 * Unset fields keep Java defaults, so orderId and guestName are null, the flags false and
 * guestCount 0.
 */
package ru.wellalix.restaurant.orders;

/**
 * Создание заказа.
 */
public final class OrderCreatorBuilder {

	private boolean isNew;
	private String orderId;
	private int guestCount;
	private boolean isFastFood;
	private String guestName;

	public OrderCreatorBuilder setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public OrderCreatorBuilder setNew(boolean isNew) {
		this.isNew = isNew;
		return this;
	}

	public OrderCreatorBuilder setGuestCount(int guestCount) {
		this.guestCount = guestCount;
		return this;
	}

	public OrderCreatorBuilder setFastFood(boolean isFastFood) {
		this.isFastFood = isFastFood;
		return this;
	}

	public OrderCreatorBuilder setGuestName(String guestName) {
		this.guestName = guestName;
		return this;
	}

	/**
	 * Each call makes a new creator from the values set so far.
	 */
	public OrderCreator build() {
		return new OrderCreator(orderId, guestName, isNew, isFastFood, guestCount);
	}
}
