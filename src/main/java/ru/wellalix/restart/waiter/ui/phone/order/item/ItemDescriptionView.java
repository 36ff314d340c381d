/*
 * Callbacks through which ItemDescriptionPresenter shows text and an image file name.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

public interface ItemDescriptionView {
    void loadImage(String fileName);

    void showDescription(String text);
}
