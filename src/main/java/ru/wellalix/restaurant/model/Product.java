package ru.wellalix.restaurant.model;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

/**
 * Продукт. The product attributes are held in fields of other names, and RestaurantDao stores
 * each field in the Product column of the attribute: AutoChoice in visible, MaxMods in sortIndex,
 * MinMods in quantity, Name in title, Image in unit, Comment in group, ParentID in description,
 * Unit in imageUrl, IsWeight in favorite, Type in stock, FastCode in position, MinPriceIsAbs in
 * available, Count in weight (-1 when the stock is not counted), DecEnabled in taxable, MinPrice
 * in basePrice, TaxID in barcode, FreePrice in printable and EnPrepCnt in showInMenu.
 */
public final class Product implements SyncStatusSource {

    private String id, title, unit, group, description, imageUrl, barcode;
    private boolean active, visible, favorite, available, taxable, printable, showInMenu;
    private int sortIndex, quantity, stock, position;
    private double weight, basePrice;
    /**
     * Stamp of the product on the server; the sync value.
     */
    private String label;

    /**
     * The sync key is the product id and the sync value is its stamp.
     */
    @Override
    public String getSyncKey() {
        return id;
    }

    @Override
    public String getSyncValue() {
        return label;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String val) {
        this.id=val;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean val) {
        this.active=val;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean val) {
        this.visible=val;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(int val) {
        this.sortIndex=val;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int val) {
        this.quantity=val;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String val) {
        this.title=val;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String val) {
        this.unit=val;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String val) {
        this.group=val;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String val) {
        this.description=val;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String val) {
        this.imageUrl=val;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean val) {
        this.favorite=val;
    }

    public int getStock() {
        return this.stock;
    }

    public void setStock(int val) {
        this.stock=val;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int val) {
        this.position=val;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public void setAvailable(boolean val) {
        this.available=val;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double val) {
        this.weight=val;
    }

    public boolean isTaxable() {
        return this.taxable;
    }

    public void setTaxable(boolean val) {
        this.taxable=val;
    }

    public double getBasePrice() {
        return this.basePrice;
    }

    public void setBasePrice(double val) {
        this.basePrice=val;
    }

    public String getBarcode() {
        return this.barcode;
    }

    public void setBarcode(String val) {
        this.barcode=val;
    }

    public boolean isPrintable() {
        return this.printable;
    }

    public void setPrintable(boolean val) {
        this.printable=val;
    }

    public boolean isShowInMenu() {
        return this.showInMenu;
    }

    public void setShowInMenu(boolean val) {
        this.showInMenu=val;
    }

    public void setLabel(String val) {
        this.label=val;
    }

    @Override
    public String toString() {
        return "Product [id=" + id + ", title=" + title + ", active=" + active + ", description=" + description
                + ", group=" + group + ", unit=" + unit + ", stock=" + stock + ", weight=" + weight
                + ", basePrice=" + basePrice + ", available=" + available + "]";
    }
}
