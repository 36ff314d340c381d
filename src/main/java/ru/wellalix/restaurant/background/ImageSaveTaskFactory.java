/*
 * Creates ImageSaveTask instances that share one context and always write into the images folder,
 * so callers supply only a file name and the Base64 photo data.
 */
package ru.wellalix.restaurant.background;

import android.content.Context;

public final class ImageSaveTaskFactory {
    private final Context context;
    private final String folder;

    public ImageSaveTaskFactory(Context context) {
        super();
        this.context = context;
        this.folder = "images";
    }

    public final ImageSaveTask createSaveTask(String origName, String encodedPhoto) {
        return new ImageSaveTask(this.context, origName, this.folder, encodedPhoto);
    }
}
