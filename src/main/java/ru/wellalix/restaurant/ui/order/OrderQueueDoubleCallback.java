package ru.wellalix.restaurant.ui.order;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Like the Integer variant, but casts to Double before passing the value and queue to access$3100.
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
      OrderPresenter.access$3100(this.queue, (Double)value);
   }
}
