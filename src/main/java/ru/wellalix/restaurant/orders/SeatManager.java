package ru.wellalix.restaurant.orders;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus;

/**
 * Управляет логикой работы со столами.
 */
public final class SeatManager {

	/**
	 * Only seats 1 to 5 are tracked. Item row indexes outside that range also get keys, but
	 * getFreeSeats and allSeatsOccupied never read them.
	 */
	private final SparseBooleanArray occupiedSeats = new SparseBooleanArray();

	private Order2 order;
	private int selectedSeat = 0;

	public SeatManager(Order2 order) {
		this.order = order;

		// Сначала все столы свободны
		for (int i = 1; i <= 5; ++i) {
			occupiedSeats.put(i, false);
		}

		// Первый стол сразу занят и выбран
		if (order.isFlagged()) {
			// Seat 1 is marked before items are read, so it counts as taken even when the item
			// list is empty.
			occupiedSeats.put(1, true);
			selectedSeat = 1;
		}

		// Помечаем позиции которые уже есть
		for (OrderItem item : order.getItemsList()) {
			occupiedSeats.put(item.getRowIndex(), true);
		}
	}

	/**
	 * Returns the time of the first item on the seat, or 0 when no item sits there.
	 */
	public long getLaterTime(int seat) {
		for (NamedOrderItem item : order.getItemsList()) {
			if (item.getRowIndex() == seat) {
				return item.getTimeAdded();
			}
		}
		return 0L;
	}

	/**
	 * Returns the live array, not a copy, so changes made through it affect the free-seat checks.
	 */
	public SparseBooleanArray getOccupiedSeats() {
		return occupiedSeats;
	}

	/**
	 * Every item on the seat gets the same value. A seat with no items changes nothing.
	 */
	public void setLaterTime(int seat, int minutes) {
		// Minutes become milliseconds, for example 5 minutes gives 300000.
		long timeAdded = minutes * 60 * 1000;
		for (NamedOrderItem item : order.getItemsList()) {
			if (item.getRowIndex() == seat) {
				item.setTimeAdded(timeAdded);
			}
		}
	}

	public void setOrder(Order2 order) {
		this.order = order;
		refreshSeats();
	}

	public void setSelectedSeat(int seat) {
		this.selectedSeat = seat;
	}

	public boolean isNewOrder() {
		return order.isFlagged();
	}

	public long getSelectedTime() {
		return getLaterTime(selectedSeat);
	}

	public void markSeatOccupied(int selectedSeat) {
			occupiedSeats.put(selectedSeat, true);
	}

	public int getSelectedSeat() {
		return selectedSeat;
	}

	public List getFreeSeats() {
		List list = new ArrayList();
		for (int i = 1; i <= 5; ++i) {
			if (!occupiedSeats.get(i))
				list.add(i);
		}
		return list;
	}

	public boolean hasSeatOnePending() {
		for (OrderItem item : order.getItemsList()) {
			// Canceled and new items are excluded. The result is true only if seat 1 holds an item with
			// any other status.
			if (item.getRowIndex() == 1 && item.getStatus() != OrderStatus.CANCELED.getCode() && item.getStatus() != OrderStatus.NEW.getCode()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasNoNewItems() {
		for (OrderItem item : order.getItemsList()) {
			// Any item with status 1 gives false. An empty list gives true.
			if (item.getStatus() == 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return Отсортированный список мест, на которых есть новые позиции.
	 */
	public List getNewSeats() {
		// The set drops repeated seats before sorting, so items on seats 3, 1, 3 give [1, 3].
		Set set = new HashSet();
		for (OrderItem item : order.getItemsList()) {
			if (item.getStatus() == OrderStatus.NEW.getCode()) {
				set.add(item.getRowIndex());
			}
		}
		List list = new ArrayList(set);
		Collections.sort(list);
		return list;
	}

	/**
	 * Обновляет список столов, добавляя новые столы и убирая несуществующие.
	 */
	public void refreshSeats() {
		// Пересобираем список столов
		if (order.isFlagged()) {
			// Only flagged orders are rebuilt. Seats set by markSeatOccupied go back to free
			// unless an item sits on them.
			for (int i = 1; i <= 5; ++i) {
				occupiedSeats.put(i, false);
			}
			for (OrderItem item : order.getItemsList()) {
				occupiedSeats.put(item.getRowIndex(), true);
			}

			List seatList = new ArrayList();
			for (OrderItem item : order.getItemsList()) {
				// Seats whose items all have status 3 stay occupied but cannot be selected.
				if (item.getStatus() != 3 && !seatList.contains(item.getRowIndex())) {
					seatList.add(item.getRowIndex());
				}
			}

			// Проверяем выбранный стол и если его больше нет, переключаемся на первый
			if (seatList.size() > 0 && !seatList.contains(selectedSeat)) {
				selectedSeat = (Integer) seatList.get(0);
			}
		}
	}

	public boolean allSeatsOccupied() {
		for (int i = 1; i <= 5; ++i) {
			if (!occupiedSeats.get(i))
				return false;
		}
		return true;
	}
}
