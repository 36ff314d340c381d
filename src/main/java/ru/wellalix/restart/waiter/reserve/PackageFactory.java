package ru.wellalix.restart.waiter.reserve;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.model.Product;

public final class PackageFactory {

  /**
   * The first id handed out is 1. Ids are unique per factory, and package equality depends on
   * that.
   */
  private AtomicInteger idCounter = new AtomicInteger(0);
  private RestaurantDao menu = RestaurantDao.create(DatabaseHelper.getInstance());

  public final ReservePackage rebuildFrom(ReserveFailure failed) {
    ReservePackage oldPackage = failed.getBasePackage();
    ReservePackage failedPackage;
    // A server failure is retried as a new RESERVE package with the base package's reserves.
    if (failed.getFailureCause() == ReserveFailureCause.SERVER) {
      failedPackage = new ReservePackage(idCounter.incrementAndGet(), failed.getBasePackage().getKind(),
          ReserveType.RESERVE);
      failedPackage.setReserves(oldPackage.getReserves());
    } else {
      List reserves;
      // For a failed reserve, products reserved in full are released at the negated base count.
      // For example, count -0.5 matched by amount -0.5 yields 0.5.
      if (oldPackage.getType() == ReserveType.RESERVE) {
        List baseReserves = oldPackage.getReserves();
        List reservedReserves = failed.getReserves();
        reserves = new ArrayList();
        int len = baseReserves.size();
        for (int i = 0; i < len; i++) {
          ProductReserve br = (ProductReserve) baseReserves.get(i);
          PaymentDetail pd = (PaymentDetail) reservedReserves.get(i);
          if (Double.compare(br.getCount(), pd.getAmount()) == 0) {
            reserves.add(new ProductReserve(br.getProdId(), -br.getCount()));
          }
        }
      } else {
        // For a failed release, the base reserves whose amount differs are carried over with their
        // original counts.
        reserves = ReserveCalculator.diffCounts(oldPackage.getReserves(), failed.getReserves());
      }
      failedPackage = new ReservePackage(idCounter.incrementAndGet(), failed.getBasePackage().getKind(),
          ReserveType.RELEASE);
      failedPackage.setReserves(reserves);
    }
    failedPackage.setOrderItemId(failed.getOrderItemId());
    // A null order item, as with newPackage, leaves the rebuilt package without one.
    failedPackage.setOrderItem(oldPackage.getOrderItem());
    return failedPackage;
  }

  /**
   * Проверяет наличие необходимости резервирования
   *
   * @param orderItem   текущая позиция заказа
   * @return true если необходимо резервирование false в обратном случае
   */
  public final boolean needsReserve(NamedOrderItem orderItem) {
    Product mainProduct = menu.getProduct(orderItem.getProdId());
    // A product missing from the menu counts as not weighted.
    if (mainProduct != null && mainProduct.isFavorite()) {
      return true;
    } else {
      // товар не весовой может быть весовой модификатор
      for (NamedOrderItem mod : orderItem.getChildren()) {
        // An item that is not weighted still needs a reserve if any of its modifier products is
        // weighted.
        if (!TextUtils.isEmpty(mod.getRowProdId())) {
          Product modProduct = menu.getProduct(mod.getRowProdId());
          if (modProduct != null && modProduct.isFavorite()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Формирует пакет для резервирования или освобождения продукта/продуктов по данным текущей позиции.
   *
   * @param orderItem
   *     текущая позиция заказа
   * @param coef
   *     коэффициент изменения количества
   * @return пакет резервирования
   */
  public final ReservePackage countChangePackage(NamedOrderItem orderItem, double coef) {
    // The type stays RESERVE. The sign of coef is carried into every count.
    ReservePackage reservePackage = new ReservePackage(idCounter.incrementAndGet(), ReserveKind.COUNT_CHANGE);
    reservePackage.setOrderItemId(orderItem.getId());
    List<ProductReserve> productReserves = ReserveCalculator.reservesForOrder(menu, orderItem, coef);
    reservePackage.setReserves(productReserves);
    reservePackage.setOrderItem(orderItem);
    return reservePackage;
  }

  /**
   * Формирует пакет резервирования для изменений заказанной позиции
   *
   * @param before
   *     исходная позиция заказа
   * @param after
   *     новые данные позиции заказа
   * @return пакет резервирования
   */
  public final ReservePackage changePackage(NamedOrderItem before, NamedOrderItem after) {
    ReservePackage reservePackage = new ReservePackage(idCounter.incrementAndGet(), ReserveKind.COUNT_CHANGE);

    reservePackage.setOrderItemId(before.getId());
    // The package keeps the item's before state, not its after state.
    reservePackage.setOrderItem(before);

    List<ProductReserve> productReserves = ReserveCalculator.diffReserves(menu, before, after);
    reservePackage.setReserves(productReserves);

    return reservePackage;
  }

  /**
   * Формирует пакет для резервирования новой позиции
   *
   * @param orderItem
   *     текущая позиция заказа
   * @return пакет резервирования
   */
  public final ReservePackage newPackage(NamedOrderItem orderItem) {
    ReservePackage reservePackage = new ReservePackage(idCounter.incrementAndGet(), ReserveKind.NEW);
    reservePackage.setOrderItemId(orderItem.getId());
    // Counts come out negative: the main product gets -1.0 and each modifier minus its row count.
    // No order item is stored.
    List<ProductReserve> productReserves = ReserveCalculator.reservesForOrder(menu, orderItem, -1.0);
    reservePackage.setReserves(productReserves);
    return reservePackage;
  }

  public final ReservePackage removePackage(NamedOrderItem orderItem) {
    ReservePackage reservePackage = new ReservePackage(idCounter.incrementAndGet(), ReserveKind.REMOVE);
    reservePackage.setOrderItemId(orderItem.getId());
    // Counts are scaled by the positive item count. For example, count 2 and rowProdCount 0.2 give
    // 0.4. The type stays RESERVE.
    List<ProductReserve> productReserves = ReserveCalculator.reservesForOrder(menu, orderItem, orderItem.getCount());
    reservePackage.setReserves(productReserves);
    reservePackage.setOrderItem(orderItem);
    return reservePackage;
  }

}
