package ru.wellalix.restaurant.check;

/**
 * интерфейс взаимодействия с менеджером проверок
 */
public interface CheckController {

    /**
     * проверка доступности без проверки официанта
     *
     * @param waiterId гуид официанта
     */
    void startPrecheck(String waiterId);

    /**
     * старт проверки доступности основной
     *
     * @param waiterId     гуид официанта
     * @param isSkipStatus флаг, передаваемый задаче проверки
     */
    void startCheck(final String waiterId, final boolean isSkipStatus);

    /**
     * проверка доступности основной для нового заказа
     *
     * @param waiterId     гуид официанта
     * @param isSkipStatus флаг, передаваемый задаче проверки
     */
    void startNewCheck(final String waiterId, final boolean isSkipStatus);

    /**
     * установка потребителя ответов
     *
     * @param listener потребитель
     */
    void setListener(CheckListener listener);

    /**
     * завершение работы
     */
    void shutdown();

    /**
     * репорт о завершении проверки
     */
    void reportSuccess();

    /**
     * репорт об ошибке проверки
     *
     * @param message описание ошибки
     */
    void reportFailure(String message);
}
