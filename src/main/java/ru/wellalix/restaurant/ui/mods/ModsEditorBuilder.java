/*
 * Fluent builder for the modifier editor. The setters store the fragment manager, order item and
 * callback, and show copies the last two straight into a new ModsEditorDialog, then shows it under
 * the tag mods-dialog.
 */
package ru.wellalix.restaurant.ui.mods;

import android.support.v4.app.FragmentManager;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ItemCallback;

public final class ModsEditorBuilder {
    private FragmentManager manager;
    private NamedOrderItem orderItem;
    private ItemCallback calculator;

    public ModsEditorDialog show() {
        ModsEditorDialog dialog = new ModsEditorDialog();
        // Set before show so that the dialog's onCreate finds them when it creates its presenter.
        dialog.orderItem = orderItem;
        dialog.calculator = calculator;
        dialog.show(manager, "mods-dialog");
        return dialog;
    }

    public ModsEditorBuilder setManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public ModsEditorBuilder setOrderItem(NamedOrderItem orderItem) {
        this.orderItem = orderItem;
        return this;
    }

    public ModsEditorBuilder setCalculator(ItemCallback calculator) {
        this.calculator = calculator;
        return this;
    }
}
