/*
 * Carries one table record: its id, name, the id and name of its area, seats, number and an active
 * flag. Callers fill it through setters, and the sync code reads it through getSyncKey and
 * getSyncValue, which pair id with label.
 */
package ru.wellalix.restaurant.model;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

/**
 * Объект зоны (стол). Fields are package-private because AreaObject2.toString reads them
 * directly. equals and hashCode cover every field except label.
 */
public class AreaObject implements SyncStatusSource {

    boolean active;
    String id, name, areaId, areaName;
    /**
     * Private, unlike the fields above, so only the getters expose seats and num.
     */
    private int seats, num;
    /**
     * Stamp of the object on the server; the sync value.
     */
    private String label;

    /**
     * The sync key is the object id and the sync value is its stamp.
     */
    @Override
    public String getSyncKey() {
        // A null id gives a null key.
        return id;
    }

    @Override
    public String getSyncValue() {
        // Stays null until setLabel is called; nothing else in the class reads label.
        return label;
    }

    public void setActive(boolean active) {
        this.active=active;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setId(String id) {
        this.id=id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name=name;
    }

    public String getName() {
        return this.name;
    }

    public void setAreaId(String areaId) {
        this.areaId=areaId;
    }

    public String getAreaId() {
        return this.areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName=areaName;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public void setSeats(int seats) {
        this.seats=seats;
    }

    public int getSeats() {
        return this.seats;
    }

    public void setNum(int num) {
        this.num=num;
    }

    public int getNum() {
        return this.num;
    }

    public void setLabel(String label) {
        this.label=label;
    }

    @Override
    public int hashCode() {

        final int prime=31;

        int result=1;

        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; with active
        // false, the first step gives 31*1+1237 = 1268.
        result=prime*result+(active?1231:1237);

        // A null field adds 0, so the hash never throws on missing values.
        result=prime*result+((areaId==null)?0:areaId.hashCode());

        result=prime*result+((areaName==null)?0:areaName.hashCode());

        result=prime*result+((id==null)?0:id.hashCode());

        result=prime*result+((name==null)?0:name.hashCode());

        result=prime*result+num;

        result=prime*result+seats;

        // Int overflow in the multiplications wraps silently, which does no harm to a hash.
        return result;

    }

    @Override
    public boolean equals(Object obj) {

        if (this==obj)return true;

        if (obj==null)return false;

        // Needs an exact class match, so an instance of a subclass never equals a plain
        // AreaObject, even with the same fields.
        if (getClass()!=obj.getClass())return false;

        AreaObject other=(AreaObject)obj;

        if (active!=other.active) return false;

        // Two nulls count as equal; null against a value does not.
        if (areaId==null) {

            if (other.areaId!=null) return false;

        }
        else if (!areaId.equals(other.areaId)) return false;

        if (areaName==null) {

            if (other.areaName!=null) return false;

        }
        else if (!areaName.equals(other.areaName)) return false;

        if (id==null) {

            if (other.id!=null) return false;

        }
        else if (!id.equals(other.id)) return false;

        if (name==null) {

            if (other.name!=null) return false;

        }
        else if (!name.equals(other.name)) return false;

        if (num!=other.num) return false;

        if (seats!=other.seats) return false;

        return true;

    }

    @Override
    public String toString() {
        // Prints seven fields, and label is not among them.
        return String.format("AreaObject [active=%s, areaID=%s, areaName=%s, id=%s, name=%s, seats=%s, num=%s]",
                                active, areaId, areaName, id, name, seats, num);
    }
}
