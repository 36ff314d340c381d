package ru.wellalix.restaurant.orderedit;

/**
 * События редактора заказа, ожидающие доставки слушателям.
 */
enum OrderFlag {

    /**
     * Статус заказа изменен.
     */
    STATUS_CHANGED,

    /**
     * Не удалось изменить статус заказа.
     */
    STATUS_CHANGE_FAILED,

    /**
     * Статус заказа изменен с ошибкой.
     */
    STATUS_CHANGED_WITH_FAILURE,

    /**
     * Завершение заказа выполнено.
     */
    FINISHING_COMPLETE,

    /**
     * Не удалось завершить заказ.
     */
    FINISHING_FAILED,

    /**
     * Заказ загружен.
     */
    ORDER_LOADED,

    /**
     * При загрузке заказа возникла ошибка.
     */
    ORDER_LOADED_ERR,

    /**
     * Разблокировка заказа выполнена.
     */
    UNLOCK_COMPLETE,

    /**
     * Не удалось разблокировать заказ.
     */
    UNLOCK_FAILED,
}
