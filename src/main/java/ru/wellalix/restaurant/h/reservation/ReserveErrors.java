/*
 * Builds a text listing the products whose reserved amount differs from the requested amount.
 * Requested amounts are keyed by product id from the item pairs. Each reserved entry is then
 * looked up in that map by its title, and each mismatch for a product known to the database adds
 * one formatted line.
 */
package ru.wellalix.restaurant.h.reservation;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.model.Product;

public final class ReserveErrors {

    public static String buildErrorMessage(RestaurantDao database, List items, List reservedItems) {
        HashMap reservedMap = new HashMap<>();

        // If two pairs share an id, the later pair overwrites the earlier one.
        for (Pair pair : (List<Pair>) items) {
            reservedMap.put(pair.first, pair.second);
        }

        StringBuilder message = new StringBuilder();

        for (PaymentDetail item : (List<PaymentDetail>) reservedItems) {
            double expected = (Double) reservedMap.get(item.getTitle());

            // Double.compare treats any difference as a mismatch. For example, requested 2.0
            // against reserved 1.0 gives a non-zero result, and a line is added for that product.
            int comparison = Double.compare(item.getAmount(), (Double) reservedMap.get(item.getTitle()));
            if (comparison != 0) {
                Product product = database.getProduct(item.getTitle());
                // Mismatches for products missing from the local database are left out of the
                // message.
                if (product != null) {
                    // The requested amount is negated for display, so a request of 2.0 is shown as
                    // -2.0.
                    message.append(String.format(App.getInstance().getString(R.string.reserver_error_4),
                            1,
                            product.getTitle(), -expected, item.getPaid()
                    ));
                }
            }
        }

        return message.toString();
    }
}
