/*
 * Single accessor that hands out a ModifierLoadResult.
 */
package ru.wellalix.restart.waiter.model;

public interface ModifierResultProvider {
    ModifierLoadResult getLoadResult();
}
