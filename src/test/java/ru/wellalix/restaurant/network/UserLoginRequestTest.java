/*
 * Tests password login through AuthManager, a shared singleton, with a listener that pushes each
 * result into a blocking queue. setUp reconnects, loads the catalogue, resets the manager and
 * attaches the listener. tearDown resets it again, so the next test does not inherit the attached
 * listener. login starts one login and waits up to 20 seconds for the next result: a Bundle on
 * success or the error text on failure.
 */
package ru.wellalix.restaurant.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.auth.AuthListener;
import ru.wellalix.restaurant.auth.AuthManager;
import ru.wellalix.stubs.server.ServerProcess;

/** Login by password as LoginActivity starts it: AuthManager runs RightsLoader (UserLoginRequest, roles, rights). */
@RunWith(RobolectricTestRunner.class)
public class UserLoginRequestTest {
    /**
     * One queue per test instance; results are taken in arrival order, one per login call.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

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
        TabletScreens.loadCatalog();
        // Reset before attach, so the manager starts without state or listeners left by a previous
        // test.
        AuthManager.INSTANCE.reset();
        AuthManager.INSTANCE.attach(new AuthListener() {
            @Override
            public void onLoggedIn(Bundle result) {
                results.add(result);
            }

            @Override
            public void onLoginError(String error) {
                results.add(error);
            }
        });
    }

    @After
    public void tearDown() {
        AuthManager.INSTANCE.reset();
    }

    private Object login(String password) throws InterruptedException {
        AuthManager.INSTANCE.login(password);
        // poll returns null on timeout, so a missing answer fails the caller at its next
        // dereference or comparison.
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void passwordLogsInWithTheWaitersRightsAndAWrongOneIsRefused() throws Exception {
        Bundle user = (Bundle) login("1111");
        assertTrue(user.getBoolean("userExists"));
        assertEquals(StandIn.IVANOV, user.getString("userId"));
        assertEquals("Иванов Иван", user.getString("userName"));
        // containsAll accepts extra rights, so only the three rights connect granted must be
        // present.
        assertTrue(Arrays.asList(user.getStringArray("rights")).containsAll(Arrays.asList("2", "222", "226")));

        Bundle cashier = (Bundle) login("3333");
        // The 3333 user logs in but is not given right 2.
        assertFalse(Arrays.asList(cashier.getStringArray("rights")).contains("2"));
        assertFalse(((Bundle) login("9999")).getBoolean("userExists"));
        // Neither password finds a user, and the answer is still a Bundle with userExists false,
        // not an error text.
        assertFalse(((Bundle) login("4444")).getBoolean("userExists"));
        // a quote in the password cannot change the server's condition
        assertFalse(((Bundle) login("x' OR '1' = '1")).getBoolean("userExists"));
    }

    @Test
    public void aServerBelowTheMinimumVersionIsRefused() throws Exception {
        // A second server on its own port, separate from the one the class started.
        int port = TabletScreens.freePort();
        // Set just before this server starts and cleared in finally, so later starts in the same
        // JVM are unaffected even when an assertion fails.
        System.setProperty("server.version", "0.9");
        try (ServerProcess old = ServerProcess.start(port)) {
            TabletScreens.useServer(port);
            String min = App.getInstance().getString(R.string.min_version);
            // The expected error is formatted with the minimum version from resources.
            assertEquals(App.getInstance().getString(R.string.err_old_service, min), login("1111"));
        } finally {
            System.clearProperty("server.version");
        }
    }
}
