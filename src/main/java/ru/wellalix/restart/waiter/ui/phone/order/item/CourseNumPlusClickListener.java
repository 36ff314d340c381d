/*
 * Handles the course-number plus button; each tap calls refreshWeight on the fragment's presenter,
 * while the fragment's showQuantity separately decides whether the button is enabled.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class CourseNumPlusClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private CourseNumPlusClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new CourseNumPlusClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.refreshWeight();
    }
}
