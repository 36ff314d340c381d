/*
 * Runs MessageService under Robolectric's ServiceController against StandIn and watches the
 * NotificationManager shadow for what it posts. The service is started with an intent that carries
 * the waiter's id under "user id". TabletScreens.waitFor polls until the background fetch has
 * posted a notice. One test sends the wearable action's saved intent back into the same service;
 * the other restarts the service for another waiter and waits past a polling round, checking that
 * the first waiter's messages are not announced again.
 */
package ru.wellalix.restaurant.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.StandIn;

/**
 * Message polling (MessageService, MessagesFetchTask, NewMessagesHandler): the waiter's new messages
 * stored and announced, and the watch's "Прочитано" (READ_MESSAGE). The message list and marking
 * one read are MessageListActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void newMessagesAreStoredAndAnnouncedAndTheReadActionDismissesTheNotice() throws Exception {
        StandIn.connect();
        // LoginActivity starts the service for the waiter who logged in
        Intent start = new Intent(App.getInstance(), MessageService.class).putExtra("user id", StandIn.IVANOV);
        // create() followed by startCommand with start id 1; later commands reuse this controller
        // with id 2, as a second start of a running service would.
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        TabletScreens.waitFor(() -> shadowOf(notices).size() == 1);
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        // The messages are stored before the notice is checked, so the notice's count matches what
        // is in the store.
        assertEquals(2, dao.getMessagesForUser(StandIn.IVANOV).size());
        Notification notice = shadowOf(notices).getNotification(0);
        // The expected text is the count string resource formatted with 2, the number of messages
        // stored for Иванов.
        assertEquals(String.format(App.getInstance().getString(R.string.notification_new_messages_count), 2),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The first wearable action is the read action. Its PendingIntent's saved intent goes back
        // to the service as a new start command, which clears the notice but keeps both messages
        // stored.
        NotificationCompat.Action read = new NotificationCompat.WearableExtender(notice).getActions().get(0);
        assertEquals("Прочитано", read.getTitle().toString());
        service.withIntent(shadowOf(read.getActionIntent()).getSavedIntent()).startCommand(0, 2);
        assertEquals(0, shadowOf(notices).size());
        assertEquals(2, dao.getMessagesForUser(StandIn.IVANOV).size());
        service.destroy();
    }

    @Test
    public void aNewLoginStopsFetchingThePreviousWaitersMessages() throws Exception {
        StandIn.connect();
        AppPreferences.getInstance().setUpdatePeriod(15); // the shortest period the settings allow
        Intent start = new Intent(App.getInstance(), MessageService.class).putExtra("user id", StandIn.IVANOV);
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        TabletScreens.waitFor(() -> shadowOf(notices).size() == 1);

        // back to the login screen without logging out (LoginActivity starts the service again): Петрова logs in
        service.withIntent(new Intent(start).putExtra("user id", TabletScreens.PETROVA)).startCommand(0, 2);
        // The wait ends once the newest notice shows Петрова's message, so the switch has taken
        // effect before the sleep begins.
        TabletScreens.waitFor(() -> "Лимонад заканчивается".equals(text(shadowOf(notices).getNotification(0))));
        Thread.sleep(16000); // past the next round
        // Иванов's "Гости за столом 3 просят счёт" is not fetched again and announced to her
        assertEquals("Лимонад заканчивается", text(shadowOf(notices).getNotification(0)));
        service.destroy();
    }

    /**
     * String.valueOf turns an absent text into "null" instead of throwing, so the waiting lambda
     * can poll safely.
     */
    private static String text(Notification notice) {
        return String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
