/*
 * Holds the lists produced by one synchronization, one list per kind of data, each set and read
 * through a plain getter and setter pair. Every list starts as the shared immutable empty list. A
 * getter therefore returns an empty list rather than null for any kind that was never set, as long
 * as no setter was given null.
 */
package ru.wellalix.restaurant.network;

import java.util.Collections;
import java.util.List;

public final class SyncResult {
    /**
     * The lists are raw, so element types are not checked here; the defaults are immutable, so
     * adding to one before a setter replaces it throws UnsupportedOperationException.
     */
    private List products = Collections.emptyList();
    private List tables = Collections.emptyList();
    private List reservations = Collections.emptyList();
    private List objects = Collections.emptyList();
    private List modGroups = Collections.emptyList();
    private List mods = Collections.emptyList();
    private List menus = Collections.emptyList();
    private List areas = Collections.emptyList();
    private List printers = Collections.emptyList();
    private List users = Collections.emptyList();

    public List getTables() {
        return tables;
    }

    public void setTables(List tables) {
        this.tables = tables;
    }

    public List getAreas() {
        return areas;
    }

    public void setAreas(List areas) {
        this.areas = areas;
    }

    public List getMenus() {
        return menus;
    }

    public void setMenus(List menus) {
        this.menus = menus;
    }

    public List getModGroups() {
        return modGroups;
    }

    public void setModGroups(List modGroups) {
        this.modGroups = modGroups;
    }

    public List getMods() {
        return mods;
    }

    public void setMods(List mods) {
        this.mods = mods;
    }

    public List getObjects() {
        return objects;
    }

    public void setObjects(List objects) {
        this.objects = objects;
    }

    public List getProducts() {
        return products;
    }

    public void setProducts(List products) {
        this.products = products;
    }

    public List getReservations() {
        return reservations;
    }

    public List getUsers() {
        return users;
    }

    public void setUsers(List users) {
        this.users = users;
    }

    public List getPrinters() {
        return printers;
    }

    public void setReservations(List reservations) {
        this.reservations = reservations;
    }

    public void setPrinters(List printers) {
        this.printers = printers;
    }

    @Override
    public String toString() {
        // Only menus, products, mod groups, mods, users, areas and objects are printed; tables,
        // reservations and printers are left out of the text.
        return "Result " +
                "[menuesList=" + menus +
                ", productsList=" + products +
                ", modGrpsList=" + modGroups +
                ", modsList=" + mods +
                ", usersList=" + users +
                ", areasList=" + areas +
                ", objectsList=" + objects + "]";
    }
}
