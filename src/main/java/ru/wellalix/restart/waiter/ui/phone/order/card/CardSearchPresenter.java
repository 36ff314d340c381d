/*
 * Backs the card search dialog. It loads an initial card, shows its number, and searches cards by
 * code on the server, then hands the result to a CardSearchView. All network work shares one
 * single-thread executor, so the constructor's load, the attachView display and each search run in
 * the order they were submitted. The host and source push numbers into the view through the two
 * listener interfaces. The view may become null at any time, so worker code checks it again after
 * requests.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restart.utils.StringUtils;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.mode.ConfirmMode;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.network.CardGuestRequest;
import ru.wellalix.restaurant.network.CardRequest;
import ru.wellalix.restaurant.network.ProfileCheckRequest;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.util.CommonUtils;

final class CardSearchPresenter implements CardCodeListener, CardNumberCallback {
    private CardDialogHost host;
    String cardNumber;
    /**
     * In the not-found prompt, AUTO creates the card on the server, while MANUAL opens the
     * create-card dialog.
     */
    ConfirmMode searchMode;
    private CardSourceHost source;
    // Released once the initial card load has finished
    CountDownLatch loadedLatch;
    /**
     * Set by the constructor or the initial load, and compared with later searches so a repeat
     * code needs no request.
     */
    AppConfig loadedCard;
    /**
     * Volatile, because the UI thread sets it while executor tasks read it.
     */
    volatile CardSearchView view;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Set rights = AppPreferences.getInstance().getUserRights();

    /**
     * attachHost and attachSource must both have run first, because both fields are dereferenced
     * here.
     */
    final void unregisterListeners() {
        this.source.removeListener(this);
        this.host.unregisterCallback(this);
    }

    @Override
    public final void onCardNumberReceived(String cardNumber) {
        // Both listener callbacks only copy the number into the input field, and they need an
        // attached view.
        this.view.setCardNumberText(cardNumber);
    }

    final void attachHost(CardDialogHost host) {
        this.host = host;
        this.host.registerCallback(this);
    }

    final void attachSource(CardSourceHost source) {
        this.source = source;
        this.source.addListener(this);
    }

    @Override
    public final void onCardCodeSelected(String cardNumber) {
        this.view.setCardNumberText(cardNumber);
    }

    /**
     * Loads the card for the number at once. The latch is released on every path (empty number,
     * success and failure), so the attachView task cannot wait forever.
     */
    CardSearchPresenter(String cardNumber) {
        this.searchMode = AppPreferences.getInstance().getCardScanningMode();
        this.cardNumber = cardNumber;
        this.loadedLatch = new CountDownLatch(1);
        this.executor.execute(() -> {
            if (StringUtils.isNullOrEmpty(cardNumber)) {
                this.loadedLatch.countDown();
                return;
            }
            CardRequest request = new CardRequest(App.getInstance().getServerConnection(), cardNumber);
            try {
                this.loadedCard = (AppConfig) request.execute();
                this.loadedLatch.countDown();
            } catch (RequestException e) {
                e.printStackTrace();
                this.loadedLatch.countDown();
                CardSearchView view = this.view;
                if (view == null) {
                    return;
                }
                // A connection failure shows the generic server error, and any other request error
                // shows the download error.
                if (e.getType() == RequestErrorType.CONNECTION) {
                    view.showToastResource(R.string.error_server_err);
                } else {
                    view.showToastResource(R.string.card_download_error);
                }
            }
        });
    }

    /**
     * A card that is already in hand needs no request, and the latch starts at zero, so attachView
     * never blocks. The kept number is the card's base URL, while the input shows its server
     * field.
     */
    CardSearchPresenter(AppConfig loadedCard) {
        this.searchMode = AppPreferences.getInstance().getCardScanningMode();
        this.cardNumber = loadedCard.getBaseUrl();
        this.loadedCard = loadedCard;
        this.loadedLatch = new CountDownLatch(0);
    }

    /**
     * Queued behind the initial load on the same thread. A loaded card's server field fills the
     * input only if a view is still attached.
     */
    public final void attachView(CardSearchView view) {
        this.view = view;
        this.executor.execute(() -> {
            try {
                this.loadedLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (this.loadedCard != null && this.view != null) {
                this.view.setCardNumberText(this.loadedCard.getServer());
            }
        });
    }

    final void requestCardSearch() {
        this.host.showCardSearch();
    }

    /**
     * Checks run in this order: a missing "222" entry in the rights shows an error, an empty code
     * returns null, and a code equal to the loaded card's server field returns that card without a
     * request. Anything else is queried on the server.
     */
    final void searchCard(String searchedCode) {
        this.executor.execute(() -> {
            CardSearchView view = this.view;
            if (view == null) {
                return;
            }
            if (!this.rights.contains("222")) {
                view.showToastResource(R.string.card_rights_error);
            } else if (StringUtils.isNullOrEmpty(searchedCode)) {
                view.returnCard(null);
            } else if (loadedCard != null && searchedCode.equals(loadedCard.getServer())) {
                view.returnCard(loadedCard);
            } else {
                try {
                    view.showSearchProgress();
                    // If the profile check answers false, a config for the web card group (its
                    // GUID from preferences, remember on) is sent before the lookup.
                    Boolean semaAnswer = (Boolean) new ProfileCheckRequest(App.getInstance().getServerConnection()).execute();
                    if (!semaAnswer) {
                        AppConfig config = new AppConfig();
                        config.setBaseUrl(AppPreferences.getInstance().getWebCardGroupGuid());
                        config.setLogin("Карты для WEB");
                        config.setRemember(true);
                        CardGuestRequest request = new CardGuestRequest(App.getInstance().getServerConnection(), config, null, null);
                        request.execute();
                    }
                    CardRequest request = CardRequest.byCode(App.getInstance().getServerConnection(), searchedCode);
                    AppConfig loadedCard = (AppConfig) request.execute();
                    if (this.view == null) {
                        return;
                    }
                    if (loadedCard == null) {
                        // In AUTO mode, confirming the prompt queues a task that creates a card
                        // with a fresh GUID, using the searched code as both server and login, and
                        // returns that card.
                        if (searchMode == ConfirmMode.AUTO) {
                            view.showNotFoundDialog(() -> {
                                executor.execute(() -> {
                                    AppConfig result = new AppConfig();
                                    result.setBaseUrl(CommonUtils.newGuid());
                                    result.setServer(searchedCode);
                                    result.setLogin(searchedCode);
                                    result.setRemember(false);
                                    result.markEnabled();
                                    CardGuestRequest cardRequest = new CardGuestRequest(App.getInstance().getServerConnection(),
                                            result, null, AppPreferences.getInstance().getWebCardGroupGuid());
                                    try {
                                        cardRequest.execute();
                                        if (this.view != null) {
                                            view.returnCard(result);
                                        }
                                    } catch (RequestException e2) {
                                        // If creation fails, the error is logged and shown as a
                                        // toast, and no card is returned.
                                        e2.printStackTrace();
                                        if (this.view != null) {
                                            view.showToastResource(e2.getType() == RequestErrorType.CONNECTION
                                                    ? R.string.error_server_err : R.string.card_download_error);
                                        }
                                    }
                                });
                            });
                        } else if (searchMode == ConfirmMode.MANUAL) {
                            // MANUAL mode hands the code to the view, which opens the create-card
                            // dialog instead.
                            view.showNotFoundDialog(() -> view.offerCreateCard(searchedCode));
                        }
                    } else {
                        // A found card with isDebug set is reported as blocked and is not
                        // returned.
                        if (loadedCard.isDebug()) {
                            view.showToastResource(R.string.card_is_blocked);
                        } else {
                            view.returnCard(loadedCard);
                        }
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    // Returning here also skips hideSearchProgress.
                    if (this.view == null) {
                        return;
                    }
                    if (e.getType() == RequestErrorType.CONNECTION) {
                        view.showToastResource(R.string.error_server_err);
                    } else {
                        view.showToastResource(R.string.card_download_error);
                    }
                }
                // Runs after both success and caught errors while a view is attached, closing the
                // progress opened above.
                view.hideSearchProgress();
            }
        });
    }
}
