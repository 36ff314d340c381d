package ru.wellalix.restaurant.orderedit;

/**
 * Определяет действие после получения результата
 */
public interface ResultCallback {
	/**
	 * Выполняется после успешного завершения
	 */
	void onDone();
	/**
	 * Выполняется при получении сообщения
	 * @param message Сообщение
	 */
	void onMessage(String message);
}
