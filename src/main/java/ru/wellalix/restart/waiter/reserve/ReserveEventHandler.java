package ru.wellalix.restart.waiter.reserve;

/**
 * Receives per-package outcomes. ReserveEventDispatcher passes them on to ReserveManager's
 * listener sets.
 */
public interface ReserveEventHandler {

  /**
   * Обработчик ошибок в процессе работы
   *
   * @param reservePackage пакет на основе которого невозможно зарезервировать продукт
   */
  void onFailed(ReserveFailure reservePackage);

  /**
   * Обработчик успешного резервирования продукта.
   *
   * @param reservePackage пакет, для которого было произведено удачное резервирование
   */
  void onReserved(ReservePackage reservePackage);
}
