/*
 * Reacts to tab changes in the modifier editor; a tab without a group tag clears the presenter's
 * group, and the first tab's title is never rewritten.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.support.design.widget.TabLayout;

/**
 * Keeps the presenter's group in step with the tab's ModGroup and rebuilds tab titles with
 * createSelectedTabTitle or createTabTitle.
 */
final class ModTabListener implements TabLayout.OnTabSelectedListener
{
    final ModEditorFragment fragment;

    private ModTabListener( ModEditorFragment fragment )
    {
        this.fragment = fragment;
    }

    /**
     * The marker argument is not read; this constructor only opens the private one to the package.
     */
    ModTabListener( ModEditorFragment fragment , byte marker )
    {
        this( fragment );
    }

    @Override
    public final void onTabSelected( TabLayout.Tab tab )
    {
        // A tab with no tag means no group, so the presenter drops its current group instead of
        // getting a null one.
        if ( ( ModGroup ) tab.getTag() == null )
        {
            fragment.presenter.clearGroup();
        }
        else
        {
            // Position 0 keeps its fixed title even when it carries a group.
            if ( tab.getPosition() != 0 )
            {
                tab.setText( ModEditorFragment.createSelectedTabTitle( fragment.getContext() , ( ModGroup ) tab.getTag() ) );
            }
            fragment.presenter.setGroup( ( ModGroup ) tab.getTag() );
        }
    }

    @Override
    public final void onTabUnselected( TabLayout.Tab tab )
    {
        // The plain title is rebuilt from the tag, replacing the selected form set while the tab
        // was active.
        if ( tab.getPosition() != 0 )
        {
            tab.setText( ModEditorFragment.createTabTitle( fragment.getContext() , ( ModGroup ) tab.getTag() ) );
        }
    }

    @Override
    public final void onTabReselected( TabLayout.Tab tab )
    {
    }
}
