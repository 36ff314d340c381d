/*
 * Maps a tapped row of MenuDialog to its Menu2 entry and reports the entry's id and name when a
 * selection listener is set. It always dismisses the dialog afterwards.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;
import android.widget.AdapterView;

import ru.wellalix.restaurant.model.Menu2;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MenuDialog menuDialog;

    MenuItemClickListener(MenuDialog menuDialog) {
        this.menuDialog = menuDialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Menu2 selectedMenu = menuDialog.menuAdapter.getMenuItem(position);

        if (menuDialog.selectionListener != null) {
            menuDialog.selectionListener.onMenuSelected(selectedMenu.getId(), selectedMenu.getName());
        }

        menuDialog.dismiss();
    }
}
