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

    public static Runnable create(OrderFragment orderFragment, List list, List list2, MenuNode menuNode) {
        return new ListsTask(orderFragment, list, list2, menuNode);
    }

    private ListsTask(OrderFragment orderFragment, List list, List list2, MenuNode menuNode) {
        this.fragment = orderFragment;
        this.firstList = list;
        this.secondList = list2;
        this.node = menuNode;
    }

    @Override
    public final void run() {
        this.fragment.showNavigation(this.firstList, this.secondList, this.node);
    }
}
