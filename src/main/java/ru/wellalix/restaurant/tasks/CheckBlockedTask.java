/*
 * AsyncTask that asks the server for a user's status through ItemIdRequest on a background thread.
 * It maps the answer to code 0 for an empty string or a request failure, 1 for "blocked", and 2
 * for any other text. On the UI thread it then calls the matching BlockCallback method. A request
 * failure's message is also shown as a short toast through progress updates.
 */
package ru.wellalix.restaurant.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.network.ItemIdRequest;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Checks if the user is blocked or unblocked on the server
 */
public final class CheckBlockedTask extends AsyncTask {

    private final String userId;
    private final BlockCallback callback;
    private final Context context;
    /**
     * Written on the background thread in checkStatus and read in onPostExecute for onAccepted.
     * AsyncTask runs these two steps in that order.
     */
    private String status = "";


    public CheckBlockedTask(Context context, String userId, BlockCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    private Integer checkStatus() {
        Integer result = 0;
        Selector connection = App.getInstance().getServerConnection();
        ItemIdRequest request = new ItemIdRequest(connection, userId);

        try {
            status = (String)request.execute();

            // Example: "blocked" yields 1, an empty string yields 0, and any other non-empty
            // string yields 2 and is passed to onAccepted.
            if (status.equals("")) {
                // UNKNOWN
                result = 0;
            } else if (status.equals("blocked")) {
                // BLOCKED
                result = 1;
            } else {
                // ACCEPTED
                result = 2;
            }

        } catch (RequestException e) {
            // UNKNOWN
            e.printStackTrace();
            // Routes the error text to onProgressUpdate so the toast is shown on the UI thread.
            publishProgress(new String[]{e.getMessage()});
            result = 0;
        }

        return result;
    }

    @Override
    protected Object doInBackground(final Object[] arg0) {
        return checkStatus();
    }

    @Override
    protected void onPostExecute(final Object result) {
        Integer resultConverted = (Integer) result;
        if (callback != null) {
            // Unboxes the code. checkStatus only ever returns 0, 1 or 2, so the default branch
            // does nothing reachable.
            switch (resultConverted) {
                case 0:
                    callback.onEmpty();
                    break;
                case 1:
                    callback.onBlocked();
                    break;
                case 2:
                    callback.onAccepted(status);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onProgressUpdate(final Object... values) {
        // The varargs array is the String[] given to publishProgress, so the cast holds and index
        // 0 is the message.
        String[] valuesConverted = (String[]) values;
        if (context != null) {
            Toast.makeText(context, valuesConverted[0], Toast.LENGTH_SHORT).show();
        }
    }
}
