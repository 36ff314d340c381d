package ru.wellalix.restart.waiter.ui.phone.auth;

/**
 * Представление загрузки данных (начальная загрузка).
 */
interface AuthView {

    /**
     * Открыть экран авторизации.
     */
    void openAuthScreen();

    /**
     * Показать сообщение.
     * @param message сообщение.
     */
    void showMessage(String message);

    /**
     * Открыть настройки.
     */
    void openSettings();

    /**
     * Управление видимостью кнопки запуска загрузки.
     *
     * @param isVisible признак видимости кнопки
     */
    void setButtonVisible(boolean isVisible);

    /**
     * Управление видимостью индикатора загрузки.
     *
     * @param isVisible признак видимости прогресса
     */
    void setProgressVisible(boolean isVisible);

}
