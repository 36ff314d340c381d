package ru.wellalix.restart.waiter.ui.phone.auth;

import java.util.List;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Описание формы для ввода пароля.
 */
interface LoginView {

    /**
     * Устанавливает состояние формы - активна или неактивна.
     * @param isEnabled состояние формы.
     */
    void setFormEnabled(boolean isEnabled);

    /**
     * Устанавливает состояние блока отображения прогресса.
     * @param isVisible состояние блока отображения прогресса.
     */
    void setProgressVisible(boolean isVisible);

    /**
     * Управляет видимостью кнопки.
     *
     * @param isVisible признак видимости кнопки
     */
    void setButtonVisible(boolean isVisible);

    /**
     * Включает или выключает доступность полей формы.
     * @param isEnabled признак доступности.
     */
    void setFieldsEnabled(boolean isEnabled);

    /**
     * Устанавливает обработчик для повторных попыток входа.
     * @param listener действие повторной попытки.
     */
    void setRetryListener(VoidAction listener);

    /**
     * Показать сообщение об ошибке.
     * @param errorMessage сообщение об ошибке.
     */
    void showErrorMessage(String errorMessage);

    /**
     * Сбрасывает в первоначальное значение элементы представления.
     */
    void resetView();

    /**
     * Показывает диалог повторной попытки.
     */
    void showRetryDialog();

    /**
     * Задаёт идентификатор пользователя.
     * @param addId идентификатор пользователя.
     */
    void setUserId(String addId);

    /**
     * Задаёт список меню.
     * @param items список меню.
     */
    void setMenuItems(List items);

    /**
     * Показывает сообщение по заданному ID.
     * @param messageId идентификатор сообщения.
     */
    void showMessageRes(int messageId);

    /**
     * Скрывает окно загрузки.
     */
    void hideLoading();

}
