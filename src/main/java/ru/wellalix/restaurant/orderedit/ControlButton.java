/*
 * Binds each order-edit control constant to an Android view id from R.id, read back through
 * getViewId; eight entries are inc/dec button pairs and four point at controls_ ids.
 */
package ru.wellalix.restaurant.orderedit;

import ru.wellalix.restaurant.R;

/**
 * Управляющие кнопки в заказе.
 */
public enum ControlButton {

	INC_DISH_COUNT(R.id.btn_dish_inc),
	DEC_DISH_COUNT(R.id.btn_dish_dec),
	GUEST_NUM_INC(R.id.btn_guest_num_inc),
	GUEST_NUM_DEC(R.id.btn_guest_num_dec),
	INC_LATER(R.id.btn_later_inc),
	DEC_LATER(R.id.btn_later_dec),
	COURSE_INC(R.id.btn_course_inc),
	COURSE_DEC(R.id.btn_course_dec),
	CONTROL_DISH_COUNT(R.id.controls_dish_count),
	CONTROL_GUEST_NUM(R.id.controls_guest_num),
	CONTROL_LATER(R.id.controls_later),
	CONTROL_COURSE(R.id.controls_course);

	/**
	 * Set once in the constructor; nothing changes it after the constant is built.
	 */
	private int viewId;

	ControlButton(int viewId) {
		this.viewId = viewId;
	}

	public int getViewId() {
		return viewId;
	}
}
