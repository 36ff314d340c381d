/*
 * Supplies the two pages of the order pager: position 0 gets a new ItemListFragment and every
 * other position a new MenuFragment. FragmentStatePagerAdapter decides when getItem is called and
 * may save and drop pages as the user swipes.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.wellalix.restart.waiter.ui.phone.order.callback.ItemListFragment;
import ru.wellalix.restart.waiter.ui.phone.order.menu.MenuFragment;

/**
 * Адаптер для ViewPager, имеющего две вкладки: блюда и меню
 * @see FragmentStatePagerAdapter
 */
final class OrderPagerAdapter extends FragmentStatePagerAdapter {
    final OrderActivity activity;

    public OrderPagerAdapter(OrderActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    public final int getCount() {
        return 2; }

    public final Fragment getItem(int pos) {
        // A new fragment is created on each call. Because getCount is fixed at 2, only position 1
        // reaches the menu branch.
        return pos == 0 ? new ItemListFragment() : new MenuFragment();
    }
}
