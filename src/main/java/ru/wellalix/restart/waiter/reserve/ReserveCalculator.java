/*
 * Turns order items into lists of ProductReserve amounts whose sign gives the direction:
 * PackageFactory passes -1.0 for a new item and the item count for a removal, and diffReserves
 * computes before minus after. diffCounts pairs a package's reserves with per-product results by
 * index.
 */
package ru.wellalix.restart.waiter.reserve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.wellalix.restart.utils.StringUtils;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.model.Product;

public final class ReserveCalculator {

  /**
   * Keeps the base reserves whose count differs from the amount at the same index. reservedCounts
   * must be at least as long as baseCounts, and the same ProductReserve objects are returned
   * rather than new ones.
   */
  public static List diffCounts(List baseCounts, List reservedCounts) {
    List changedReserves = new ArrayList();
    int len = baseCounts.size();
    for (int i = 0; i < len; i++) {
      ProductReserve br = (ProductReserve) baseCounts.get(i);
      PaymentDetail pd = (PaymentDetail) reservedCounts.get(i);
      if (Double.compare(br.getCount(), pd.getAmount()) != 0) {
        changedReserves.add(br);
      }
    }
    return changedReserves;
  }

  /**
   * Includes only products whose isFavorite is true. The main product's count is the coefficient
   * itself, and a modifier's count is its row count times the coefficient. For coef -1.0, a
   * favourite main product plus a modifier of another favourite with row count 0.5 gives -1.0 and
   * -0.5.
   */
  public static List reservesForOrder(RestaurantDao menu, NamedOrderItem orderItem, double coef) {
    ArrayList reserves = new ArrayList();
    Map<String, ProductReserve> reserveMap = new HashMap<String, ProductReserve>();

    Product weightedProduct = menu.getProduct(orderItem.getProdId());
    if (weightedProduct.isFavorite()) {
      ProductReserve mR = new ProductReserve(orderItem.getProdId(), coef);
      reserveMap.put(mR.getProdId(), mR);
      reserves.add(mR);
    }

    List<NamedOrderItem> children = orderItem.getChildren();
    for (NamedOrderItem mod : children) {
      if (!StringUtils.isNullOrEmpty(mod.getRowProdId())) {
        Product modProd = menu.getProduct(mod.getRowProdId());
        if (modProd.isFavorite()) {
          // A modifier of a product already listed adds to that entry, so with coef 2, a main
          // count of 2 plus a same-product modifier with row count 0.5 gives 3.0.
          if (reserveMap.containsKey(modProd.getId())) {
            ProductReserve mR = reserveMap.get(modProd.getId());
            mR.setCount(mR.getCount()+mod.getRowProdCount()*coef);
          } else {
            ProductReserve mR = new ProductReserve(modProd.getId(), mod.getRowProdCount()*coef);
            reserveMap.put(modProd.getId(), mR);
            reserves.add(mR);
          }
        }
      }
    }
    return reserves;
  }

  /**
   * Вычисляет количество продукта для резервирования или освобождения
   * в пакете по данным текущей позиции.
   *
   * @param menu база меню для получения параметров продукта
   * @param orderItem текущая позиция заказа
   * @return количества продуктов по их идентификаторам для текущей позиции заказа
   */
  private static Map productCounts(RestaurantDao menu, NamedOrderItem orderItem) {
    // Unlike reservesForOrder, this counts modifiers without an isFavorite check, each as item
    // count times row count. With count 2 and row count 0.3, a modifier gives 0.6, which is added
    // to any existing entry for the same id.
    Map<String, Double> reserveMap = new HashMap<String, Double>();

    Product weightedProduct = menu.getProduct(orderItem.getProdId());
    if (weightedProduct.isFavorite()) {
      reserveMap.put(weightedProduct.getId(), orderItem.getCount());
    }
    List<NamedOrderItem> children = orderItem.getChildren();
    for (NamedOrderItem mod : children) {
      String id = mod.getRowProdId();
      if (!StringUtils.isNullOrEmpty(id)) {
        if (reserveMap.containsKey(mod.getRowProdId())) {
          reserveMap.put(id, reserveMap.get(id)+orderItem.getCount() * mod.getRowProdCount());
        } else {
          reserveMap.put(id, orderItem.getCount() * mod.getRowProdCount());
        }
      }
    }
    return reserveMap;
  }

  /**
   * Produces signed differences between two versions of an item. Base 2 and after 3 give -1; base
   * 3 and after 2 give 1; a product that appears only in after gives minus its amount. Entries
   * that come out zero are dropped at the end.
   */
  public static List diffReserves(RestaurantDao menu, NamedOrderItem before, NamedOrderItem after) {
    List reserves = new ArrayList();

    Map<String, Double> baseMap = productCounts(menu, before);
    Map<String, Double> afterMap = productCounts(menu, after);

    // Обрабатываем продукты на изменившиеся товары
    Set afterSet = afterMap.keySet();
    for (Iterator it = afterSet.iterator(); it.hasNext(); ) {
      String prodId = (String) it.next();
      if (afterMap.get(prodId) != 0) {
        if (baseMap.containsKey(prodId)) {
          reserves.add(new ProductReserve(prodId, baseMap.get(prodId) - afterMap.get(prodId)));
        } else {
          reserves.add(new ProductReserve(prodId, -afterMap.get(prodId)));
        }
      }
    }

    // Обрабатываем удаленные товары
    Set baseSet = baseMap.keySet();
    for (Iterator it = baseSet.iterator(); it.hasNext(); ) {
      String prodId = (String) it.next();
      if ((!afterMap.containsKey(prodId) || afterMap.get(prodId) == 0) && baseMap.get(prodId) != 0) {
        // Products missing from after, or zero after, are returned in full. For example, 0.5 before gives 0.5.
        reserves.add(new ProductReserve(prodId, baseMap.get(prodId)));
      }
    }

    // Проверка на пакеты с изменениями количеств = 0
    ArrayList<ProductReserve> rs = (ArrayList<ProductReserve>) reserves;
    ArrayList<ProductReserve> rReserves = new ArrayList<ProductReserve>();
    // Drops entries such as base 2 and after 2, which give 0 and carry no change.
    for (Iterator<ProductReserve> it = rs.iterator(); it.hasNext();) {
      ProductReserve r = it.next();
      if (r.getCount() != 0) {
        rReserves.add(r);
      }
    }

    return rReserves;
  }
}
