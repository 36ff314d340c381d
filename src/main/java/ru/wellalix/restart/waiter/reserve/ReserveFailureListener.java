/*
 * ReserveManager.dropFailed notifies each listener after removing a failure from the failed list.
 */
package ru.wellalix.restart.waiter.reserve;

public interface ReserveFailureListener {

  void onFailed(ReserveFailure reserveFailure);
}
