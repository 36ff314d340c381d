/*
 * Captures an OrderAdapter's selected table, items, groups and enabled flag at construction; the
 * lists are shared with the adapter, not copied.
 */
package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.model.MenuNode;

public final class OrderData {
   MenuNode table;
   List payments;
   List items;
   boolean forGroup = false;

   OrderData(OrderAdapter adapter) {
      this.forGroup = adapter.enabled;
      this.table = adapter.selected;
      this.items = adapter.items;
      this.payments = adapter.groups;
   }

   /**
    * The byte argument is never read.
    */
   OrderData(OrderAdapter adapter, byte unused) {
      this(adapter);
   }
}
