/*
 * Hands out one single-thread ExecutorService per name and reuses it until it is shut down, then
 * replaces it with a fresh one.
 */
package ru.wellalix.restaurant;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorRegistry {

    /**
     * WeakHashMap holds its keys weakly, so an entry can vanish once nothing else strongly
     * references the name string; getExecutor then creates a new executor.
     */
    private final Map<String, ExecutorService> executors;

    {
        this.executors = new WeakHashMap<>();
    }

    public ExecutorService getExecutor(String name) {
        ExecutorService executor = null;
        if (!executors.containsKey(name) || executors.get(name).isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
            executors.put(name, executor);
        } else {
            executor = executors.get(name);
        }
        return executor;
    }
}
