/*
 * Checks ReserveManager's queue of stock reservations against a ServerProcess started for each
 * test, watching the manager through its completed, failure-observer and failure listeners. The
 * first test edits the seed so the counted products are sold by weight. A first package completes,
 * and a count change larger than the stock fails. That failure holds back the same order line's
 * next package until dropFailed lets the queue drain. The second test sends a package for a
 * product the server does not know, expects a SERVER failure, and checks that retryFailed sends it
 * again. Singletons are dropped before the class and after each test, so every manager and login
 * starts fresh.
 */
package ru.wellalix.restart.waiter.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.stubs.server.ServerProcess;

/** S13: the order's stock reservation queue against the stand-in's stock. */
@RunWith(RobolectricTestRunner.class)
public class ReserveManagerTest {
    private static final String FRIES = "{D0000000-0000-4000-8000-000000000004}"; // stock 5
    private static final String LEMONADE = "{D0000000-0000-4000-8000-000000000007}"; // stock 2
    /**
     * Set only once a test starts its server, so tearDown closes it only when it exists.
     */
    private ServerProcess server;

    @BeforeClass
    public static void freshApp() throws Exception {
        PhoneScreens.dropSingletons();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        // Dropping singletons after each test keeps the manager returned by getInstance and the
        // login from carrying into the next test.
        PhoneScreens.dropSingletons();
    }

    /**
     * Builds an order line with a count of 1 for one product; its id is the key that enqueue
     * results, dropFailed and retryFailed are matched by.
     */
    private static NamedOrderItem item(String id, String prodId) {
        NamedOrderItem item = new NamedOrderItem();
        item.setId(id);
        item.setProdId(prodId);
        item.setCount(1);
        return item;
    }

    @Test
    public void reservesStockAndHoldsBackAFailedItemUntilDropped() throws Exception {
        // the two stock-counted products are sold by weight, so their stock is reserved
        int port = TabletScreens.freePort();
        // Adds IsWeight="1" to each seed product whose attributes read Type 1, Price 150 and an
        // empty Image, followed by Count.
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.xml").toPath()), StandardCharsets.UTF_8)
                .replace("Type=\"1\" Price=\"150\" Image=\"\" Count=", "Type=\"1\" IsWeight=\"1\" Price=\"150\" Image=\"\" Count=");
        // The edited seed goes to a temporary file, removed when the JVM exits, because
        // ServerProcess.start takes a path.
        File file = File.createTempFile("seed", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        server = ServerProcess.start(port, file.getAbsolutePath());
        TabletScreens.useServer(port);
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206");
        TabletScreens.loadCatalog();

        // Each test asks for the manager with its own key, so the two tests never share a queue.
        ReserveManager manager = ReserveManager.getInstance("{0D000000-0000-4000-8000-0000000000AA}");
        // Thread-safe lists, because the manager fills them asynchronously while the test thread
        // polls them through waitFor.
        List<ReservePackage> completed = new CopyOnWriteArrayList<>();
        List<ReserveFailure> failed = new CopyOnWriteArrayList<>();
        List<ReserveFailure> dropped = new CopyOnWriteArrayList<>();
        manager.addCompletedListener(completed::add);
        manager.addFailureObserver(failed::add);
        manager.addFailureListener(dropped::add);
        // Started only after the listeners are added, so no result can arrive before they are in
        // place.
        manager.start();
        PackageFactory factory = manager.getPackageFactory();

        NamedOrderItem fries = item("{0D100000-0000-4000-8000-0000000000A1}", FRIES);
        manager.enqueue(factory.newPackage(fries));
        TabletScreens.waitFor(() -> completed.size() == 1);
        assertEquals(fries.getId(), completed.get(0).getOrderItemId());

        // three lemonades from a stock of two: refused, and the item's later packages are skipped
        NamedOrderItem lemonade = item("{0D100000-0000-4000-8000-0000000000A2}", LEMONADE);
        // The change of -3 asks for three units, with the same negative sign the other
        // reservations here use when taking stock.
        manager.enqueue(factory.countChangePackage(lemonade, -3));
        manager.enqueue(factory.newPackage(lemonade));
        // Returns false while a failure is pending; completed is still 1 because the second
        // lemonade package was held back and never sent.
        assertFalse(manager.drainAndCheckFailures());
        assertEquals(1, failed.size());
        assertEquals(ReserveFailureCause.RESERVES, failed.get(0).getFailureCause());
        assertEquals(1, completed.size());

        // Dropping the line's failure notifies the failure listener once, and the queue can then
        // drain without failures.
        manager.dropFailed(lemonade.getId());
        assertEquals(1, dropped.size());
        assertTrue(manager.drainAndCheckFailures());
        // With limit -1, split keeps trailing empty pieces, so length - 1 is the exact count of
        // ReserveProdCount, here 2: the fries and the refused lemonade request. The held-back
        // package never reached the server.
        assertEquals(2, server.output().split("ReserveProdCount", -1).length - 1);
    }

    @Test
    public void aPackageTheServerRefusesIsSentAgainOnRetry() throws Exception {
        int port = TabletScreens.freePort();
        server = ServerProcess.start(port);
        TabletScreens.useServer(port);
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206");
        ReserveManager manager = ReserveManager.getInstance("{0D000000-0000-4000-8000-0000000000AB}");
        List<ReserveFailure> failed = new CopyOnWriteArrayList<>();
        manager.addFailureObserver(failed::add);
        manager.start();

        // a product that the server does not know: it answers with an error
        ReservePackage unknown = new ReservePackage(100, ReserveKind.NEW);
        unknown.setOrderItemId("{0D100000-0000-4000-8000-0000000000A3}");
        unknown.setReserves(Arrays.asList(new ProductReserve("{D0000000-0000-4000-8000-0000000000FF}", -1)));
        manager.enqueue(unknown);
        TabletScreens.waitFor(() -> failed.size() == 1);
        assertEquals(ReserveFailureCause.SERVER, failed.get(0).getFailureCause());

        // The retry sends the package again; the failure observer hears a second SERVER failure,
        // so failed grows to 2.
        manager.retryFailed(unknown.getOrderItemId());
        TabletScreens.waitFor(() -> failed.size() == 2);
        // The line is still failing after the retry, so draining reports false.
        assertFalse(manager.drainAndCheckFailures());
    }
}
