/*
 * Background task that turns a relative image path into a Drawable, looking for the file in an
 * images folder under the app's external files directory. When the file is absent it runs an
 * ImageRequest on the app's server connection, then decodes the file at that same path; subclasses
 * use the result in onPostExecute.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.network.ImageRequest;
import ru.wellalix.restaurant.network.RequestException;

class ImageLoadTask extends AsyncTask {
    private String path;

    public ImageLoadTask(String imgPath) {
        path = imgPath;
    }

    private Drawable loadDrawable() {
        File dir = new File(App.getInstance().getExternalFilesDir(null), "images");
        File file = new File(dir, path);
        // Download the image if it is not cached yet
        if (!file.exists()) {
            final ImageRequest request = new ImageRequest(App.getInstance(),
                App.getInstance().getServerConnection(), path);

            try {
                // A failed request is only logged and decoding still runs; Drawable.createFromPath
                // returns null when the file cannot be decoded.
                request.execute();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
        file = new File(dir, path);
        Drawable.createFromPath(file.getAbsolutePath());
        return Drawable.createFromPath(file.getAbsolutePath());
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadDrawable();
    }
}
