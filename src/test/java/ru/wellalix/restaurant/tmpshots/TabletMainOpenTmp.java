package ru.wellalix.restaurant.tmpshots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.ui.main.NewOrdersListActivity;
import ru.wellalix.stubs.server.ServerProcess;

@RunWith(RobolectricTestRunner.class)
public class TabletMainOpenTmp {
    @BeforeClass public static void a() throws Exception { TabletScreens.dropSingletons(); }
    @After public void b() throws Exception { TabletScreens.dropSingletons(); }

    static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test public void open() throws Exception {
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        int port = TabletScreens.freePort();
        try (ServerProcess s = ServerProcess.start(port)) {
            TabletScreens.useServer(port);
            TabletScreens.loadCatalog();
            TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206");
            ru.wellalix.restaurant.AppPreferences.getInstance().setCurrentMenuId("{C0000000-0000-4000-8000-000000000001}");
            NewOrdersListActivity a = Robolectric.buildActivity(NewOrdersListActivity.class).setup().get();
            android.widget.ListView orders = a.findViewById(R.id.list_orders);
            TabletScreens.waitFor(() -> orders.getAdapter().getCount() == 1);
            shadowOf(orders).performItemClick(0);
            for (int i = 0; i < 100; i++) { Thread.sleep(50); TabletScreens.waitFor(() -> true); }
            Intent intent = shadowOf(a).getNextStartedActivity();
            System.out.println("OPEN-INTENT " + intent + " " + (intent == null ? null : intent.getExtras()));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                StringBuilder sb = new StringBuilder();
                if (d.getWindow() != null) texts(d.getWindow().getDecorView(), sb);
                System.out.println("OPEN-DIALOG " + d.getClass().getName() + " showing=" + d.isShowing() + " " + sb);
            }
        }
    }
}
