/*
 * Non-cancelable progress dialog that shows a frame animation from the pan drawable and an
 * optional message. Every static helper uses the same tag, so the show helpers add nothing while a
 * dialog is already present. The animation runs only between onStart and onStop.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ru.wellalix.restaurant.R;

public final class ProgressDialog2 extends BaseDialogFragment {


    private AnimationDrawable panAnimation;


    public static void showIfAbsent(FragmentManager fm) {
        if (fm.findFragmentByTag("PanDialogFragment") == null) {
            new ProgressDialog2().show(fm, "PanDialogFragment");
        }
    }

    public static void showWithMessage(FragmentManager fm, String message) {
        if (fm.findFragmentByTag("PanDialogFragment") == null) {
            Bundle args = new Bundle();
            args.putString("ARG_MESSAGE", message);
            ProgressDialog2 teaserDialog = new ProgressDialog2();
            teaserDialog.setArguments(args);
            teaserDialog.show(fm, "PanDialogFragment");
        }
    }

    /**
     * Waits 200 ms on the main looper and only then looks up the tag, so a dialog shown during
     * that wait is removed too, and nothing happens if none is found.
     */
    public static void dismissDelayed(FragmentManager fm) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Fragment panDialogFragment = fm.findFragmentByTag("PanDialogFragment");
            if (panDialogFragment != null)
                fm.beginTransaction().remove(panDialogFragment).commit();
        }, 200);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside taps cannot close the dialog; it goes away only when it is
        // removed, for example by dismissDelayed.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_progress, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.pan);
        imageView.setBackgroundResource(R.drawable.pan);
        panAnimation = (AnimationDrawable) imageView.getBackground();

        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        if (getArguments() != null) {
            // Keeps the layout's own text when the arguments lack ARG_MESSAGE.
            tvMessage.setText(getArguments().getString("ARG_MESSAGE", tvMessage.getText().toString()));
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Requested here, before DialogFragment attaches the returned view to the dialog, because
        // window features must be set before the content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        panAnimation.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        panAnimation.stop();
    }
}
