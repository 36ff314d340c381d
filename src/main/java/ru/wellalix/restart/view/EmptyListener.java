/*
 * Single-method callback interface; implementers supply onEmpty, which takes no arguments and
 * returns nothing.
 */
package ru.wellalix.restart.view;

public interface EmptyListener {

    void onEmpty();
}
