/*
 * Orders Order objects by parsing their time stamp strings with one fixed pattern and comparing
 * the resulting dates in reverse.
 */
package ru.wellalix.restaurant.e.b.sorting;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import ru.wellalix.restaurant.model.Order;

// Sorts by time stamp, newest first; orders with an unparsable time stamp sort last
final class DateTimeComparator implements Comparator<Order> {
    private final SimpleDateFormat dateFormat;

    DateTimeComparator() {
        // Parsing uses the system locale, and a string whose start does not match the pattern
        // becomes null through parseOrNull.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Resources.getSystem().getConfiguration().locale);
    }

    private int compareDates(Order first, Order second) {
        final Date firstDate = parseOrNull(first.getTimeStamp());
        final Date secondDate = parseOrNull(second.getTimeStamp());

        if (firstDate == null || secondDate == null) {
            // If only the first date is unparsable the result is 1, if only the second is
            // unparsable it is -1, and if both are it is 0, so unparsable entries tie with each
            // other.
            return firstDate == null ? (secondDate == null ? 0 : 1) : -1;
        }

        // The arguments are swapped so that a later date gives a negative result and sorts first.
        return secondDate.compareTo(firstDate);
    }

    private Date parseOrNull(String timeStamp) {
        try {
            return dateFormat.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int compare(Order first, Order second) {
        return compareDates(first, second);
    }
}
