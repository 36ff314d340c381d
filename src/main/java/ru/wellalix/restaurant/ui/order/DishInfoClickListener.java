/*
 * Opens DishInfoDialogActivity for one menu row, passing the image and comment strings that
 * MenuItemAdapter captured when it bound that row. The adapter's context starts the activity.
 */
package ru.wellalix.restaurant.ui.order;

import android.content.Intent;
import android.view.View;

import ru.wellalix.restaurant.DishInfoDialogActivity;

final class DishInfoClickListener implements View.OnClickListener {
    final MenuItemAdapter adapter;
    final String image;
    final String comment;
    final String imageValue;
    final String commentValue;

    DishInfoClickListener(MenuItemAdapter adapter, String image, String comment) {
        this.adapter = adapter;
        this.image = image;
        this.comment = comment;
        // imageValue and commentValue come from the same constructor arguments as image and
        // comment, so both pairs always hold the same strings.
        this.imageValue = image;
        this.commentValue = comment;
    }

    @Override
    public final void onClick(final View view) {

        Intent intent = new Intent(adapter.context, DishInfoDialogActivity.class);
        intent.putExtra("dish comment", commentValue);
        intent.putExtra("dish image", imageValue);

        adapter.context.startActivity(intent);
    }
}
