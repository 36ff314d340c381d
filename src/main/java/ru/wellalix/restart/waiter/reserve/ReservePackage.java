/*
 * A unit of reservation work: an id, the order item it belongs to, a list of signed product
 * amounts, a RESERVE or RELEASE type, and the kind of change that produced it. PackageFactory
 * creates packages with incrementing ids, ReserveManager queues them, and the dispatcher routes
 * each result by type and kind.
 */
package ru.wellalix.restart.waiter.reserve;

import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Пакет резервирования
 */
public final class ReservePackage {

  private final int id;
  private String orderItemId;
  private List reserves;
  /**
   * Stays RESERVE unless the three-argument constructor sets another ReserveType constant.
   */
  private int type = ReserveType.RESERVE;
  private NamedOrderItem orderItem;
  private final ReserveKind kind;

  ReservePackage(int id, ReserveKind kind) {
    this.id = id;
    this.kind = kind;
  }

  ReservePackage(int id, ReserveKind kind, int type) {
    this(id, kind);
    this.type = type;
  }

  /**
   * Возвращает идентификатор резервирования
   *
   * @return идентификатор резервирования
   */
  public final int getId() {
    return id;
  }

  public final void setOrderItemId(String orderItemId) {
    this.orderItemId = orderItemId;
  }

  public final void setReserves(List reserves) {
    this.reserves = reserves;
  }

  public final void setOrderItem(NamedOrderItem orderItem) {
    // A null argument leaves the stored item unchanged; otherwise the package keeps whatever
    // NamedOrderItem.copyDeep returns.
    if (orderItem != null) {
      this.orderItem = NamedOrderItem.copyDeep(orderItem);
    }
  }

  public final String getOrderItemId() {
    return orderItemId;
  }

  public final List getReserves() {
    return reserves;
  }

  public final NamedOrderItem getOrderItem() {
    return orderItem;
  }

  public final int getType() {
    return type;
  }

  public final ReserveKind getKind() {
    return kind;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ReservePackage that = (ReservePackage) o;

    // Identity is the id alone, so packages with the same id are equal whatever their contents;
    // hashCode returns the id to match.
    if (id != that.id) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    return id;
  }

  @Override
  public final String toString() {
    return "ReservePackage{" +
        "id=" + id +
        ", orderItemId='" + orderItemId + '\'' +
        ", reserves=" + reserves +
        '}';
  }
}
