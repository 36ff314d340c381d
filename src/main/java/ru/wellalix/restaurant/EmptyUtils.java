/*
 * Declares an empty public final class with no members.
 */
package ru.wellalix.restaurant;

public final class EmptyUtils {
}
