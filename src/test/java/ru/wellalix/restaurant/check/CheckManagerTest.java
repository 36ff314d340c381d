package ru.wellalix.restaurant.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.network.StandIn;

/** The availability check before an order opens (CheckManager, CheckTask), as the orders screens ask for it. */
@RunWith(RobolectricTestRunner.class)
public class CheckManagerTest {
    private static final String ORDER = "{0D000000-0000-4000-8000-000000000001}";
    /**
     * Synchronized because the callbacks may add entries from another thread while the test thread
     * reads the size.
     */
    private final List<String> told = Collections.synchronizedList(new ArrayList<>());
    /**
     * onError records its message, and the other callbacks record a fixed word, so each check
     * yields a two-entry list such as [started, completed].
     */
    private final CheckListener screen = new CheckListener() {
        @Override
        public void onError(String message) {
            told.add(message);
        }

        @Override
        public void onCompleted() {
            told.add("completed");
        }

        @Override
        public void onStarted() {
            told.add("started");
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /** OrdersPresenter.openOrder, or with precheck the check before a precheck; what the screen was told. */
    private List<String> check(boolean precheck) throws InterruptedException {
        // Cleared first so that entries from the previous check do not count toward the two
        // awaited.
        told.clear();
        CheckController check = App.getInstance().getOrderService();
        check.setListener(screen);
        if (precheck) {
            check.startPrecheck(ORDER);
        } else {
            check.startCheck(ORDER, false);
        }
        // Two callbacks are awaited, a start and a result; a copy is returned so the next clear
        // leaves it intact.
        TabletScreens.waitFor(() -> told.size() == 2);
        return new ArrayList<>(told);
    }

    @Test
    public void anOrderOpensOnlyOverWiFiAndForAWaiterTheServerStillKnows() throws Exception {
        StandIn.connect();
        assertEquals(Arrays.asList("started", "completed"), check(false));

        // the back office dismisses Иванов: no order opens for him, a precheck does not ask
        StandIn.update("update tb_User set ObjActive = 0 where ObjID = '" + StandIn.IVANOV + "'");
        assertEquals(Arrays.asList("started", App.getInstance().getString(R.string.msg_ivalid_pass)), check(false));
        assertEquals(Arrays.asList("started", "completed"), check(true));

        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi entry is replaced with a disconnected one, and with that entry the
        // precheck reports the no-Wi-Fi error.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(Arrays.asList("started", App.getInstance().getString(R.string.err_no_wi_fi)), check(true));
    }
}
