/*
 * Declares the screen operations an order-edit presenter drives: messages and dialogs, showing,
 * hiding and enabling ControlButton controls, and displaying course, total, seat, later time and
 * status.
 */
package ru.wellalix.restaurant.orderedit;

import java.util.EnumSet;

import ru.wellalix.restaurant.util.ItemCallback;
import ru.wellalix.restaurant.util.VoidAction;

/**
 * Интерфейс вью управления заказом.
 */
public interface OrderView {
	void showMessage(String message);
	void showWarning(String message);
	void showControl(ControlButton control);
	void hideControl(ControlButton control);
	void enableControl(ControlButton control);
	void showDishList(ItemCallback itemCallback);
	void showCourse(int course);
	void showTotal(double total);
	void showSelectedSeat(int seat);
	void setMenuButtons(EnumSet changes);
	void showLaterTime(int remainingMinutes);
	/**
	 * OrderPresenterCallbacks passes either a lambda that runs its task again or one that does
	 * nothing.
	 */
	void showDialog(String title, String message,  String action, VoidAction callback);

	void showStatus(String statusMessage);
}
