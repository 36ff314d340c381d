/*
 * Completes an ImageLoadTask on the UI side: the loaded drawable goes into the description
 * fragment's image view, and the no_image drawable is shown when loading produced null.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.graphics.drawable.Drawable;

import ru.wellalix.restaurant.R;

final class ImageDisplayTask extends ImageLoadTask {
    final ItemDescriptionFragment fragment;

    ImageDisplayTask(ItemDescriptionFragment fragment, String imagePath) {
        super(imagePath);

        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(Object value) {
        // The raw AsyncTask type delivers the result as Object; loadDrawable returns either a
        // Drawable or null.
        Drawable drawable = (Drawable) value;
        super.onPostExecute(drawable);
        if (drawable != null && fragment.image != null) {
            fragment.image.setImageDrawable(drawable);
        } else {
            fragment.image.setImageResource(R.drawable.no_image);
        }
    }
}
