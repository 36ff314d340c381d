/*
 * Text watcher that passes the whole edited text to the fragment's presenter through onNameChanged
 * after each change; the other two callbacks do nothing.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.text.Editable;
import android.text.TextWatcher;

final class NameTextWatcher implements TextWatcher {
    final ItemPropertiesFragment fragment;

    NameTextWatcher(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs on every keystroke, so the presenter receives each intermediate string, not only
        // the final one.
        fragment.presenter.onNameChanged(s.toString());
    }
}
