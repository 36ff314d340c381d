/*
 * Forwards results to an OrderListener when one is set: onDone becomes onRefresh and onMessage
 * becomes onError. While no delegate is set, each call overwrites the pending state, so only the
 * most recent event is kept. setDelegate replays that one event and clears it.
 */
package ru.wellalix.restaurant.orderedit.buffer;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.wellalix.restaurant.orderedit.OrderListener;
import ru.wellalix.restaurant.orderedit.ResultCallback;

public class BufferedCallback implements ResultCallback {
    private OrderListener delegate = null;
    private final AtomicBoolean pendingAction = new AtomicBoolean(false);
    private final AtomicBoolean pendingCallback = new AtomicBoolean(false);
    private String pendingText = "";

    @Override
    public final void onDone() {
        onDelegateDetached();
        if(delegate != null) {
            delegate.onRefresh();
        } else {
            // Marks a refresh as pending and drops any pending error text.
            pendingAction.compareAndSet(false, true);
            pendingCallback.compareAndSet(true, false);
            pendingText = "";
        }
    }

    @Override
    public final void onMessage(String message) {
        onDelegateAttached();

        if(delegate != null) {
            delegate.onError(message);
        } else {
            // Marks an error as pending in place of any pending refresh, keeping only this
            // message's text.
            pendingAction.compareAndSet(true, false);
            pendingCallback.compareAndSet(false, true);
            pendingText = message;
        }
    }

    public final void setDelegate(OrderListener delegate) {
        this.delegate = delegate;
        if(this.delegate != null) {
            // A pending refresh is checked first; the two flags are never both set, so at most one
            // event is replayed.
            if(pendingAction.compareAndSet(true, false)) {
                this.delegate.onRefresh();
            } else if(pendingCallback.compareAndSet(true, false)) {
                this.delegate.onError(pendingText);
                pendingText = "";
            }
        }
    }

    /**
     * Empty hooks for subclasses: onMessage calls onDelegateAttached and onDone calls
     * onDelegateDetached before forwarding or buffering.
     */
    public void onDelegateAttached() {

    }

    public void onDelegateDetached() {

    }
}
