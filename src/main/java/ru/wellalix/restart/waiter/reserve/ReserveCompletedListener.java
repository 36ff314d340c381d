/*
 * ReserveEventDispatcher calls each registered listener once for every finished RESERVE package.
 */
package ru.wellalix.restart.waiter.reserve;

public interface ReserveCompletedListener {

  void onCompleted(ReservePackage reservePackage);

}
