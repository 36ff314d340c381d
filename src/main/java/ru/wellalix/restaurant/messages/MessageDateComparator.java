package ru.wellalix.restaurant.messages;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

import ru.wellalix.restaurant.model.DisplayedMessage;

/**
 * Компаратор для сообщений. Отсортируют сообщения по времени создания,
 * начиная с самых свежих
 */
public final class MessageDateComparator implements Comparator<DisplayedMessage> {

    /**
     * Both dates must match MessagesLoader.dateFormat, yyyy.MM.dd HH:mm:ss.SSS.
     */
    private static int compareDates(DisplayedMessage left, DisplayedMessage right) {
        try {
            Date leftDate = MessagesLoader.dateFormat.parse(left.getDate());
            Date rightDate = MessagesLoader.dateFormat.parse(right.getDate());

            // Arguments are swapped so the later date sorts first.
            return rightDate.compareTo(leftDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A message whose date fails to parse is ordered after one with a parsed date; two such
        // messages are equal.
        return (parses(left) ? 0 : 1) - (parses(right) ? 0 : 1);
    }

    private static boolean parses(DisplayedMessage message) {
        try {
            MessagesLoader.dateFormat.parse(message.getDate());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public final int compare(DisplayedMessage lhs, DisplayedMessage rhs) {
        return compareDates(lhs, rhs);
    }
}
