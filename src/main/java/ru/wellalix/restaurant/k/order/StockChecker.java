/*
 * Checks a server's stock reply against the quantities an order needs and builds a message for
 * every shortfall. The constructor takes a list of Pair objects whose first is a name passed to
 * getProductName and whose second is a Double count. Each "Item" element in the reply consumes the
 * next pair, so Items and pairs must come in the same order. check stores its message and verdict
 * in fields that getMessage and isValid read afterwards.
 */
package ru.wellalix.restaurant.k.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.util.XmlUtils;

/**
 * Выполняет проверку размещения заказа. Проверяет, достаточно ли осталось продуктов для
 * размещения заказа.
 */
public final class StockChecker implements Checker {

    private String message;
    private boolean valid;
    private Context context;
    /**
     * Shared by every check call and never reset, so a second check continues where the first
     * stopped. A reply with more Items than pairs makes next() throw NoSuchElementException, which
     * check does not catch.
     */
    private Iterator items;

    /**
     * Создаёт проверяльщика, использовавший переданный контекст для создания сообщений и
     * полученные результаты
     *
     * @param context Контекст
     * @param neededCounts результаты расчёта остатков
     */
    public StockChecker(final Context context, final List neededCounts) {
        this.context = context;
        items = neededCounts.iterator();
    }

    @Override
    public final String getMessage() {
        return message;
    }

    @Override
    public final boolean check(final String response) {
        XmlPullParser parser = Xml.newPullParser();
        StringBuilder messageBuilder = new StringBuilder();
        boolean isSuccess = true;
        try {
            parser.setInput(new StringReader(response));
            // Moves past START_DOCUMENT before the loop starts.
            parser.next();
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("Item".equals(parser.getName())) {
                        String errorMessage = parser.getAttributeValue("", "error");

                        Pair pair = (Pair) items.next();
                        double dbVal = XmlUtils.getDoubleAttribute(parser, "Count");
                        double stockTotal = XmlUtils.getDoubleAttribute(parser, "Total");
                        // Unboxes the Double and compares it exactly: a needed 2.0 against a Count
                        // of 2.0 passes, against 1.5 fails. The Item's own error text is used only
                        // when the counts match.
                        if (dbVal != (Double) pair.second) {
                            isSuccess = false;
                            Context ctx = context;
                            String name = (String) pair.first;
                            // Formats with the configured locale: the product name looked up by
                            // the pair's first value, then the Count and Total from the reply.
                            // Messages are appended one after another with no separator.
                            messageBuilder.append(String.format(ctx.getResources().
                                            getConfiguration().locale,
                                    ctx.getString(R.string.err_not_enough_product),
                                    RestaurantDao.create(DatabaseHelper.getInstance()).
                                            getProductName(name),
                                    dbVal, stockTotal));
                        } else if (!TextUtils.isEmpty(errorMessage)) {
                            messageBuilder.append(errorMessage);
                        }
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a malformed reply the check fails, and message keeps whatever was built before
            // the failure.
            e.printStackTrace();
            isSuccess = false;
        }
        message = messageBuilder.toString();
        valid = isSuccess;
        return isSuccess;
    }

    @Override
    public final Object isValid() {
        // Boxed as a Boolean, and false until check has run.
        return valid;
    }
}
