package ru.wellalix.restaurant.model;

/**
 * Позиция заказа (строка OrderItem). Fields are package-private because NamedOrderItem,
 * OrderParser and OrderJsonSerializer read and copy them directly. Identity rests on id alone, so
 * a copy of an item or a new item carrying only its id finds the original in a list.
 */
public class OrderItem {

    // attributes

    String id = "";
    String orderId = "";
    String parentId = "";
    String prodId = "";
    String modId = "";
    String menuId = "";
    String dateAdd = "";
    String comment = "";
    double count;
    double price;
    /**
     * Sum of the line itself (the Sum attribute, "sum" column).
     */
    double sum;
    /**
     * Sum of the line together with its modifiers (the TotalSum attribute, "totalSum" column).
     */
    double totalSum;
    /**
     * Item status code, see OrderStatus.
     */
    int status;
    int later;
    boolean done;
    String discountId = "";
    double discountPercent;
    double discountSum;
    /**
     * Stock product written off with the line and its count per unit (RawProdID, RawProdCnt).
     */
    String rowProdId = "";
    double rowProdCount;
    /**
     * Tax id of the product (TaxID attribute, "taxId" column).
     */
    String tableNumber = "";
    /**
     * Minimum price (MinPrice attribute, "minPrice" column).
     */
    double costPrice;
    /**
     * Course number (CourseNum).
     */
    int rowIndex;
    /**
     * Guest number (GuestNum).
     */
    int priority;
    /**
     * Course delay in milliseconds; the server sends and takes it in minutes (CourseDelay).
     */
    long timeAdded;
    /**
     * Count at the time the line was printed (InitCount, "init_count" column); 0 when not set.
     */
    double unitSum;
    /**
     * The count of a printed line may still be changed (EnPrepCount).
     */
    boolean locked;

    // constructors

    public OrderItem() {
    }

    // public methods

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final String getParentId() {
        return parentId;
    }

    public final void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public final String getProdId() {
        return prodId;
    }

    public final void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public final String getModId() {
        return modId;
    }

    public final void setModId(String modId) {
        this.modId = modId;
    }

    public final String getMenuId() {
        return menuId;
    }

    public final void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public final String getDateAdd() {
        return dateAdd;
    }

    public final void setDateAdd(String dateAdd) {
        this.dateAdd = dateAdd;
    }

    public final String getComment() {
        return comment;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final double getCount() {
        return count;
    }

    public final void setCount(double count) {
        this.count = count;
    }

    public final double getPrice() {
        return price;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final double getAmount() {
        return sum;
    }

    public final void setSum(double sum) {
        this.sum = sum;
    }

    public double getTotalSum() {
        return totalSum;
    }

    public final void setTotalSum(double totalSum) {
        this.totalSum = totalSum;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getLater() {
        return later;
    }

    public final void setLater(int later) {
        this.later = later;
    }

    public final boolean isDone() {
        return done;
    }

    public final void setDone(boolean done) {
        this.done = done;
    }

    public final String getDiscountId() {
        return discountId;
    }

    public final void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public final double getDiscountPercent() {
        return discountPercent;
    }

    public final void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public final double getDiscountSum() {
        return discountSum;
    }

    public final void setDiscountSum(double discountSum) {
        this.discountSum = discountSum;
    }

    public final String getRowProdId() {
        return rowProdId;
    }

    public final void setRowProdId(String rowProdId) {
        this.rowProdId = rowProdId;
    }

    public final double getRowProdCount() {
        return rowProdCount;
    }

    public final void setRowProdCount(double rowProdCount) {
        this.rowProdCount = rowProdCount;
    }

    public final String getTableNumber() {
        return tableNumber;
    }

    public final void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public final double getCostPrice() {
        return costPrice;
    }

    public final void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final long getTimeAdded() {
        return timeAdded;
    }

    public final void setTimeAdded(long timeAdded) {
        this.timeAdded = timeAdded;
    }

    /**
     * Course delay in whole minutes, as the server takes it: 300000 ms gives 5.
     */
    public final long getMinutesAdded() {
        return timeAdded / (60 * 1000);
    }

    public final double getUnitSum() {
        return unitSum;
    }

    public final void setUnitSum(double unitSum) {
        this.unitSum = unitSum;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setEnPrepCount(boolean locked) {
        this.locked = locked;
    }

    // overrides

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass())) return false;
        OrderItem other = (OrderItem) obj;
        // Two items with null ids are equal to each other.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
