/*
 * Steps of the presenter's flow; enterState switches on each value.
 */
package ru.wellalix.restaurant.ui.order2;

enum OrderState { 
    START, 
    ORDERS_LIST, 
    MENU_LIST, 
    GUESTS_COUNT, 
    ORDER_EDITOR, 
    PRECHECK 
}
