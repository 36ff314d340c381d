/*
 * Keeps a stack of MenuOperation records for undo and publishes its size through an
 * ObservableValue. push records an operation, undo reverses the most recent one through the
 * OrderPresenter, and clear drops them all. Every change sets the count again.
 */
package ru.wellalix.restart.waiter.menu;

import java.util.ArrayDeque;
import java.util.Deque;

import ru.wellalix.restart.waiter.event.ObservableValue;
import ru.wellalix.restart.waiter.model.OrderPresenter;
import ru.wellalix.restaurant.model.NamedOrderItem;

public final class OperationHistory {
    private Deque operations = new ArrayDeque();
    private OrderPresenter sink;
    private ObservableValue count = new ObservableValue();

    public OperationHistory(OrderPresenter sink) {
        this.sink = sink;
        // Publishes the initial size of 0. Listeners added later do not receive it until the next
        // change.
        this.count.setValue(operations.size());
    }

    public final void undo() {
        int size = operations.size();

        if (size > 0) {
            // add appends at the tail and pollLast takes from it, so undo is last in, first out.
            MenuOperation op = (MenuOperation) operations.pollLast();

            if (op.getType() == MenuOperation.ADD) {
                // Only the id is set, so the removal depends on the presenter identifying the item
                // by id.
                NamedOrderItem pp = new NamedOrderItem();
                pp.setId(op.getOrderItemId());
                sink.removeItem(pp);
            }
        }
        // The count is published even when there was nothing to undo.
        this.count.setValue(operations.size());
    }

    public final void push(MenuOperation op) {
        operations.add(op);
        this.count.setValue(operations.size());
    }

    public final ObservableValue getCount() {
        return count;
    }

    public final void clear() {
        operations.clear();
        this.count.setValue(operations.size());
    }
}
