/*
 * Adds log lines to put and take on the blocking queue. Both cast items to ReservePackage, so put
 * of any other type throws before the item is queued; putFirst and removeMatching are inherited
 * unchanged and are not logged.
 */
package ru.wellalix.restart.waiter.reserve;

import android.util.Log;

final class LoggingWorkQueue extends BlockingWorkQueue {

  final ReserveManager owner;

  LoggingWorkQueue(ReserveManager owner) {
    this.owner = owner;
  }

  @Override
  public final Object take() throws InterruptedException {
    ReservePackage reservePackage = (ReservePackage) super.take();
    Log.i("ReserveManager", "workQueue item get: "+reservePackage);
    return reservePackage;
  }

  @Override
  public final void put(Object item) {
    ReservePackage reservePackage = (ReservePackage) item;
    Log.i("ReserveManager", "workQueue item added: "+reservePackage);
    super.put(reservePackage);
  }

}
