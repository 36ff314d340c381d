/*
 * Adapts an OrderPresenter to ReserveFailureListener. A failure passed to onFailed, as
 * ReserveManager.dropFailed does for each listener, reaches the static
 * OrderPresenter.onPackageFailed along with the held presenter.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restart.waiter.reserve.ReserveFailure;
import ru.wellalix.restart.waiter.reserve.ReserveFailureListener;

final class FailedReserveForwarder implements ReserveFailureListener {

  private final OrderPresenter presenter;

  private FailedReserveForwarder(OrderPresenter presenter) {
    this.presenter = presenter;
  }

  public static ReserveFailureListener create(OrderPresenter presenter) {
    return new FailedReserveForwarder(presenter);
  }

  @Override
  public void onFailed(ReserveFailure failedPackage) {
    OrderPresenter.onPackageFailed(presenter, failedPackage);
  }

}
