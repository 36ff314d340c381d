/*
 * Delivers ImageLoadTask's result to an ItemDescriptionDialog. It shows the loaded Drawable in the
 * dialog's imageView, or the no_image placeholder when nothing could be decoded.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.graphics.drawable.Drawable;

import ru.wellalix.restaurant.R;

final class ItemImageLoadTask extends ImageLoadTask {

  final ItemDescriptionDialog fragment;

  ItemImageLoadTask(ItemDescriptionDialog fragment, String fileName) {
    super(fileName);
    this.fragment = fragment;
  }

  @Override
  protected final void onPostExecute(Object o) {
    Drawable result = (Drawable) o;
    super.onPostExecute(result);
    if (result != null && fragment.imageView != null) {
      fragment.imageView.setImageDrawable(result);
    } else {
      fragment.imageView.setImageResource(R.drawable.no_image);
    }
  }
}
