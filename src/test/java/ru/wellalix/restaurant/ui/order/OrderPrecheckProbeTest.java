package ru.wellalix.restaurant.ui.order;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.orders.OrderSyncer;
import ru.wellalix.stubs.server.ServerProcess;

@RunWith(RobolectricTestRunner.class)
public class OrderPrecheckProbeTest {
    @Test
    public void probe() throws Exception {
        int port = TabletScreens.freePort();
        try (ServerProcess server = ServerProcess.start(port)) {
            TabletScreens.useServer(port);
            TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206", "222", "226");
            TabletScreens.loadCatalog();
            new OrderSyncer(TabletScreens.PETROVA).loadOrders();
            AppPreferences.getInstance().setCurrentMenuId("{C0000000-0000-4000-8000-000000000001}");
            Intent intent = new Intent(App.getInstance(), OrderActivity.class);
            intent.putExtra("ARG_OBJECT_ID", "{F1000000-0000-4000-8000-000000000002}");
            intent.putExtra("ARG_ORDER_ID", "{0D000000-0000-4000-8000-000000000001}");
            intent.putExtra("ARG_GUEST_COUNT", 2);
            intent.putExtra("ARG_NEW_ORDER", false);
            intent.putExtra("ARG_MENU_ID", "{C0000000-0000-4000-8000-000000000001}");
            intent.putExtra("ARG_FAST_FOOD", false);
            OrderActivity a = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
            ListView items = a.findViewById(ru.wellalix.restaurant.R.id.list_order_items);
            TabletScreens.waitFor(() -> items.getAdapter().getCount() > 0);
            OrderEditorProbeTest.dump(a.findViewById(ru.wellalix.restaurant.R.id.order_fragment), "");
            System.out.println("TITLE " + a.getTitle());
            a.findViewById(ru.wellalix.restaurant.R.id.btn_change_status).performClick();
            Thread.sleep(1000);
            TabletScreens.waitFor(() -> true);
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                System.out.println("FRAGMENT " + f);
                if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null)
                    OrderEditorProbeTest.dump(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "D ");
            }
            android.support.v4.app.DialogFragment pre = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("precheck-dialog");
            ListView courses = pre.getDialog().findViewById(ru.wellalix.restaurant.R.id.list_courses);
            shadowOf(courses).performItemClick(1);
            Thread.sleep(3000);
            TabletScreens.waitFor(() -> a.isFinishing());
            System.out.println("FINISHING " + a.isFinishing() + " result " + shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent().getExtras());
            System.out.println(server.output());
        }
    }
}
