/*
 * Singleton comparator for MenuNode that sorts by getPos, then by getName. Because setPos maps 0
 * to 9999999, nodes set to position 0 fall after all others, and nodes with tied positions need
 * non-null names.
 */
package ru.wellalix.restaurant.model;

import java.util.Comparator;

final class MenuNodeComparator implements Comparator {

    private final static MenuNodeComparator instance=new MenuNodeComparator();

    private MenuNodeComparator() {

    }

    public static Comparator getInstance() {
        return instance;
    }

    // By position, then by name
    public int compare(MenuNode obj1, MenuNode obj2) {

        int diff=obj1.getPos()-obj2.getPos();

        return (diff==0?obj1.getName().compareTo(obj2.getName()):diff);

    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compare((MenuNode)obj1,(MenuNode)obj2);
    }

}
