/*
 * Declares an empty interface with no methods.
 */
package ru.wellalix.restaurant.dialogs;

public interface ChangeCountHost {
}
