/*
 * Enum of four order item states, listed in declared order.
 */
package ru.wellalix.restart.waiter.model;

public enum OrderItemState {
  NEW, READY_FOR_PRINT, PRINTED, PRECHECKED
}
