package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.model.MenuNode;

/**
 * Keeps two lists and a MenuNode for OrderFragment.showNavigation. The two lists are passed in the
 * positions they were received, so mixing them up at creation swaps them downstream.
 */
final class ListsTask implements Runnable {
    private final OrderFragment fragment;
    private final List firstList;
    private final List secondList;
    private final MenuNode node;

    public static Runnable create(OrderFragment orderFragment, List firstList, List secondList, MenuNode menuNode) {
        return new ListsTask(orderFragment, firstList, secondList, menuNode);
    }

    private ListsTask(OrderFragment orderFragment, List firstList, List secondList, MenuNode menuNode) {
        this.fragment = orderFragment;
        this.firstList = firstList;
        this.secondList = secondList;
        this.node = menuNode;
    }

    @Override
    public final void run() {
        this.fragment.showNavigation(this.firstList, this.secondList, this.node);
    }
}
