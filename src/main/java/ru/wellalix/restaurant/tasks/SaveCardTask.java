/*
 * AsyncTask that sends a guest card to the server via CardGuestRequest, together with the web card
 * group guid from preferences. It shows either a saved message or an error as a long toast through
 * progress updates. On the UI thread it then reports success or failure to an optional
 * RightsCallback.
 */
package ru.wellalix.restaurant.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.model.Settings;
import ru.wellalix.restaurant.network.CardGuestRequest;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;

/**
 * Saves the guest card on the server
 */
public final class SaveCardTask extends AsyncTask {

    private final Context context;
    private final Settings card;
    private final AppConfig cardData;
    private final RightsCallback callback;

    public SaveCardTask(Context context, AppConfig cardData, RightsCallback callback) {
        // Convenience constructor with no card. Note that the argument order differs from the full
        // constructor.
        this(null, cardData, context, callback);
    }

    public SaveCardTask(Settings card, AppConfig cardData, Context context, RightsCallback callback) {
        this.card = card;
        this.cardData = cardData;
        this.context = context;
        this.callback = callback;
    }

    private Boolean saveCard() {
        // Starts true, and only the catch branch sets it false, so a request that returns normally
        // counts as success whatever it returns.
        Boolean result = true;
        AppPreferences prefs = AppPreferences.getInstance();

        CardGuestRequest request = new CardGuestRequest(App.getInstance().getServerConnection(), cardData,
                card, prefs.getWebCardGroupGuid());

        try {
            request.execute();
            // Shown only when execute returns without throwing.
            publishProgress(new String[]{context.getString(R.string.msg_card_have_saved)});

        } catch (RequestException e) {
            e.printStackTrace();
            // Both branches set false; they differ only in the message shown.
            if (e.getType() == RequestErrorType.RESPONSE_ERROR) {
                publishProgress(new String[]{e.getMessage()});
                result = false;
            } else {
                publishProgress(new String[]{context.getString(R.string.error_server_err)});
                result = false;
            }
        }

        return result;
    }

    @Override
    protected Object doInBackground(final Object[] arg0) {
        return saveCard();
    }

    @Override
    protected void onPostExecute(final Object result) {
        Boolean resultConverted = (Boolean) result;
        if (callback != null) {
            // saveCard always returns a non-null Boolean, so this unboxing cannot fail.
            if (resultConverted) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    @Override
    protected void onProgressUpdate(final Object... values) {
        String[] valuesConverted = (String[]) values;
        if (context != null) {
            // A long toast, so the saved or error message stays on screen longer than in the other
            // tasks.
            Toast.makeText(context, valuesConverted[0], Toast.LENGTH_LONG).show();
        }
    }
}
