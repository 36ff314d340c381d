/*
 * ReserveEventDispatcher.onFailed notifies every registered observer of each reservation failure.
 */
package ru.wellalix.restart.waiter.reserve;

public interface ReserveFailureObserver {

  void onFailed(ReserveFailure reserveFailure);

}
