/*
 * Adapter observer that shows a placeholder view instead of a RecyclerView while the adapter holds
 * no items, and the list otherwise. The constructor changes no visibility, so nothing switches
 * until the first onChanged call after the observer is registered with the adapter.
 */
package ru.wellalix.restart.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class EmptyStateObserver extends RecyclerView.AdapterDataObserver {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> adapter;
    private View emptyView;

    public EmptyStateObserver(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, View emptyView) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.emptyView = emptyView;
    }

    @Override
    public final void onChanged() {
        // Only onChanged is overridden, so item-range notifications such as notifyItemInserted
        // leave visibility as it is; GONE, unlike INVISIBLE, also frees the hidden view's layout
        // space.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
