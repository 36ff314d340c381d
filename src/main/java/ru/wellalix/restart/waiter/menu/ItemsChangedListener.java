/*
 * Receives the current breadcrumb path after the menu navigator moves to another node.
 */
package ru.wellalix.restart.waiter.menu;

import java.util.List;

public interface ItemsChangedListener {

    void onItemsChanged(List visibleItems);
}
