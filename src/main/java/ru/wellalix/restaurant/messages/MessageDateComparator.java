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
        // If either date fails to parse, left is ordered before right.
        return -1;
    }

    @Override
    public final int compare(DisplayedMessage lhs, DisplayedMessage rhs) {
        return compareDates(lhs, rhs);
    }
}
