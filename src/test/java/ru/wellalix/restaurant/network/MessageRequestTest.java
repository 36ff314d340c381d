package ru.wellalix.restaurant.network;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.messages.MessageReadTask;
import ru.wellalix.restaurant.messages.MessagesFetchTask;
import ru.wellalix.restaurant.model.MessageItem;
import ru.wellalix.restaurant.model.RequestMessage;

/** Messages of a waiter as MessageService fetches them (MessageRequest) and marks one read (MsgItemStatusRequest). */
@RunWith(RobolectricTestRunner.class)
public class MessageRequestTest {
    /**
     * Ids of the two seeded messages, as the server returns them from getId.
     */
    private static final String BILL_PLEASE = "{3E000000-0000-4000-8000-000000000001}";
    private static final String LEMONADE_LOW = "{3E000000-0000-4000-8000-000000000002}";

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /** Message id -> status of each addressee's item, as the server has them. */
    private static Map<String, String> statuses(Selector connection, String userId) throws RequestException {
        Map<String, String> statuses = new HashMap<>();
        // execute returns Object; the cast assumes a list of RequestMessage, and 3 is passed as
        // MessageRequest's third argument.
        for (RequestMessage message : (List<RequestMessage>) new MessageRequest(connection, userId, 3).execute()) {
            StringBuilder items = new StringBuilder();
            for (MessageItem item : message.getMessageItems()) {
                // Each item is tagged by comparing its addressee with userId, then its status; a
                // message this user has read that is still new for another addressee becomes "mine
                // READ other NEW".
                items.append(item.getDstUserId().equals(userId) ? "mine " : "other ").append(item.getStatus()).append(' ');
            }
            // trim drops the trailing space left by the last append; a repeated message id would
            // overwrite the earlier entry.
            statuses.put(message.getId(), items.toString().trim());
        }
        return statuses;
    }

    @Test
    public void theWaitersMessagesArriveAndOneIsMarkedReadOnTheServer() throws Exception {
        Selector connection = StandIn.connect();
        List<Object> results = new ArrayList<>();
        // "1111" is the password connect logs IVANOV in with; success adds the fetched list to
        // results and failure adds an "error" text.
        new MessagesFetchTask(App.getInstance(), StandIn.IVANOV, "1111", AppPreferences.getInstance().getDaysForMessage(),
                (Object added) -> results.add(added), (Object error) -> results.add("error " + error)).run();
        // The first result is the fetched list: two messages for IVANOV.
        assertEquals(2, ((List) results.get(0)).size());
        // Read straight from the server as PETROVA, who has one message.
        assertEquals(1, statuses(connection, TabletScreens.PETROVA).size());

        new MessageReadTask(App.getInstance(), LEMONADE_LOW, "1111", StandIn.IVANOV,
                (Object id) -> results.add(id), (Object error) -> results.add("error " + error)).run();
        // The read task reports the id it marked through its success callback, right after the
        // fetched list.
        assertEquals(LEMONADE_LOW, results.get(1));
        Map<String, String> statuses = statuses(connection, StandIn.IVANOV);
        // Only the marked message changes, and only for this addressee: the other message stays
        // NEW.
        assertEquals("mine NEW", statuses.get(BILL_PLEASE));
        assertEquals("mine READ other NEW", statuses.get(LEMONADE_LOW));
    }
}
