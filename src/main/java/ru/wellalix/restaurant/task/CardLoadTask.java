/*
 * Resolves the card config for one id in the background: the session cache is checked first, and
 * only on a miss is a server request made. A failed request is logged and leaves the result null.
 * A config fetched from the server is returned but not written back to the cache.
 */
package ru.wellalix.restaurant.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.network.CardRequest;
import ru.wellalix.restaurant.network.RequestException;

public class CardLoadTask extends AsyncTask<Void, Void, AppConfig> {

    private AppConfig card;
    private final String cardId;

    public CardLoadTask(String cardId) {
        this.cardId = cardId;
    }

    private AppConfig loadCard() {
        if (!TextUtils.isEmpty(cardId)) {
            card = App.getInstance().getSessionSettings().getOrderMod(cardId);
            if (card == null) {
                CardRequest request = new CardRequest(App.getInstance().getServerConnection(), cardId);
                try {
                    card = (AppConfig) request.execute();
                } catch (RequestException e) {
                    e.printStackTrace();
                }
                // Runs after every server attempt, successful or not, so each cache miss adds
                // about one second before the result is delivered.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return card;
    }

    @Override
    protected AppConfig doInBackground(Void... params) {
        return loadCard();
    }
}
