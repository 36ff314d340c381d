package ru.wellalix.restaurant.ui.order;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Holds only the queue, with no presenter; the Integer value is put into the queue.
 */
final class OrderQueueIntCallback implements ItemCallback {
   private final ArrayBlockingQueue queue;

   private OrderQueueIntCallback(ArrayBlockingQueue queue) {
      this.queue = queue;
   }

   public static ItemCallback create(ArrayBlockingQueue queue) {
      return new OrderQueueIntCallback(queue);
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
