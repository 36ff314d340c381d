/*
 * Receives worker results and passes them on to the listener sets held by its ReserveManager.
 * Failures go to every failure observer; successes are routed by package type.
 */
package ru.wellalix.restart.waiter.reserve;

import android.util.Log;

final class ReserveEventDispatcher implements ReserveEventHandler {

  final ReserveManager owner;

  ReserveEventDispatcher(ReserveManager owner) {
    this.owner = owner;
  }

  @Override
  public final void onFailed(ReserveFailure reservePackage) {
    Log.i(ReserveManager.TAG, "item reservation failed, cause: " + reservePackage.getFailureCause() + " item: " +
        reservePackage.getOrderItemId());
    for (ReserveFailureObserver failureObserver : owner.failureObservers) {
      failureObserver.onFailed(reservePackage);
    }
  }

  @Override
  public final void onReserved(ReservePackage reservePackage) {
    Log.i(ReserveManager.TAG, "item reserved: " + reservePackage.getOrderItemId());
    // RESERVE packages go to all completed listeners. RELEASE packages go only to the handler
    // registered for their kind, and nothing happens if none is registered. Any other type is
    // ignored.
    if (reservePackage.getType() == ReserveType.RESERVE) {
      for (ReserveCompletedListener reserveListener : owner.completedListeners) {
        reserveListener.onCompleted(reservePackage);
      }
    } else if (reservePackage.getType() == ReserveType.RELEASE) {
      ReserveChangeHandler handler = owner.handlers.get(reservePackage.getKind());
      if (handler != null) {
        handler.onChange(reservePackage);
      }
    }
  }

}
