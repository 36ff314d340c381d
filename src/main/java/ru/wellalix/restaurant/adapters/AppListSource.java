package ru.wellalix.restaurant.adapters;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The other-apps list: an XML file in the app's assets, read by AppListAdapter.
 */
public final class AppListSource {

    public InputStream openAppList(final Context context) throws IOException {
        return context.getAssets().open("applist/applist.xml");
    }
}
