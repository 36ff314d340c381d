/*
 * Adapts an OrderPresenter to the ReserveCompletedListener interface. ReserveEventDispatcher calls
 * onCompleted for each finished RESERVE package, and this class hands the call to the static
 * OrderPresenter.onReserveSucceeded together with the held presenter.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restart.waiter.reserve.ReserveCompletedListener;
import ru.wellalix.restart.waiter.reserve.ReservePackage;

final class CompletedReserveForwarder implements ReserveCompletedListener {

  private final OrderPresenter presenter;

  private CompletedReserveForwarder(OrderPresenter presenter) {
    this.presenter = presenter;
  }

  public static ReserveCompletedListener create(OrderPresenter presenter) {
    return new CompletedReserveForwarder(presenter);
  }

  @Override
  public void onCompleted(ReservePackage reservePackage) {
    OrderPresenter.onReserveSucceeded(presenter, reservePackage);
  }
}
