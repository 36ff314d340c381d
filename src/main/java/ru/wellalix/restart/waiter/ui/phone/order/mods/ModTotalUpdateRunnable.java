package ru.wellalix.restart.waiter.ui.phone.order.mods;

/**
 * Runnable that passes the fragment and total captured at creation to
 * the fragment's count view when run.
 */
final class ModTotalUpdateRunnable implements java.lang.Runnable {

    private final ModEditorFragment object;

    private final double total;

    private ModTotalUpdateRunnable(ModEditorFragment object, double total) {

        this.object = object;

        this.total = total;

    }

    public static java.lang.Runnable create(ModEditorFragment object, double total) {

        return new ModTotalUpdateRunnable(object, total);

    }

    @java.lang.Override
    public final void run() {

            object.modCountView.setText(String.format("%.0f", total));

    }

}
