/*
 * Checks RestaurantDao's message store against the messages StandIn serves Иванов. setUp fetches
 * them once with MessageRequest, covering the number of days set in AppPreferences, and builds a
 * new DAO. syncMessages stores a list and returns only the messages it had not stored before. What
 * is stored is read back through getMessagesForUser via shown(), which reduces each message to "id
 * STATUS" and sorts the strings.
 */
package ru.wellalix.restaurant.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.model.DisplayedMessage;
import ru.wellalix.restaurant.model.RequestMessage;
import ru.wellalix.restaurant.network.MessageRequest;
import ru.wellalix.restaurant.network.StandIn;

/** The messages MessagesFetchTask fetches, synced into the store, listed per user and marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    private static final String BILL = "{3E000000-0000-4000-8000-000000000001}";
    private static final String LEMONADE = "{3E000000-0000-4000-8000-000000000002}";

    private RestaurantDao dao;
    /**
     * Server order is BILL first, then LEMONADE; the subList calls below depend on that order.
     */
    private List<RequestMessage> fromServer;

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
        Selector connection = StandIn.connect();
        fromServer = (List<RequestMessage>) new MessageRequest(connection, StandIn.IVANOV,
                AppPreferences.getInstance().getDaysForMessage()).execute();
        dao = RestaurantDao.create(DatabaseHelper.getInstance());
    }

    @Test
    public void messagesAreSyncedListedPerUserAndMarkedRead() {
        // Both messages are new on the first sync, so both come back.
        assertEquals(2, dao.syncMessages(fromServer).size());

        assertEquals(Arrays.asList(BILL + " NEW", LEMONADE + " NEW"), shown(StandIn.IVANOV));
        // the message to both waiters is stored with both recipients
        assertEquals(Collections.singletonList(LEMONADE + " NEW"), shown(TabletScreens.PETROVA));
        // Marking LEMONADE read changes only its status; BILL stays NEW.
        dao.markMessageRead(LEMONADE);
        assertEquals(Arrays.asList(BILL + " NEW", LEMONADE + " READ"), shown(StandIn.IVANOV));
    }

    @Test
    public void aSyncReportsOnlyMessagesNotStoredBeforeAndKeepsWhatTheServerSent() {
        // BILL alone is new the first time. A full sync then reports only LEMONADE, and a third
        // sync reports nothing, so a message already stored is never reported twice.
        assertEquals(Collections.singletonList(BILL), ids(dao.syncMessages(fromServer.subList(0, 1))));
        assertEquals(Collections.singletonList(LEMONADE), ids(dao.syncMessages(fromServer)));
        assertEquals(0, dao.syncMessages(fromServer).size());

        // After a sync with only LEMONADE, BILL is gone from Иванов's list: the store follows the
        // latest list the server sent rather than adding to it.
        dao.syncMessages(fromServer.subList(1, 2));
        assertEquals(Collections.singletonList(LEMONADE + " NEW"), shown(StandIn.IVANOV));
    }

    private List<String> shown(String userId) {
        List<String> shown = new ArrayList<>();
        for (DisplayedMessage message : dao.getMessagesForUser(userId)) {
            shown.add(message.getId() + " " + message.getStatus());
        }
        // Sorted so the assertions don't depend on the order the store returns.
        Collections.sort(shown);
        return shown;
    }

    /**
     * Ids in the order syncMessages returned them.
     */
    private static List<String> ids(List<RequestMessage> messages) {
        List<String> ids = new ArrayList<>();
        for (RequestMessage message : messages) {
            ids.add(message.getId());
        }
        return ids;
    }
}
