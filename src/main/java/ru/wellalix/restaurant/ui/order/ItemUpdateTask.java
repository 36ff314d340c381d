package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Runnable that holds a fragment, a text and two actions until run, then passes them to
 * OrderFragment.showChoiceDialog in the same order it received them.
 */
final class ItemUpdateTask implements Runnable {
    private final OrderFragment fragment;
    private final String text;
    private final VoidAction firstAction;
    private final VoidAction secondAction;

    public static Runnable create(OrderFragment orderFragment, String text, VoidAction firstAction, VoidAction secondAction) {
        return new ItemUpdateTask(orderFragment, text, firstAction, secondAction);
    }

    private ItemUpdateTask(OrderFragment orderFragment, String text, VoidAction firstAction, VoidAction secondAction) {
        this.fragment = orderFragment;
        this.text = text;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    @Override
    public final void run() {
        this.fragment.showChoiceDialog(this.text, this.firstAction, this.secondAction);
    }
}
