/*
 * Holds a modifier group's id, name, lower and upper counts, a current count, a modifier list and
 * a range flag. Equality and hashing cover every field and compare the three double counts by
 * their bit patterns.
 */
package ru.wellalix.restaurant.model;

import java.util.List;

/**
 * Группы модификаторов для списка модификаторов
 */
public final class ModGroup {

    private String id;
    /**
     * count starts at 0, and minCount and maxCount default to 0.0 by the language; nothing here
     * checks that count lies between them or that minCount is at most maxCount.
     */
    private double minCount,maxCount,count=0;
    private String name;
    private List modsList;
    private boolean useRange;

    @Override
    public int hashCode() {
        final int prime=31;
        int result=1;
        long temp;
        temp=Double.doubleToLongBits(count);
        // Each double is folded to an int the way Double.hashCode does it: for count 2.0 the bits
        // are 0x4000000000000000, the XOR with the high half gives 0x4000000040000000, and the
        // cast keeps 0x40000000.
        result=prime*result+(int)(temp^(temp>>>32));
        result=prime*result+((id==null)?0:id.hashCode());
        temp=Double.doubleToLongBits(maxCount);
        result=prime*result+(int)(temp^(temp>>>32));
        temp=Double.doubleToLongBits(minCount);
        result=prime*result+(int)(temp^(temp>>>32));
        result=prime*result+((modsList==null)?0:modsList.hashCode());
        result=prime*result+((name!=null)?name.hashCode():0);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result=prime*result+(useRange?1231:1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this==obj)return true;

        if (obj==null)return false;

        if (getClass()!=obj.getClass())return false;

        ModGroup other=(ModGroup)obj;

        // Because the comparison is bitwise, NaN equals NaN but 0.0 and -0.0 are unequal, which
        // keeps equals consistent with the hash above.
        if (Double.doubleToLongBits(count)!=Double.doubleToLongBits(other.count)) return false;

        if (id==null) {

            if (other.id!=null) return false;

        }
        else if (!id.equals(other.id)) return false;

        if (Double.doubleToLongBits(maxCount)!=Double.doubleToLongBits(other.maxCount)) return false;
        if (Double.doubleToLongBits(minCount)!=Double.doubleToLongBits(other.minCount)) return false;

        // A null list equals only another null list; otherwise List.equals compares the elements
        // in order.
        if (modsList==null) {

            if (other.modsList!=null) return false;

        }
        else if (!modsList.equals(other.modsList)) return false;

        if (name==null) {

            if (other.name!=null) return false;

        }
        else if (!name.equals(other.name)) return false;

        if (useRange!=other.useRange) return false;

        return true;

    }

    @Override
    public String toString() {
        return "FullModGrp [id=" + id + ", minCount=" + minCount
                + ", maxCount=" + maxCount + ", name=" + name + ", useRange="
                + useRange + ", modsList=" + modsList + ", count=" + count + "]";
    }

    public void setId(String id) {
        this.id=id;
    }

    public String getId() {
        return this.id;
    }

    public void setMinCount(double minCount) {
        this.minCount=minCount;
    }

    public double getMinCount() {
        return this.minCount;
    }

    public void setMaxCount(double maxCount) {
        this.maxCount=maxCount;
    }

    public double getMaxCount() {
        return this.maxCount;
    }

    public void setName(String name) {
        this.name=name;
    }

    public String getName() {
        return this.name;
    }

    public void setModsList(List modsList) {
        this.modsList=modsList;
    }

    public List getModsList() {
        return this.modsList;
    }

    public void setUseRange(boolean useRange) {
        this.useRange=useRange;
    }

    public boolean isUseRange() {
        return this.useRange;
    }

    public void setCount(double count) {
        this.count=count;
    }

    public double getCount() {
        return this.count;
    }

}
