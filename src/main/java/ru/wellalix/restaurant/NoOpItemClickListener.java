/*
 * Provides one shared AdapterView.OnItemClickListener whose onItemClick ignores all its arguments;
 * the private constructor and the static INSTANCE make getInstance return the same object on every
 * call.
 */
package ru.wellalix.restaurant;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    private static final NoOpItemClickListener INSTANCE = new NoOpItemClickListener();

    private NoOpItemClickListener() {
    }

    static AdapterView.OnItemClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
