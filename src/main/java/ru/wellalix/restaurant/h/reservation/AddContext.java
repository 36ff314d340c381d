/*
 * Holds the values addPosition gathers for one clicked menu entry: the order, its product, the
 * entry, the menu source, quantity, course and time.
 */
package ru.wellalix.restaurant.h.reservation;

import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.Product;

final class AddContext {
    int course;
    long time;
    Order2 order;
    Product item;
    MenuItem2 position;
    RestaurantDao menu;
    int quantity;

    AddContext() {}
}
