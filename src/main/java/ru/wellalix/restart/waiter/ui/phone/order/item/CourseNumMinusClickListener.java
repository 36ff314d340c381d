/*
 * Handles the course-number minus button of the properties screen; each tap calls refreshDiscount
 * on the fragment's presenter, whose field is read on every click and not cached here.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class CourseNumMinusClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private CourseNumMinusClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new CourseNumMinusClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.refreshDiscount();
    }
}
