/*
 * Redraws the modifiers dialog by notifying both adapters and rebuilding the total label from the
 * editor template.
 */
package ru.wellalix.restaurant;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class ModsRefreshRunnable implements Runnable {

    final ModsDataObserver observer;

    ModsRefreshRunnable(ModsDataObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.activity.modsAdapter.notifyDataSetChanged();
        observer.activity.selectedModsAdapter.notifyDataSetChanged();
        NamedOrderItem item = observer.activity.editor.getTemplate();
        // Example: a total of 12.5 shows as "12.50" followed by the currency; String.format uses
        // the default locale, so the decimal mark may be a comma.
        observer.activity.totalSumLabel.setText(String.format("%.2f %s", item.getTotalWithChildren(), AppPreferences.getInstance().getCurrency()));
    }
}
