package ru.wellalix.restaurant.ui.order;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Like the Integer variant, but casts to Double before putting the value into the queue.
 */
final class OrderQueueDoubleCallback implements ItemCallback {
   private final ArrayBlockingQueue queue;

   private OrderQueueDoubleCallback(ArrayBlockingQueue queue) {
      this.queue = queue;
   }

   public static ItemCallback create(ArrayBlockingQueue queue) {
      return new OrderQueueDoubleCallback(queue);
   }

   @Override
   public final void accept(Object value) {
      try {
         this.queue.put((Double)value);
      } catch (InterruptedException ex) {
         ex.printStackTrace();
      }
   }
}
