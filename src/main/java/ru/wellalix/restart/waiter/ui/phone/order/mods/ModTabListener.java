package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.support.design.widget.bw;
import android.support.design.widget.cb;

/**
 * Keeps the presenter's group in step with the tab's ModGroup and rebuilds tab views with
 * createSelectedTabView or createTabView.
 */
final class ModTabListener implements bw
{
    final ModEditorFragment fragment;

    private ModTabListener( ModEditorFragment fragment )
    {
        this.fragment = fragment;
    }

    /**
     * The byte parameter is unused. It only gives this package-visible constructor a signature
     * distinct from the private one.
     */
    ModTabListener( ModEditorFragment fragment , byte marker )
    {
        this( fragment );
    }

    @Override
    public final void a( cb tab )
    {
        // A null ModGroup clears the presenter's group; any other group is passed to setGroup.
        if ( ( ModGroup ) tab.a() == null )
        {
            fragment.presenter.clearGroup();
        }
        else
        {
            if ( tab.d() != 0 )
            {
                tab.a( ModEditorFragment.createSelectedTabView( fragment.getContext() , ( ModGroup ) tab.a() ) );
            }
            fragment.presenter.setGroup( ( ModGroup ) tab.a() );
        }
    }

    @Override
    public final void b( cb tab )
    {
        if ( tab.d() != 0 )
        {
            tab.a( ModEditorFragment.createTabView( fragment.getContext() , ( ModGroup ) tab.a() ) );
        }
    }

    @Override
    public final void c( cb tab )
    {
    }
}
