package ru.wellalix.restaurant;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ru.wellalix.restaurant.adapters.AppListAdapter;
import ru.wellalix.restaurant.adapters.AppListSource;

/**
 * List of other apps, opened from HelpActivity. A tap opens the app's url.
 */
public class ShowOtherAppsActivity extends ListActivity {

    private AppListAdapter adapter;

    final void openApp(int position) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getApp(position).getUrl())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_other_apps);
        adapter = new AppListAdapter(this, new AppListSource());
        setListAdapter(adapter);
        getListView().setOnItemClickListener(OtherAppsItemClickListener.create(this));
    }
}
