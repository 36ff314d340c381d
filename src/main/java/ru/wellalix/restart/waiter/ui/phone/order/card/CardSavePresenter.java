/*
 * Saves a new card on the server from the values that a CardSaveView collects. The constructor
 * prepares an AppConfig with a fresh GUID and the given name. saveCard reads the form on the
 * calling thread and stops at once if the card number is empty. Otherwise it builds a Settings
 * record and sends it with the card in a CardGuestRequest on a single-thread executor. The view
 * may be detached while the request runs, so each callback checks it again first.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.model.Settings;
import ru.wellalix.restaurant.network.CardGuestRequest;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.util.CommonUtils;

public final class CardSavePresenter {
    CardSaveView view;
    /**
     * Not final, because setView puts a new executor here when a view is attached after a
     * shutdown.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    AppConfig card = new AppConfig();

    /**
     * The card's base URL is a newly generated GUID, its server field holds the given name, and
     * remember is off.
     */
    CardSavePresenter(String cardName) {
        this.card.setBaseUrl(CommonUtils.newGuid());
        this.card.setServer(cardName);
        this.card.markEnabled();
        this.card.setRemember(false);
        this.card.markEnabled();
    }

    public final void saveCard() {
        this.view.clearErrors();
        // A view must be attached before this call, because the fields are read here on the
        // caller's thread, before the task is queued.
        String userName = this.view.getFieldText(0);
        String cardNumber = this.view.getFieldText(1);
        String password = this.view.getFieldText(2);
        String birthday = this.view.getFieldText(4);
        String phone = this.view.getFieldText(5);
        String email = this.view.getFieldText(6);
        // An empty number ends the save without a request, but finishSaving is still called so the
        // view can leave its saving state.
        if (cardNumber.isEmpty()) {
            this.view.showEmptyNumberError();
            this.view.finishSaving();
            return;
        }
        this.executor.execute(() -> {
            Settings settings = new Settings();
            settings.setServerUrl(CommonUtils.newGuid());
            settings.setUserName(userName);
            settings.setPassword(password);
            settings.setToken(cardNumber);
            // With a user name the text is the number, then a space, then the name, so "555" and
            // "guest" give "555 guest". Without a name it is the number alone.
            String displayText = "";
            if (!TextUtils.isEmpty(userName)) {
                displayText = String.format("%s %s", cardNumber, userName);
            } else {
                displayText = cardNumber;
            }
            settings.setPhone(displayText);
            settings.setAddress(birthday);
            settings.setDeviceId(phone);
            settings.setLanguage(email);
            settings.enable();
            // The card points at the settings record by keeping that record's generated server URL
            // as its locale.
            this.card.setLogin(cardNumber);
            this.card.setLocale(settings.getServerUrl());
            AppPreferences preferences = AppPreferences.getInstance();
            CardGuestRequest request = new CardGuestRequest(App.getInstance().getServerConnection(), this.card, settings, preferences.getWebCardGroupGuid());
            boolean saved = false;
            try {
                request.execute();
                saved = true;
                CardSaveView currentView = this.view;
                if (currentView != null) {
                    currentView.showMessage(App.getInstance().getString(R.string.msg_card_have_saved));
                }
            } catch (RequestException e) {
                e.printStackTrace();
                CardSaveView currentView = this.view;
                if (currentView == null) {
                    return;
                }
                // Response errors show the server's own message, and any other type shows the
                // generic server error. With no view the task returns early and finishSaving is
                // skipped.
                if (e.getType() == RequestErrorType.RESPONSE_ERROR) {
                    currentView.showMessage(e.getMessage());
                } else {
                    currentView.showMessage(App.getInstance().getString(R.string.error_server_err));
                }
            }
            // Reached after success and failure alike; onCardSaved gets the card only when the
            // request succeeded.
            CardSaveView currentView = this.view;
            if (currentView == null) {
                return;
            }
            currentView.finishSaving();
            if (saved) {
                currentView.onCardSaved(this.card);
            }
        });
    }

    /**
     * Null detaches the view and shuts the executor down, and tasks already queued still run. A
     * later non-null view gets a fresh single-thread executor.
     */
    public final void setView(CardSaveView cardSaveView) {
        this.view = cardSaveView;
        if (cardSaveView == null) {
            this.executor.shutdown();
        } else if (this.executor.isShutdown()) {
            this.executor = Executors.newSingleThreadExecutor();
        }
    }
}
