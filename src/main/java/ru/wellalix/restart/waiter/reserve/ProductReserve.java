/*
 * Holds one product id and a signed quantity, with equality and hash based on both fields.
 */
package ru.wellalix.restart.waiter.reserve;

public final class ProductReserve {
  private String prodId;
  private double count;

  public ProductReserve() {}

  public ProductReserve(String prodId, double count) {
    this.prodId = prodId;
    this.count = count;
  }

  public final String getProdId() {
    return prodId;
  }

  /**
   * ReserveCalculator adds to the count in place while merging modifiers. Because the hash covers
   * the count, changing it also changes the hash of an instance already stored in a hash set.
   */
  public final void setCount(double count) {
    this.count = count;
  }

  public final double getCount() {
    return count;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ProductReserve that = (ProductReserve) o;

    // Uses Double.compare rather than ==, so NaN equals NaN and 0.0 differs from -0.0; this
    // matches the doubleToLongBits hash below.
    if (Double.compare(that.count, count) != 0) return false;
    if (prodId != null ? !prodId.equals(that.prodId) : that.prodId != null) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    int result;
    long temp;
    result = prodId != null ? prodId.hashCode() : 0;
    temp = Double.doubleToLongBits(count);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public final String toString() {
    return "Reserve{" +
        "prodId='" + prodId + '\'' +
        ", count=" + count +
        '}';
  }
}
