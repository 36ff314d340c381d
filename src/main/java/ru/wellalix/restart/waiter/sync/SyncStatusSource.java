/*
 * Exposes a sync status as a key string and a value string.
 */
package ru.wellalix.restart.waiter.sync;

public interface SyncStatusSource {
  String getSyncKey();
  String getSyncValue();
}
