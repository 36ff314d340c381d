/*
 * Holds a menu entry, either a dish or a group, with a price, product and menu links, a fast code
 * and stop and use flags; it reports its id as the sync key and its label as the sync value.
 * Identity rests on the id alone: equals and hashCode ignore every other field, so two items with
 * the same id match in sets and maps even when price or name differ.
 */
package ru.wellalix.restaurant.model;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

public class MenuItem2 implements SyncStatusSource {

    /**
     * id, name and pos are package-visible, so same-package code such as subclasses can read them
     * directly.
     */
    String id, name;
    private String parentId, image, prodId, menuId, label;
    private double price;
    private int fastCode;
    private boolean isGroup, use, isStopped;
    int pos;

    @Override
    public String getSyncKey() {
        return id;
    }

    public void setPrice(double val) {
        this.price=val;
    }

    @Override
    public String getSyncValue() {
        return label;
    }

    // A zero position sorts the item last
    public void setPos(int val) {
        // setPos(0) stores 9999999 while setPos(3) stores 3, so after this setter runs getPos
        // never returns 0; a field that is never set stays 0 and sorts first.
        this.pos=(val==0?9999999:val);
    }

    public void setImage(String val) {
        this.image=val;
    }

    public void setGroup(boolean val) {
        this.isGroup=val;
    }

    public void setFastCode(int val) {
        this.fastCode=val;
    }

    public void setId(String val) {
        this.id=val;
    }

    public String getId() {
        return this.id;
    }

    public void setUse(boolean val) {
        this.use=val;
    }

    public void setName(String val) {
        this.name=val;
    }

    public void setStopped(boolean val) {
        this.isStopped=val;
    }

    public void setParentId(String val) {
        this.parentId=val;
    }

    public void setProdId(String val) {
        this.prodId=val;
    }

    public void setMenuId(String val) {
        this.menuId=val;
    }

    public String getImage() {
        return this.image;
    }

    public void setLabel(String val) {
        this.label=val;
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    public String getName() {
        return this.name;
    }

    public String getParentId() {
        return this.parentId;
    }

    public int getPos() {
        return this.pos;
    }

    public double getPrice() {
        return this.price;
    }

    public String getProdId() {
        return this.prodId;
    }

    public String getMenuId() {
        return this.menuId;
    }

    public boolean isUse() {
        return this.use;
    }

    public boolean isStopped() {
        return this.isStopped;
    }

    public int getFastCode() {
        return this.fastCode;
    }

    @Override
    public boolean equals(Object obj) {

        if (this==obj)return true;

        if ((obj==null)||(getClass()!=obj.getClass()))return false;

        MenuItem2 other=(MenuItem2)obj;

        // Two null ids count as equal, which matches the 0 that hashCode returns for a null id.
        return id!=null?id.equals(other.id):other.id==null;

    }

    @Override
    public int hashCode() {
        return id!=null?id.hashCode():0;
    }

    @Override
    public String toString() {
        // The label is not part of this text.
        return String.format("MenuItem [id=%s, isGroup=%s, name=%s, parentId=%s, pos=%s, price=%s, prodId=%s, "
               +"menuId=%s, use=%s, isStopped=%s, image=%s, fastCode=%s]",
               id, isGroup, name, parentId, pos, price, prodId, menuId, use, isStopped, image, fastCode);
    }


}
