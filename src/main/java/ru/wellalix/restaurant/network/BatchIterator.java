package ru.wellalix.restaurant.network;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Smart load food Image batches iterator
 *
 */
final class BatchIterator implements Iterator {
    /** Context for ImageUnloaderRequest android specific methods */
    private final Context context;
    /** RPC server parameters */
    private final Selector config;
    /** Unloaded food in previous step */
    private final List items;
    /** Number of items in each request */
    private final int batchSize;
    /** Index of the first item of the next batch */
    int offset = 0;

    /**
     * Constructs new iterator.
     *
     * @param context context for Application data creating
     * @param config server addresses to send the requests to
     * @param items unloaded data
     * @param batchSize number of images in each request
     */
    BatchIterator(Context context, Selector config, List items, int batchSize) {
        this.context = context;
        this.config = config;
        this.items = items;
        this.batchSize = batchSize;
    }

    @Override
    public final boolean hasNext() {
        return offset < items.size();
    }

    @Override
    public final Object next() {
        final int from = offset;
        final int to = offset + batchSize > items.size() ? items.size() : offset + batchSize;
        offset += batchSize;
        return new ImageUnloadRequest(context, config, items.subList(from, to));
    }

    @Override
    public final void remove() {
        throw new IllegalArgumentException("Unsupported operation");
    }
}
