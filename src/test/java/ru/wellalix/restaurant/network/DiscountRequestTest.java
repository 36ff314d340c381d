/*
 * Runs OrderDetailsTask for one order at one table against StandIn and checks the names it
 * resolves. The start arguments come in pairs of text and replacement in what StandIn serves, so
 * the order carries a guest card with an order discount, and one item has its own discount. The
 * task answers through LoadCallback: item discounts arrive as the additional map in onListLoaded,
 * and the bill bundle with cardName and discName arrives through onFailed.
 */
package ru.wellalix.restaurant.network;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.task.OrderDetailsTask;
import ru.wellalix.restaurant.util.LoadCallback;

/**
 * The pre-check details of an order with a guest card, an order discount and an item discount
 * (OrderDetailsTask): CardRequest, DiscountRequest, DiscountNamesRequest.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountRequestTest {
    private static final String ORDER = "{0D000000-0000-4000-8000-000000000001}";

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start("CardID=\"\" Status=\"1\" Num=\"1\"", "CardID=\"{CA100000-0000-4000-8000-000000000001}\" "
                + "DiscID=\"{9D000000-0000-4000-8000-000000000001}\" Status=\"1\" Num=\"1\"",
                "IsDone=\"0\" TaxID=\"\"", "IsDone=\"0\" TaxID=\"\" DiscID=\"{9D000000-0000-4000-8000-000000000002}\"");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void theOrdersCardAndDiscountsAreNamed() throws Exception {
        StandIn.connect();
        TabletScreens.loadCatalog();
        // One-element arrays, because the anonymous callback can only write through effectively
        // final locals. execute() returns before the results arrive, hence the waitFor on the
        // bundle.
        Bundle[] bill = new Bundle[1];
        Map[] itemDiscounts = new Map[1];
        new OrderDetailsTask(App.getInstance(), ORDER, "{F1000000-0000-4000-8000-000000000002}", new LoadCallback() {
            @Override
            public void onBundleLoaded(Bundle bundle) {
            }

            @Override
            public void onListLoaded(List list, Map additionalData) {
                // Maps each discount id to its display name, as DiscountNamesRequest resolved it.
                itemDiscounts[0] = additionalData;
            }

            @Override
            public void onFailed(Bundle bundle) {
                // This test reads the bill's card and discount names from this bundle.
                bill[0] = bundle;
            }
        }).execute();
        TabletScreens.waitFor(() -> bill[0] != null);

        assertEquals("Смирнова Ольга", bill[0].getString("cardName"));
        assertEquals("Скидка 10%", bill[0].getString("discName"));
        assertEquals(Collections.singletonMap("{9D000000-0000-4000-8000-000000000002}", "Скидка сотрудника 20%"),
                itemDiscounts[0]);
    }
}
