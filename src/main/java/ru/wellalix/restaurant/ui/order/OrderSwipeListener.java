package ru.wellalix.restaurant.ui.order;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Turns a horizontal swipe on an order row into an amount change: a right swipe sends code 1, a
 * left swipe sends 2 or reveals the delete button.
 */
public final class OrderSwipeListener implements View.OnTouchListener {
   private float downX;
   private boolean deleteShown = false;
   private OrderItemListener listener;
   private NamedOrderItem order;

   public OrderSwipeListener(OrderItemListener listener, NamedOrderItem order) {
      this.listener = listener;
      this.order = order;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      Context context = view.getContext();
      float x = event.getX();
      int action = event.getAction();
      boolean handled = false;
      switch (action) {
      // Remember where the touch began.
      case MotionEvent.ACTION_DOWN:
         this.downX = x;
         break;
      case MotionEvent.ACTION_UP:
         // For example, down at 100 and up at 130 gives a delta of 30, a
         // right swipe; up at 85 gives -15, which is ignored.
         double delta = x - this.downX;
         // a horizontal swipe of at least 20 px changes the amount
         if (Math.abs(delta) >= 20.0D) {
            if (delta > 0.0D) {
               // Analytics events are skipped in debuggable builds.
               if (!App.getInstance().isDebuggable()) {
                  EasyTracker.getInstance(context)
                        .send(MapBuilder.createEvent(context.getString(R.string.ga_category_count_change),
                        context.getString(R.string.ga_action_increase_swipe),
                        context.getString(R.string.ga_label_empty), Long.valueOf(1L)).build());
               }

               // While the delete button is open, a right swipe only hides it and
               // leaves the amount unchanged.
               if (this.deleteShown) {
                  ((Button)view.findViewById(R.id.btn_delete)).setVisibility(View.GONE);
                  this.deleteShown = false;
               } else if (this.listener != null) {
                  this.listener.onItemAmountChanged(this.order, 1);
               }
            } else {
               if (!App.getInstance().isDebuggable()) {
                  EasyTracker.getInstance(context)
                        .send(MapBuilder.createEvent(context.getString(R.string.ga_category_count_change),
                        context.getString(R.string.ga_action_decrease_swipe),
                        context.getString(R.string.ga_label_empty), Long.valueOf(1L)).build());
               }

               // a single item is not decreased, the delete button is shown instead
               if (this.order.getCount() == 1.0D) {
                  ((Button)view.findViewById(R.id.btn_delete)).setVisibility(View.VISIBLE);
                  this.deleteShown = true;
               } else if (this.listener != null) {
                  this.listener.onItemAmountChanged(this.order, 2);
               }
            }

            // The app view hit is sent for every qualifying swipe, debuggable builds included.
            Tracker tracker = EasyTracker.getInstance(context);
            tracker.set("&cd", "");
            tracker.send(MapBuilder.createAppView().build());
            // Resetting downX means a further UP without a new DOWN is measured from this point.
            this.downX = x;
            handled = true;
         }
         break;
      default:
         break;
      }

      // True only when a swipe of at least 20 px was handled; DOWN and every other action return
      // false.
      return handled;
   }
}
