/*
 * Builds a modifier editor off the UI thread and then binds it to the dialog. doInBackground
 * creates the editor from the order editor stored under key and saves it in the session cache
 * under value, then onPostExecute calls bindEditor.
 */
package ru.wellalix.restaurant;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import ru.wellalix.restaurant.orderedit.OrderManager;

final class SaveModsTask extends AsyncTask<Object, Void, Object> {

    /**
     * The weak reference keeps the task from holding the activity alive; if the activity was
     * collected, the editor stays in the cache and nothing is bound.
     */
    private final WeakReference<ModsDialogActivity> activityRef;
    private final String key;
    private final String value;

    SaveModsTask(ModsDialogActivity mdActivity, String key, String value) {
        activityRef = new WeakReference<>(mdActivity);
        this.key = key;
        this.value = value;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        OrderSessionCache cache = App.getInstance().getSessionSettings();
        // Получаем контекст модификаторов
        OrderManager modsManager = cache.getOrderEditor(key).createLoader(value);
        cache.setModEditor(value, modsManager);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (activityRef.get() != null) {
            activityRef.get().bindEditor();
        }
    }
}
