package ru.wellalix.restaurant.background;

/**
 * Константы состояний фоновой задачи загрузки
 */
public final class TaskState {

    /**
     * Задача еще не запускалась
     */
    public static final int IDLE = 0;

    /**
     * Задача выполняется
     */
    public static final int RUNNING = 1;

    /**
     * Задача завершена успешно
     */
    public static final int DONE = 2;

    /**
     * Задача завершилась с ошибкой
     */
    public static final int FAILED = 3;

    /**
     * Класс содержит только константы
     */
    private TaskState() {
    }
}
