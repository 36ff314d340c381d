/*
 * Callbacks the update service uses to drive a screen: a refresh prompt, error display and
 * progress.
 */
package ru.wellalix.restaurant.background;

public interface UpdateView {
    public void showRefreshDialog();

    public void showError(String error);

    public void showProgress();

    public void hideProgress();
}
