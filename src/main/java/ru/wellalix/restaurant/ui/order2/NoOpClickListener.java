/*
 * Single shared click listener with an empty body, handed to the critical error dialog so its
 * button triggers nothing beyond the dialog's own behaviour.
 */
package ru.wellalix.restaurant.ui.order2;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    private static final NoOpClickListener instance = new NoOpClickListener();
    
    private NoOpClickListener() {}
    
    public static DialogInterface.OnClickListener getInstance() {
        return NoOpClickListener.instance;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no op...
    }

}
