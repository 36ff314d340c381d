/*
 * Writes text into the description fragment's TextView; showDescription posts this runnable
 * through runOnUi, and it relies on onViewCreated having bound description first.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

final class SetDescriptionRunnable implements Runnable {
    private final ItemDescriptionFragment fragment;
    private final String text;

    private SetDescriptionRunnable(ItemDescriptionFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    public static Runnable create(ItemDescriptionFragment fragment, String text) {
        return new SetDescriptionRunnable(fragment, text);
    }

    @Override
    public void run() {
        fragment.description.setText(text);
    }
}
