package ru.wellalix.restaurant.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.k.parsers.ChangeStampsParser;
import ru.wellalix.restaurant.network.StandIn;

/** The change stamps a full update fetches, saved and loaded for the next fast update. */
@RunWith(RobolectricTestRunner.class)
public class ChangesDaoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void theServersStampsAreSavedAndLoadedAndAnEmptyOneKeepsTheStoredStamp() throws Exception {
        ChangeStampsParser parser = ChangeStampsParser.create(StandIn.connect());
        // execute reports success as Boolean true; the stamps are read from the parser only after
        // it has run.
        assertTrue((Boolean) parser.execute());
        Map<EntityType, String> stamps = parser.getStamps();
        ChangesDao changes = new ChangesDao(DatabaseHelper.getInstance());
        // connect dropped the previous database instance, so no stamp is stored yet and MENU loads
        // as 0.
        assertEquals(0L, (long) changes.loadStamps().get(EntityType.MENU));

        changes.saveStamps(stamps);
        // the fast update writes the loaded stamp back into its queries in this form
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        Map<EntityType, Long> loaded = changes.loadStamps();
        for (EntityType type : new EntityType[]{EntityType.MENU, EntityType.MENU_ITEM, EntityType.PRODUCT}) {
            // A round trip: each text stamp, stored as millis, must format back to the same text,
            // so the milliseconds survive storage.
            assertEquals(stamps.get(type), format.format(new Date(loaded.get(type))));
        }

        // a whole-table query (ProdMod, UserRef) reports an empty stamp
        changes.saveStamps(Collections.singletonMap(EntityType.PROD_MOD, ""));
        // Compared with the value loaded before this save, so the empty stamp must neither reset
        // nor alter it.
        assertEquals(loaded.get(EntityType.PROD_MOD), changes.loadStamps().get(EntityType.PROD_MOD));
    }
}
