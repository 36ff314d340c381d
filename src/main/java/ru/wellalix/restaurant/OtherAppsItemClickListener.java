/*
 * Passes the tapped item's position unchanged to openApp on ShowOtherAppsActivity. The parent, the
 * view and the row id are not used, so openApp must map the position itself.
 */
package ru.wellalix.restaurant;

import android.view.View;
import android.widget.AdapterView;

final class OtherAppsItemClickListener implements AdapterView.OnItemClickListener
{
    private final ShowOtherAppsActivity activity;

    private OtherAppsItemClickListener (ShowOtherAppsActivity activity)
    {
        this.activity = activity;
    }

    static public AdapterView.OnItemClickListener create (ShowOtherAppsActivity activity)
    {
        return new OtherAppsItemClickListener (activity);
    }

    @Override
    public final void onItemClick (AdapterView parent, View view, int position, long id)
    {
        this.activity.openApp (position);
    }
}
