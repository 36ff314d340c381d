package ru.wellalix.restart.waiter.reserve;

/**
 * Причина по которой не удалось произвести резервирование
 */
public enum ReserveFailureCause {
  /**
   * Нет доступных остатков для резервирования
   */
  RESERVES,
  /**
   * Ошибка на сервере резервирования
   */
  SERVER
}
