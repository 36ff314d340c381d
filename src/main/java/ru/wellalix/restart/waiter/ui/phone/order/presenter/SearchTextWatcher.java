/*
 * Text watcher that sends the full search text to the fragment's presenter as a lookup after each
 * change; the other two callbacks do nothing.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final SearchMenuFragment owner;

    SearchTextWatcher(SearchMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs on every keystroke, so each intermediate text is looked up, not only the final one.
        owner.presenter.lookupItem(s.toString());
    }
}
