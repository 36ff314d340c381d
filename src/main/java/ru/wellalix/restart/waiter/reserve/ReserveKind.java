package ru.wellalix.restart.waiter.reserve;

/**
 * Виды операций резервирования
 */
public enum ReserveKind {
  /** Создание новой позиции заказа */
  NEW,

  /** Смена количества позиции */
  COUNT_CHANGE,

  /** Удаление позиции заказа */
  REMOVE
}
