/*
 * What ModifierPresenter draws through: the running count total, messages, the visible mod list,
 * and a single changed mod.
 */
package ru.wellalix.restart.waiter.model;

import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.order.mods.ModItem;

public interface ModifierView {
    void showTotal(double total);

    void showMessage(String message);

    void showList(List mods);

    void showModifier(ModItem mod);
}
