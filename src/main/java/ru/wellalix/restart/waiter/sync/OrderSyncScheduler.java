/*
 * Pulls orders for the current user from the server into the local database on one background
 * thread and reports progress on the default EventBus. processTask turns each task type into a
 * job. A full update fetches all orders, saves them in one call and posts sticky start and finish
 * events, or a sticky error event. A fast update sends the last stored order stamp, saves each
 * returned order and then posts one non-sticky EntityEvent per order. STOP_UPDATES cancels
 * submitted jobs. A preference listener keeps the cached user id current; the constructor
 * registers it and shutdown removes it, so shutdown must be called to detach it.
 */
package ru.wellalix.restart.waiter.sync;

import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateState;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.network.OrderListRequest2;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.SoapRequest;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.ThreadLog;

public class OrderSyncScheduler extends UpdateScheduler2 {

  private static final String TAG = OrderSyncScheduler.class.getSimpleName();
  /**
   * A single worker thread runs jobs one at a time in submission order, so a full update and a
   * fast update never write orders at the same moment.
   */
  private final ExecutorService executor3 = Executors.newSingleThreadExecutor();
  /**
   * Holds only the most recent future for each update type, because a new submit of the same type
   * replaces the entry; always accessed under lock3.
   */
  private final EnumMap<UpdateType, Future<?>> taskMap = new EnumMap<>(UpdateType.class);
  private final ReentrantLock lock3 = new ReentrantLock();
  final EventBus eventBus = EventBus.getDefault();
  final RestaurantDao dataWriter = RestaurantDao.create(DatabaseHelper.getInstance());
  final AppPreferences database = AppPreferences.getInstance();
  /**
   * Volatile because the preference listener writes it while executor jobs read it on the worker
   * thread; each job reads it once, when it builds its request.
   */
  volatile String userId = database.getUserAddId();
  // keeps the cached user id in sync with the preferences
  final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
      new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
          // Only the user-id key triggers a refresh, and the value is reread through
          // AppPreferences rather than from the passed preferences.
          if (key.equals("user add id")) {
            userId = database.getUserAddId();
          }
        }
      };

  public OrderSyncScheduler() {
    database.registerPreferenceListener(prefListener);
  }

  /**
   * Submitting and recording the future under the lock keeps cancelAllTasks from iterating the map
   * while it is being changed.
   */
  private void submitTask(UpdateType updateType, Runnable runnable) {
    lock3.lock();
    try {
      taskMap.put(updateType, executor3.submit(runnable));
    } finally {
      lock3.unlock();
    }
  }

  /**
   * Cancels, with interruption, the latest future of each type; entries stay in the map, and
   * cancelling a future that is already done has no effect.
   */
  private void cancelAllTasks() {
    lock3.lock();
    try {
      for (UpdateType type : taskMap.keySet()) {
        taskMap.get(type).cancel(true);
      }
    } finally {
      lock3.unlock();
    }
  }

  @Override
  public final void startPeriodic(int interval, TimeUnit timeUnit) {
    // Adds FAST_UPDATE to the base's update types before delegating to the base's periodic start.
    addUpdateTypes(UpdateType.FAST_UPDATE);
    super.startPeriodic(interval, timeUnit);
  }

  @Override
  public final void processTask(final UpdateTask updateTask) {
    ThreadLog.formatWithThread("[order update] new task: " + updateTask);
    final UpdateType type = updateTask.getUpdateType();
    switch (type) {
      case FULL_UPDATE:
        submitTask(type, new Runnable() {
          @Override
          public void run() {
            ThreadLog.formatWithThread("[order full update] started ");
            // Sticky posting lets subscribers that register later still receive the latest state.
            eventBus.postSticky(new FullUpdateEvent(ActionTarget.ORDER, FullUpdateState.STARTED));
            Selector connection = App.getInstance().getServerConnection();
            OrderListRequest2 ordersRequest = new OrderListRequest2(connection, userId);
            try {
              List<Order2> orders = (List<Order2>) ordersRequest.execute();
              // The whole list is saved in one call, and FINISHED is posted only after the save
              // returns.
              dataWriter.saveOrders(orders);
              eventBus.postSticky(new FullUpdateEvent(ActionTarget.ORDER, FullUpdateState.FINISHED));
              ThreadLog.formatWithThread("[order full update] finished ");
            } catch (RequestException e) {
              // On failure no FINISHED event follows, so STARTED remains the latest sticky order
              // FullUpdateEvent next to the error.
              eventBus.postSticky(new ErrorEvent(ActionTarget.ORDER, SoapRequest.getErrorMessage(e)));
              e.printStackTrace();
              ThreadLog.formatWithThread("[order full update] started ");
            }
          }
        });
        break;
      case FAST_UPDATE:
        submitTask(type, new Runnable() {
          @Override
          public void run() {
            ThreadLog.formatWithThread("[order fast update] started ");
            // The fast request carries the stamp of the last stored order as a third argument,
            // which the full request omits.
            String timestamp = dataWriter.getLastOrderTimeStamp();
            ThreadLog.formatWithThread("[order fast update] request orders with ts=" + timestamp);
            OrderListRequest2 ordersRequest =
                new OrderListRequest2(App.getInstance().getServerConnection(), userId, timestamp);
            try {
              List<Order2> orders = (List<Order2>) ordersRequest.execute();
              ThreadLog.formatWithThread("[order fast update] orders loaded; count=" + orders.size());
              // All orders are saved before any event is posted, so a subscriber reacting to the
              // first event already finds the whole batch in the database.
              for (Order2 order : orders) {
                dataWriter.saveOrder(order);
              }
              ThreadLog.formatWithThread("[order fast update] orders saved ");
              for (Order2 order : orders) {
                eventBus.post(new EntityEvent(order));
              }
              ThreadLog.formatWithThread("[order fast update] changes posted ");
            } catch (RequestException e) {
              e.printStackTrace();
              ThreadLog.formatWithThread("[order fast update] error=" + e.getType());
            }
          }
        });
        break;
      case STOP_UPDATES:
        // Nothing is submitted here; cancellation runs on the calling thread, so it also reaches a
        // job that is currently running.
        cancelAllTasks();
        break;
    }
  }

  @Override
  public final void shutdown() {
    // Detaches the listener, interrupts the running job and drops queued ones, and then lets the
    // base shut down.
    database.unregisterPreferenceListener(prefListener);
    executor3.shutdownNow();
    super.shutdown();
  }
}
