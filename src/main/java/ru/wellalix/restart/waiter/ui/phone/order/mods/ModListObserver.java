package ru.wellalix.restart.waiter.ui.phone.order.mods;

/**
 * Callback an adapter fires after its items change. Each adapter keeps only one observer.
 */
public interface ModListObserver
{
    /**
     * Called by {@link ModListAdapter#notifyChanged()} to notify its observer.
     */
    void onChanged();
}
