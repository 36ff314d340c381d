package ru.wellalix.restaurant.ui.order;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Bound to a queue, not a presenter; an Integer value goes to access$4600 together with that
 * queue.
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
      OrderPresenter.access$4600(this.queue, (Integer)value);
   }
}
