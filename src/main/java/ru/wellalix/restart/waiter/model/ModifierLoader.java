/*
 * Builds an order presenter and its companions off the calling thread and hands them to a
 * callback. load stores the callback and queues a LoaderRunnable on a private single-thread
 * executor. loadInBackground then creates the presenter from the stored arguments, a navigator for
 * the current menu id, and an OperationHistory set as the presenter's notifier. It passes the
 * bundle to onLoaded, or passes the exception message to onError.
 */
package ru.wellalix.restart.waiter.model;

import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.wellalix.restart.waiter.menu.MenuNavigator;
import ru.wellalix.restart.waiter.menu.OperationHistory;
import ru.wellalix.restaurant.AppPreferences;

public final class ModifierLoader {
    /**
     * Read when a load finishes and replaced by each call to load, so a pending load reports to
     * the most recently given callback.
     */
    ModifierLoadCallback callback;
    private ExecutorService executor;
    final Bundle arguments;

    public ModifierLoader(Bundle arguments) {
        super();
        // A single-thread executor runs loads one at a time, in the order they were submitted;
        // its thread ends once no load is pending.
        this.executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        this.arguments = arguments;
    }

    // Runs on the loader's executor thread and reports to the callback, if any.
    static void loadInBackground(ModifierLoader loader) {
        try {
            OrderPresenter presenter = OrderPresenter.fromArguments(loader.arguments);
            String menuId = AppPreferences.getInstance().getCurrentMenuId();
            MenuNavigator navigator = new MenuNavigator(menuId);
            OperationHistory totals = new OperationHistory(presenter);
            // Links the presenter back to the history, so the two objects reference each other.
            presenter.setNotifier(totals);
            ModifierLoadResult result = new ModifierLoadResult(presenter, navigator, totals);
            if (loader.callback != null) {
                loader.callback.onLoaded(result);
            }
        }
        catch(Exception exc) {
            exc.printStackTrace();
            String msg = exc.getMessage();
            if (loader.callback != null) {
                loader.callback.onError(msg);
            }
        }
    }

    public final void load(ModifierLoadCallback callback) {
        this.callback = callback;
        this.executor.execute(LoaderRunnable.create(this));
    }
}
