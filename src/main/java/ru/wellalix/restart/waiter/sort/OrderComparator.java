package ru.wellalix.restart.waiter.sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Orders items by row index, and items with the same index by add date.
 */
final class OrderComparator implements Comparator {

    SimpleDateFormat dateFormat;

    OrderComparator() {
        super();
        dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", App.getInstance().getResources().getConfiguration().locale);
    }

    private int compareItems(NamedOrderItem item1, NamedOrderItem item2){
        // Stays -1 when either date fails to parse, whatever order the items come in.
        int r = -1;

        int index1 = item1.getRowIndex();
        int index2 = item2.getRowIndex();

        if(index1 == index2){
            try {
                Date date1 = dateFormat.parse(item1.getDateAdd());
                Date date2 = dateFormat.parse(item2.getDateAdd());
                r = date1.before(date2) ? -1 : (date2.before(date1) ? 1 : 0);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else {
            // Only the sign matters, e.g. indexes 3 and 5 give -2.
            r = index1 - index2;
        }

        return r;
    }

    @Override
    public final int compare(Object s1, Object s2) {
        return compareItems((NamedOrderItem) s1, (NamedOrderItem) s2);
    }
}
