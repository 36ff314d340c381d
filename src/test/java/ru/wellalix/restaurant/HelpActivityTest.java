/*
 * Drives the about screen under Robolectric. It checks the shown version and clicks the other-apps
 * button. It then builds the app list activity from the intent that click started and checks that
 * clicking its single row sends a view intent to a market details address. Singletons are dropped
 * before the class and after each test, so the next App.onCreate builds them anew.
 */
package ru.wellalix.restaurant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** T3: the about screen and its list of other apps. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @BeforeClass
    public static void dropEarlierSingletons() throws Exception {
        TabletScreens.dropSingletons();
    }

    @After
    public void dropSingletons() throws Exception {
        TabletScreens.dropSingletons();
    }

    @Test
    public void otherAppsButtonOpensTheAppList() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("1.0.1", ((TextView) help.findViewById(R.id.version_text)).getText().toString());

        help.findViewById(R.id.other_apps).performClick();
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(ShowOtherAppsActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is read as a short with -1 as the fallback, so a missing extra fails the
        // assertion instead of reading as 0.
        assertEquals(0, intent.getShortExtra("apps", (short) -1));

        ShowOtherAppsActivity apps = Robolectric.buildActivity(ShowOtherAppsActivity.class, intent).setup().get();
        ListView list = apps.getListView();
        // populateItems makes the ListView lay out its adapter rows, so that getChildCount and
        // getChildAt see them.
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        RelativeLayout row = (RelativeLayout) list.getChildAt(0);
        // The name text is the first child of the row's second child, a nested RelativeLayout; any
        // change to the row layout breaks this path.
        TextView name = (TextView) ((RelativeLayout) row.getChildAt(1)).getChildAt(0);
        assertEquals("Официант", name.getText().toString());

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=ru.wellalix.restaurant", open.getDataString());
    }
}
