package ru.wellalix.restaurant.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.tasks.RightsCallback;
import ru.wellalix.restaurant.tasks.SaveCardTask;

/** What every request rests on (SoapRequest): the server addresses from the settings, and errors. */
@RunWith(RobolectricTestRunner.class)
public class SoapRequestTest {
    private static String standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.connect();
        standIn = AppPreferences.getInstance().getServiceAddress();
    }

    private static String loginError() {
        try {
            // The connection is fetched after the settings change, so it is built from the
            // addresses just set.
            new UserLoginRequest(App.getInstance().getServerConnection(), "1111").execute();
        } catch (RequestException e) {
            assertEquals(RequestErrorType.CONNECTION, e.getType());
            return e.getMessage();
        }
        // Reached only if execute returned normally; fail throws, so the return below it never
        // runs.
        fail("no error");
        return null;
    }

    @Test
    public void aDownMainServerFailsOverToTheAlternateOneWhenEnabled() throws Exception {
        // Nothing listens on a free port, so the main address refuses the connection.
        String down = "127.0.0.1:" + TabletScreens.freePort();
        AppPreferences.getInstance().setServiceAddress(down);
        AppPreferences.getInstance().setAltServiceAddress(standIn);
        // With the alternate address set but not enabled, the down main server gives the generic
        // server error and no failover happens.
        assertEquals(App.getInstance().getString(R.string.error_server_err), loginError());

        AppPreferences.getInstance().setAltServerEnabled(true);
        Bundle user = (Bundle) new UserLoginRequest(App.getInstance().getServerConnection(), "1111").execute();
        assertEquals(StandIn.IVANOV, user.getString("userId"));
        // the next request starts with the server that answered
        assertEquals(standIn, App.getInstance().getServerConnection().iterator().next());
    }

    @Test
    public void addressMistakesAreReportedAsConnectionErrors() throws Exception {
        AppPreferences.getInstance().setServiceAddress("");
        // An empty main address gives its own message before any connection is tried.
        assertEquals(App.getInstance().getString(R.string.error_adress_empty), loginError());
        AppPreferences.getInstance().setServiceAddress("127.0.0.1:99999");
        // Port 99999 lies above 65535, the highest TCP port, so it is reported as an invalid
        // address rather than a refused connection.
        assertEquals(App.getInstance().getString(R.string.err_invalid_server_adr), loginError());
    }

    @Test
    public void anErrorTheServerAnswersIsShownAsItsText() throws Exception {
        AppConfig taken = new AppConfig();
        taken.setBaseUrl("{CA100000-0000-4000-8000-0000000000AB}");
        taken.setLogin("Новая карта");
        // The value set with setServer, 1001, is the text the server's error repeats in the toast.
        taken.setServer("1001");
        List<String> outcome = new ArrayList<>();
        new SaveCardTask(App.getInstance(), taken, new RightsCallback() {
            @Override
            public void onSuccess() {
                outcome.add("saved");
            }

            @Override
            public void onFailure() {
                outcome.add("refused");
            }
        }).execute();
        // SaveCardTask completes asynchronously; waitFor polls until a callback has added an
        // outcome.
        TabletScreens.waitFor(() -> !outcome.isEmpty());

        assertEquals("refused", outcome.get(0));
        // The toast text doubles as the assertion message, so a failure shows what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("1001 уже есть"));
    }
}
