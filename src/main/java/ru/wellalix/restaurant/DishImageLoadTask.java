/*
 * Loads a dish image through ImageFileLoadTask and shows it in the activity's dishImage. When the
 * result is null it shows the no_image placeholder, and when the view is null nothing is shown.
 */
package ru.wellalix.restaurant;

import android.graphics.drawable.Drawable;

final class DishImageLoadTask extends ImageFileLoadTask
{
    final DishInfoDialogActivity activity;

    DishImageLoadTask (DishInfoDialogActivity activity, String url)
    {
        super (url);

        this.activity = activity;
    }

    @Override
    protected final void onPostExecute (Object o)
    {
        Drawable drawable = (Drawable) o;

        // The parent's onPostExecute runs first, before the view is updated.
        super.onPostExecute (drawable);

        if (drawable != null &&
            this.activity.dishImage != null)
        {
            this.activity.dishImage.setImageDrawable (drawable);
        }
        else if (this.activity.dishImage != null)
        {
            this.activity.dishImage.setImageResource (R.drawable.no_image);
        }
    }

}
