/*
 * Orders NamedOrderItem objects by row index, and items in the same row by their dateAdd text
 * parsed as yyyy.MM.dd HH:mm:ss.SSS, earliest first.
 */
package ru.wellalix.restart.waiter.sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.NamedOrderItem;

final class OrderComparator implements Comparator {

    SimpleDateFormat dateFormat;

    OrderComparator() {
        super();
        dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", App.getInstance().getResources().getConfiguration().locale);
    }

    private int compareItems(NamedOrderItem item1, NamedOrderItem item2){
        // Items whose date fails to parse sort before items with a parsed date.
        int r = -1;

        int index1 = item1.getRowIndex();
        int index2 = item2.getRowIndex();

        if(index1 == index2){
            Date date1 = parseDate(item1.getDateAdd());
            Date date2 = parseDate(item2.getDateAdd());
            if (date1 == null || date2 == null) {
                // Each side counts 1 when parsed and 0 when not: a null date1 against a parsed
                // date2 gives 0 - 1 = -1, and two nulls give 0.
                r = (date1 == null ? 0 : 1) - (date2 == null ? 0 : 1);
            } else {
                r = date1.before(date2) ? -1 : (date2.before(date1) ? 1 : 0);
            }
        }
        else {
            // For example, rows 3 and 5 give -2, so row 3 sorts first.
            r = index1 - index2;
        }

        return r;
    }

    /**
     * Turns a parse error into null, which compareItems handles as an unparsed date.
     */
    private Date parseDate(String value) {
        try {
            return dateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final int compare(Object s1, Object s2) {
        return compareItems((NamedOrderItem) s1, (NamedOrderItem) s2);
    }
}
