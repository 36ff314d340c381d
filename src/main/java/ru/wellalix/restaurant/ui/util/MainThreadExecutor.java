/*
 * Runs submitted Runnables on the main thread by posting them to one Handler bound to the main
 * Looper, from any calling thread.
 */
package ru.wellalix.restaurant.ui.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor to run task on main thread - from any thread
 */
public final class MainThreadExecutor implements Executor {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private static MainThreadExecutor instance;

  private MainThreadExecutor() {
  }

  /**
   * Synchronized lazy creation yields one shared instance even under concurrent first calls.
   */
  public static synchronized MainThreadExecutor getInstance() {
    if (instance == null) {
      instance = new MainThreadExecutor();
    }
    return instance;
  }

  @Override
  public void execute(Runnable runnable) {
    // Returns at once; the task runs later from the main queue, even when called on the main
    // thread.
    handler.post(runnable);
  }
}
