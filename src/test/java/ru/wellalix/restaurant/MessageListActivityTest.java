package ru.wellalix.restaurant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.messages.MessageService;
import ru.wellalix.stubs.server.ServerProcess;

/** T23: the message list, and marking a message read. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @BeforeClass
    public static void dropEarlierSingletons() throws Exception {
        TabletScreens.dropSingletons();
    }

    @After
    public void dropSingletons() throws Exception {
        TabletScreens.dropSingletons();
    }

    @Test
    public void listsTheWaitersMessagesAndMarksOneRead() throws Exception {
        int port = TabletScreens.freePort();
        try (ServerProcess server = ServerProcess.start(port)) {
            TabletScreens.useServer(port);
            // Stores the login state LoginActivity would leave, with right "2" only.
            TabletScreens.loginAs(TabletScreens.IVANOV, "1111", "2");
            // LoginActivity starts the service for the user; its first fetch stores the messages.
            Intent start = new Intent(App.getInstance(), MessageService.class).putExtra("user id", TabletScreens.IVANOV);
            // startCommand(0, 1) passes no flags and start id 1.
            ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);
            RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
            // The activity is built only after both messages are in the database, so its first
            // load sees them.
            TabletScreens.waitFor(() -> dao.getMessagesForUser(TabletScreens.IVANOV).size() == 2);
            // Without this registration Robolectric's bindService has no binder to hand the
            // activity; here it receives the binder of the service created above.
            shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
                    new ComponentName(App.getInstance(), MessageService.class), service.get().onBind(start));

            MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
            ListView list = activity.getListView();
            TabletScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            List<String> texts = new ArrayList<>();
            // Texts are gathered first because the row order is not asserted, only that both
            // messages appear.
            for (int i = 0; i < 2; i++) {
                texts.add(((TextView) row(list, i).findViewById(R.id.label_message_text)).getText().toString());
            }
            assertEquals(true, texts.contains("Лимонад заканчивается"));
            assertEquals(true, texts.contains("Гости за столом 3 просят счёт"));

            row(list, 0).findViewById(R.id.btn_read_message).performClick();
            // Row 0's button turning invisible is the sign that the read mark took effect, while
            // row 1 keeps its visible button.
            TabletScreens.waitFor(() -> row(list, 0).findViewById(R.id.btn_read_message).getVisibility() == View.INVISIBLE);
            assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn_read_message).getVisibility());
            // Destroyed inside the try block so the service stops before the server closes.
            service.destroy();
        }
    }

    /**
     * Builds a fresh row view from the adapter on each call instead of reading a laid-out child,
     * so each check sees the adapter's current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
