package ru.wellalix.restaurant.ui.main;

/** Режим окна списка заказов. */
public enum OrdersListMode {
    /** Режим формирования нового заказа. */
    MAKE_NEW_ORDER,
    /** Режим редактирования существующего заказа. */
    EDIT_EXISTING_ORDER,
    /** Режим быстрого питания. */
    FAST_FOOD,
    /** Режим по умолчанию. */
    DEFAULT,
    /** Режим просмотра заказа с пречеком. */
    VIEW_PRECHEKED_ORDER
}
