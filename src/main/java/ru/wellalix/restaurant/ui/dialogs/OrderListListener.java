package ru.wellalix.restaurant.ui.dialogs;

import ru.wellalix.restaurant.model.Order;

/**
 * Слушатель для диалога выбора заказа
 */
public interface OrderListListener {
    /**
     * Метод вызывается при выборе заказа
     *
     * @param order заказ
     */
    void onOrderSelected(Order order);

    /**
     * Создание нового заказа
     */
    void onNewOrder();
}
