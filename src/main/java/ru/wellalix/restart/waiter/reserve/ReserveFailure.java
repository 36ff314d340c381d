package ru.wellalix.restart.waiter.reserve;

import java.util.List;

/**
 * A failed reserve attempt for one package. Its per-product results, in reserves, are matched by
 * index to the base package's reserves.
 */
public final class ReserveFailure {

  private ReservePackage basePackage;
  /**
   * Null until setReserves is called. PackageFactory.rebuildFrom reads it by index, so it must be
   * at least as long as the base package's reserves.
   */
  private List reserves;
  /**
   * Holds the empty string, never null, until setErrorCause is called.
   */
  private String errorCause = "";
  private final ReserveFailureCause failureCause;

  ReserveFailure(ReservePackage basePackage, ReserveFailureCause failureCause) {
    this.basePackage = basePackage;
    this.failureCause = failureCause;
  }

  public final int getPackageId() {
    // Requires a non-null base package.
    return basePackage.getId();
  }

  /**
   * Устанавливает причину ошибки, с которой не удалось зарезервировать
   *
   * @param errorCause причина ошибки
   */
  public final void setErrorCause(String errorCause) {
    this.errorCause = errorCause;
  }

  /**
   * Устанавливает информацию об ошибке резервирования по каждому продукту
   *
   * @param reserves информация об ошибке резервирования по каждому продукту
   */
  public final void setReserves(List reserves) {
    this.reserves = reserves;
  }

  /**
   * Возвращает идентификатор позиции заказа
   *
   * @return идентификатор позиции заказа
   */
  public final String getOrderItemId() {
    return basePackage.getOrderItemId();
  }

  /**
   * Возвращает информацию об ошибке резервирования по каждому продукту
   *
   * @return информация об ошибке резервирования по каждому продукту
   */
  public final List getReserves() {
    return reserves;
  }

  /**
   * Возвращает пакет на основе котлорого создается данный объект
   *
   * @return пакет на основе котлорого создается данный объект
   */
  public final ReservePackage getBasePackage() {
    return basePackage;
  }

  /**
   * Возвращает причину ошибки.
   *
   * @return одну из возможных причин ошибки резервирования.
   */
  public final ReserveFailureCause getFailureCause() {
    return failureCause;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ReserveFailure that = (ReserveFailure) o;

    // Equality depends only on the base package id, so two failures for the same package are equal
    // whatever their cause.
    if (basePackage.getId() != that.basePackage.getId()) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    int result = basePackage != null ? basePackage.getId() : 0;
    return result;
  }

  @Override
  public final String toString() {
    // The reserves are left out of the text.
    return "FailedReservePackage{" +
        "basePackage=" + basePackage +
        ", errorCause='" + errorCause + '\'' +
        ", failureCause=" + failureCause +
        '}';
  }

}
