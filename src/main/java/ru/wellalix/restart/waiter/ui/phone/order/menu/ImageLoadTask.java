/*
 * Loads one image, named by a file name, on an AsyncTask background thread from the app's external
 * "images" directory. When no local file exists yet, it first asks the server for it through
 * ImageRequest. Subclasses get the decoded Drawable, or null, in onPostExecute.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.network.ImageRequest;
import ru.wellalix.restaurant.network.RequestException;

class ImageLoadTask extends AsyncTask {

  private String fileName;

  public ImageLoadTask(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Drawable.createFromPath returns null when the file is still missing or cannot be decoded, so
   * callers must handle a null result.
   */
  private Drawable loadDrawable() {
    File imagesDir = new File(App.getInstance()
        .getExternalFilesDir(null), "images");
    File imageFile = new File(imagesDir, fileName);
    if (!imageFile.exists()) {
      ImageRequest imagePath = new ImageRequest(App.getInstance(), App.getInstance().getServerConnection(), fileName);
      try {
        imagePath.execute();
      } catch (RequestException e) {
        e.printStackTrace();
      }
    }
    File drawablePath = new File(imagesDir, fileName);
    Drawable.createFromPath(drawablePath.getAbsolutePath());
    return Drawable.createFromPath(drawablePath.getAbsolutePath());
  }

  @Override
  protected Object doInBackground(Object[] objects) {
    return loadDrawable();
  }
}
