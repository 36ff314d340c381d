/*
 * Orders NamedOrderItem objects by their dateAdd text, earliest first, parsed with the pattern
 * yyyy.MM.dd HH:mm:ss.SSS in the app's current locale.
 */
package ru.wellalix.restart.waiter.sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Сравнение заказанных блюд по времени создания
 */
final class DateComparator implements Comparator {

    SimpleDateFormat dateFormat;

    DateComparator() {
        super();
        // Built once per comparator and reused for every compare call.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", App.getInstance().getResources().getConfiguration().locale);
    }

    private int compareDates(NamedOrderItem item1, NamedOrderItem item2){
        // An item whose date fails to parse sorts before items with a valid date; two such items are equal.
        int r = -1;

        try {
            Date date1 = dateFormat.parse(item1.getDateAdd());
            Date date2 = dateFormat.parse(item2.getDateAdd());
            // Before and after are both tested, so equal instants give 0.
            r = date1.before(date2) ? -1 : (date2.before(date1) ? 1 : 0);
        } catch (ParseException e) {
            e.printStackTrace();
            // Either parse may have failed, so each item is parsed again to learn which one it
            // was.
            boolean p1 = parses(item1);
            boolean p2 = parses(item2);
            r = (p1 == p2) ? 0 : (p1 ? 1 : -1);
        }

        return r;
    }

    private boolean parses(NamedOrderItem item) {
        try {
            dateFormat.parse(item.getDateAdd());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public final int compare(Object s1, Object s2) {
        return compareDates((NamedOrderItem) s1, (NamedOrderItem) s2);
    }
}
