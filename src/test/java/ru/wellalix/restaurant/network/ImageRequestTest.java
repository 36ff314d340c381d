/*
 * Checks the two ways dish images reach the tablet. One is the full load's batched
 * ImageUnloadRequest pass, run twice to show that the second pass fetches nothing; the other is a
 * single ImageRequest by name. Each test starts with chay.png deleted from the app's external
 * images folder, so a file found afterwards was written by the request. loadImages performs one
 * image step of the load: syncImages picks what to fetch, and each batch is executed, saved and
 * counted.
 */
package ru.wellalix.restaurant.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.model.Image;

/**
 * Dish images: the batches of the full load (LoadDataTask: ImageUnloadRequest) and the single image
 * a dish screen asks for when its file is missing (ImageFileLoadTask, ImageLoadTask: ImageRequest).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageRequestTest {
    private Selector connection;
    private File file;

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
        connection = StandIn.connect();
        // Deleted before each test; delete() on an absent file simply returns false.
        file = new File(new File(App.getInstance().getExternalFilesDir(null), "images"), "chay.png");
        file.delete();
    }

    /** One pass of the full load's image step; returns the images the server sent. */
    private int loadImages(List<String> names, RestaurantDao dao) throws RequestException {
        int sent = 0;
        List<Image> images = dao.syncImages(names, new AtomicBoolean());
        for (Iterator batches = ImageUnloadRequest.createBatches(App.getInstance(), connection, images, 20); batches.hasNext(); ) {
            List<Image> loaded = (List<Image>) ((ImageUnloadRequest) batches.next()).execute();
            dao.saveImages(loaded, new AtomicBoolean());
            // Summing what each batch returned lets a second pass over unchanged images add up to
            // 0.
            sent += loaded.size();
        }
        return sent;
    }

    private static boolean isPng(File file) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            // A PNG file begins with a fixed signature whose bytes 1 to 3 are the ASCII letters
            // PNG. More than four bytes are required, and a read error counts as not PNG, so
            // waitFor keeps polling.
            return data.length > 4 && new String(data, 1, 3, "US-ASCII").equals("PNG");
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void theFullLoadFetchesImagesOnceAndThenOnlyChangedOnes() throws Exception {
        SyncResult catalogue = (SyncResult) new MenuRequest(connection, new AtomicBoolean()).execute();
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        dao.replaceCatalog(catalogue, new AtomicBoolean());

        // With the catalogue stored, the first pass must fetch something. Once the file exists,
        // the second pass fetches none, because the saved images already match what the load
        // lists.
        assertTrue(loadImages(catalogue.getReservations(), dao) > 0);
        // the file is written twice, the second time by a background save task
        TabletScreens.waitFor(() -> isPng(file));
        assertEquals(0, loadImages(catalogue.getReservations(), dao));
    }

    @Test
    public void aMissingImageIsFetchedByName() throws Exception {
        // The request is expected to write the file as well as return the Image, since the file
        // was deleted in setUp.
        Image image = (Image) new ImageRequest(App.getInstance(), connection, "chay.png").execute();

        assertEquals("chay.png", image.getName());
        assertTrue(isPng(file));
    }
}
