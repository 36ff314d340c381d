/*
 * Four load states for use inside this package: INIT, IN_PROGRESS, FAILED, FINISHED.
 */
package ru.wellalix.restaurant.orderedit;

enum LoadState {
    INIT, IN_PROGRESS, FAILED, FINISHED
}
