package ru.wellalix.restaurant.orderedit;

/**
 * Этапы обработки заказа в редакторе (поле OrderEditor.guestCount).
 */
public final class OrderKind {

    /**
     * В заказе есть новые позиции или он пуст.
     */
    public static final int EDITING = 1;

    /**
     * Все позиции заказа отправлены на кухню.
     */
    public static final int KITCHEN = 2;

    /**
     * Заказ в статусе пречека.
     */
    public static final int PRECHECK = 3;

    /**
     * Пречек по заказу уже напечатан.
     */
    public static final int PRECHECK_DONE = 4;

    private OrderKind() {
    }
}
