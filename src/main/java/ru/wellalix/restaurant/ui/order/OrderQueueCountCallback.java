package ru.wellalix.restaurant.ui.order;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Bound to a queue, not a presenter; an Integer value is put into that queue.
 */
final class OrderQueueCountCallback implements ItemCallback {
   private final ArrayBlockingQueue queue;

   private OrderQueueCountCallback(ArrayBlockingQueue queue) {
      this.queue = queue;
   }

   public static ItemCallback create(ArrayBlockingQueue queue) {
      return new OrderQueueCountCallback(queue);
   }

   @Override
   public final void accept(Object value) {
      try {
         this.queue.put((Integer)value);
      } catch (InterruptedException ex) {
         ex.printStackTrace();
      }
   }
}
