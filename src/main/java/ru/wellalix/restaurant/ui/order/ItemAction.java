/*
 * Six item action constants; their declaration order sets each one's ordinal.
 */
package ru.wellalix.restaurant.ui.order;

public enum ItemAction {
    COUNT,
    REMOVE,
    GUEST_NUM,
    COURSE,
    COMMENT,
    LATER
}
