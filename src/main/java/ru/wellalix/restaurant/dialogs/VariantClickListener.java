/*
 * Runs the action matching the tapped row of PrintErrorDialog, then dismisses it.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;
import android.widget.AdapterView;

final class VariantClickListener implements AdapterView.OnItemClickListener {

    final PrintErrorDialog dialog;

    VariantClickListener(PrintErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the variants array built in onCreateView.
        switch (position) {
            case 0:
                dialog.reprintAction.execute();
                break;

            case 1:
                dialog.ignoreAction.execute();
                break;

            // The third row runs nothing and just closes the dialog.
            case 2:
                break;

            // Any other position returns without dismissing.
            default:
                return;
        }
        dialog.dismiss();
    }
}
