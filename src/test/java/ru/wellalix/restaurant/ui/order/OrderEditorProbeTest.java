package ru.wellalix.restaurant.ui.order;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.stubs.server.ServerProcess;

@RunWith(RobolectricTestRunner.class)
public class OrderEditorProbeTest {
    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'" + (v.isEnabled() ? "" : " (disabled)");
        if (v.getVisibility() != View.VISIBLE) s += " [vis=" + v.getVisibility() + "]";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void probe() throws Exception {
        int port = TabletScreens.freePort();
        try (ServerProcess server = ServerProcess.start(port)) {
            TabletScreens.useServer(port);
            TabletScreens.loginAs(TabletScreens.IVANOV, "1111", "2", "222", "226");
            TabletScreens.loadCatalog();
            AppPreferences.getInstance().setCurrentMenuId("{C0000000-0000-4000-8000-000000000001}");
            Intent intent = new Intent(App.getInstance(), OrderActivity.class);
            intent.putExtra("ARG_OBJECT_ID", "{F1000000-0000-4000-8000-000000000001}");
            intent.putExtra("ARG_ORDER_ID", "{0D000000-0000-4000-8000-0000000000AA}");
            intent.putExtra("ARG_GUEST_COUNT", 2);
            intent.putExtra("ARG_NEW_ORDER", true);
            intent.putExtra("ARG_MENU_ID", "{C0000000-0000-4000-8000-000000000001}");
            intent.putExtra("ARG_FAST_FOOD", false);
            ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, intent).setup();
            OrderActivity a = c.get();
            ListView groups = a.findViewById(ru.wellalix.restaurant.R.id.list_menu_groups);
            TabletScreens.waitFor(() -> groups.getAdapter().getCount() > 0);
            shadowOf(groups).performItemClick(0);
            ListView dishes = a.findViewById(ru.wellalix.restaurant.R.id.list_menu_items);
            TabletScreens.waitFor(() -> dishes.getAdapter().getCount() > 0);
            shadowOf(dishes).performItemClick(0);
            Thread.sleep(3000);
            TabletScreens.waitFor(() -> true);
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                System.out.println("FRAGMENT " + f);
                if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null)
                    dump(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "D ");
            }
            android.support.v4.app.DialogFragment calc = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("calculator-dialog");
            calc.getDialog().findViewById(ru.wellalix.restaurant.R.id.btn_done).performClick();
            ListView items = a.findViewById(ru.wellalix.restaurant.R.id.list_order_items);
            TabletScreens.waitFor(() -> items.getAdapter().getCount() > 0);
            dump(a.findViewById(ru.wellalix.restaurant.R.id.order_fragment), "");
            a.findViewById(ru.wellalix.restaurant.R.id.btn_change_status).performClick();
            Thread.sleep(4000);
            TabletScreens.waitFor(() -> true);
            for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("FRAGMENT " + f);
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null) dump(d.getWindow().getDecorView(), "LD ");
            System.out.println("FINISHING " + a.isFinishing() + " result " + shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent());
            System.out.println(server.output());
        }
    }
}
