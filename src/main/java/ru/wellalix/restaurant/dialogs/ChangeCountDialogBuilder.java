/*
 * Collects an order, a session item and a position callback, then creates a ChangeCountDialog. It
 * injects a DishPresenter built from the order and session, together with the callback, and shows
 * the dialog. The setters only store values, so they must be called before show; anything left
 * unset reaches the dialog as null.
 */
package ru.wellalix.restaurant.dialogs;

import android.support.v4.app.FragmentManager;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.orderedit.DishPresenter;
import ru.wellalix.restaurant.util.ItemCallback;

public final class ChangeCountDialogBuilder {

    private NamedOrderItem session;
    private Order2 model;
    private ItemCallback position;

    public final ChangeCountDialog show(FragmentManager manager) {
        ChangeCountDialog dialog = new ChangeCountDialog();
        dialog.presenter = new DishPresenter(model, session);
        dialog.position = position;

        dialog.show(manager, "ChangeCountDialog");

        return dialog;
    }

    public final ChangeCountDialogBuilder setSession(NamedOrderItem session) {
        this.session = session;
        return this;
    }

    public final ChangeCountDialogBuilder setModel(Order2 model) {
        this.model = model;
        return this;
    }

    public final ChangeCountDialogBuilder setPosition(ItemCallback position) {
        this.position = position;
        return this;
    }
}
