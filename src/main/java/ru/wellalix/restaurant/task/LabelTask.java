/*
 * Looks up an object's name by id in the database off the main thread. It then makes the label
 * visible and shows the name followed by a colon.
 */
package ru.wellalix.restaurant.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;

public final class LabelTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final String key;
    private final TextView labelView;

    public LabelTask(Context context, String objectId, TextView labelView) {
        this.context = context;
        this.key = objectId;
        this.labelView = labelView;
    }

    @Override
    protected String doInBackground(Void... voids) {
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        return dao.getObjectName(key);
    }

    @Override
    protected void onPostExecute(String result) {
        if (context != null) {
            labelView.setVisibility(View.VISIBLE);
            // Example: a name of "Hall" is shown as "Hall:". A null name becomes "null:" through
            // string concatenation.
            labelView.setText(result + ':');
        }
    }
}
