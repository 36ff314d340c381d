/*
 * Shows a dish's description and picture in a dialog-styled activity. Both come from the launching
 * intent's "dish image" and "dish comment" extras. onCreate sends a screen view to Google
 * Analytics only in non-debuggable builds, then binds the views. It fills or hides the description
 * and starts an asynchronous image load only when a URL is present. onStart and onStop bracket the
 * activity for EasyTracker in every build.
 */
package ru.wellalix.restaurant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class DishInfoDialogActivity extends Activity {

    ImageView dishImage;
    private ImageButton closeButton;
    private TextView descriptionView;
    private String dishImageUrl;
    private String dishComment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dish_info);
        if (!App.getInstance().isDebuggable()) {
            String dishCommentLabel;
            dishCommentLabel = getString(R.string.ga_dish_description);
            com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this);
            com.google.analytics.tracking.android.Tracker tracker = com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this);
            tracker.set("&cd", dishCommentLabel);
            tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
        }
        dishImage = (ImageView) findViewById(R.id.img_dish);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        descriptionView = (TextView) findViewById(R.id.label_dish_description);
        Intent intent = getIntent();
        dishImageUrl = intent.getStringExtra("dish image");
        dishComment = intent.getStringExtra("dish comment");
        closeButton.setOnClickListener(DishInfoCloseClickListener.create(this));

        // A null or empty comment hides the text view with GONE, so no blank gap is left. A
        // present comment gets a scrolling movement method, so long text scrolls inside the view
        // instead of being clipped.
        if (dishComment != null && !dishComment.isEmpty()) {
            descriptionView.setText(dishComment);
            descriptionView.setMovementMethod(new ScrollingMovementMethod());
        } else{ descriptionView.setVisibility(View.GONE);}
        // Without a URL no task runs, and the image view keeps whatever the layout gives it.
        if (dishImageUrl != null && !dishImageUrl.isEmpty()) {
            new DishImageLoadTask(this, dishImageUrl).execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @Override
    public void onStop() {
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStop(this);
        super.onStop();
    }
}
