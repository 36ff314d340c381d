/*
 * Three constants; declaration order fixes each ordinal and the EnumSet iteration order.
 */
package ru.wellalix.restaurant.ui.order;

public enum OrderStatus {
   ON_KITCHEN,
   PRINTED,
   PRECHECKED;
}
