/*
 * Extends a menu item into a tree node with a parent link, child and item lists, an expanded flag,
 * a second name, styled text, an index and a free-price flag. Equality is inherited, so nodes
 * match by id only. The shared comparator orders nodes by position and then by name.
 */
package ru.wellalix.restaurant.model;

import android.text.Spanned;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class MenuNode extends MenuItem2 {

    private boolean expanded;
    /**
     * Both lists start as empty LinkedLists, so the getters return null only if a setter was given
     * null.
     */
    private List children=new LinkedList(),items=new LinkedList();
    private MenuNode parent=null;
    private String name2;
    public final static Comparator comparator = MenuNodeComparator.getInstance();
    private Spanned text=null;
    private int index=-1;
    private boolean freePrice;

    public void setFreePrice(boolean val) {
        this.freePrice=val;
    }

    public void setIndex(int val) {
        this.index=val;
    }

    public void setText(Spanned val) {
        this.text=val;
    }

    public void setName2(String val) {
        this.name2=val;
    }

    public void setChildren(List val) {
        this.children=val;
    }

    public void setParent(MenuNode val) {
        this.parent=val;
    }

    public void setExpanded(boolean val) {
        this.expanded=val;
    }

    public void setItems(List val) {
        this.items=val;
    }

    public List getChildren() {
        return this.children;
    }

    public List getItems() {
        return this.items;
    }

    public String getName2() {
        return this.name2;
    }

    public Spanned getText() {
        return this.text;
    }

    public int getIndex() {
        return this.index;
    }

}
