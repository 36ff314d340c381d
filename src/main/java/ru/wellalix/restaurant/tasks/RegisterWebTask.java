/*
 * AsyncTask that asks the server, on a background thread, whether the current profile is a client.
 * If it is not, it builds an AppConfig and sends a CardGuestRequest to register it. Request
 * failures are shown as a short toast through progress updates. The task returns null and defines
 * no onPostExecute, so callers get no completion signal.
 */
package ru.wellalix.restaurant.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.network.CardGuestRequest;
import ru.wellalix.restaurant.network.ProfileCheckRequest;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.TimeUtils;

/**
 * Check if the Web app user is registered as a visitor
 */
public final class RegisterWebTask extends AsyncTask {

    private final Context context;

    public RegisterWebTask(Context context) {
        this.context = context;
    }

    private Void registerWeb() {
        Selector connection = App.getInstance().getServerConnection();
        ProfileCheckRequest request = new ProfileCheckRequest(connection);

        try {
            Boolean isClient = (Boolean) request.execute();

            // Registration happens only for a false answer; a true answer ends the task with
            // nothing more to do.
            if (!isClient) { 		// user is not registered on the server as client, so register it
                AppConfig config = new AppConfig();
                AppPreferences prefs = AppPreferences.getInstance();

                // The web card group guid from preferences is stored in the config's base URL
                // field.
                config.setBaseUrl(prefs.getWebCardGroupGuid());
                config.setLogin("Карты для WEB");
                config.setRemember(true);
                // The same current timestamp is used as both token and password, so the two values
                // always match.
                config.setToken(TimeUtils.currentTimestamp());
                config.setPassword(config.getToken());

                // Null is passed for the card and the group argument, whereas SaveCardTask passes
                // the group guid there.
                CardGuestRequest cardGuestRequest = new CardGuestRequest(App.getInstance().getServerConnection(), config, null, null);
                cardGuestRequest.execute();
            }

        } catch (RequestException e) {
            e.printStackTrace();
            // Server response errors show their own message; all other types show the generic
            // server error string.
            if (e.getType() == RequestErrorType.RESPONSE_ERROR) {
                publishProgress(new String[]{e.getMessage()});
            } else {
                publishProgress(new String[]{context.getString(R.string.error_server_err)});
            }
        }

        return null;
    }

    @Override
    protected Object doInBackground(final Object[] arg0) {
        return registerWeb();
    }

    @Override
    protected void onProgressUpdate(final Object... values) {
        String[] valuesConverted = (String[]) values;
        if (context != null) {
            Toast.makeText(context, valuesConverted[0], Toast.LENGTH_SHORT).show();
        }
    }
}
