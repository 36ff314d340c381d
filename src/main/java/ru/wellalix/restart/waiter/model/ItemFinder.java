/*
 * Callback interface that maps a position and a list to an int.
 */
package ru.wellalix.restart.waiter.model;

import java.util.List;

public interface ItemFinder {
    int find(int position, List items);
}
