package ru.wellalix.restaurant.orderedit;

/**
 * Интерфейс вью отображения сообщений.
 */
public interface MessageView {
	/**
	 * Показать сообщение
	 * @param message Текст
	 */
	void showMessage(String message);

	/**
	 * Закрыть сообщение.
	 */
	void dismiss();
}
