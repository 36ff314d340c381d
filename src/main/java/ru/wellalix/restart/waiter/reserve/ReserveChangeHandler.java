/*
 * ReserveEventDispatcher calls onChange for finished RELEASE packages of the kind this handler is
 * registered for.
 */
package ru.wellalix.restart.waiter.reserve;

public interface ReserveChangeHandler {

  void onChange(ReservePackage reservePackage);
}
