/*
 * Keeps the list of reservation failures and logs under the ReserveManager tag each time an item
 * is added or removed. Every add casts its argument to ReserveFailure, so adding any other type
 * throws ClassCastException before anything is logged or stored.
 */
package ru.wellalix.restart.waiter.reserve;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

final class FailedPackageList extends CopyOnWriteArrayList {

  final ReserveManager owner;

  FailedPackageList(ReserveManager owner) {
    this.owner = owner;
  }

  private synchronized boolean addLogged(ReserveFailure reserveFailure) {
    Log.i("ReserveManager", "failedPackageList item added: "+reserveFailure);
    return super.add(reserveFailure);
  }

  @Override
  public final boolean add(Object reserveFailure) {
    return addLogged((ReserveFailure) reserveFailure);
  }

  @Override
  public final synchronized boolean remove(Object reserveFailure) {
    Log.i("ReserveManager", "failedPackageList item removed: "+reserveFailure);
    return super.remove(reserveFailure);
  }
}
