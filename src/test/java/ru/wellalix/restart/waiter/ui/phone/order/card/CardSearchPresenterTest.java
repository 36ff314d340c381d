/*
 * Tests CardSearchPresenter against the StandIn server, started once for the class. The attached
 * view puts every result callback onto one blocking queue: toast ids, found cards, not-found
 * actions and create offers. search calls searchCard, then waits up to 20 seconds for the next
 * queued item, so a test reads results in the order the presenter delivered them. The progress and
 * card-number callbacks are ignored.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.network.CardRequest;
import ru.wellalix.restaurant.network.ProfileCheckRequest;
import ru.wellalix.restaurant.network.StandIn;
import ru.wellalix.restaurant.util.VoidAction;

/**
 * Guest-card search of the phone order screen: the web card group check (ProfileCheckRequest, the
 * group made with CardGuestRequest when missing), lookup by code (CardRequest), a new card for an
 * unknown code (CardGuestRequest).
 */
@RunWith(RobolectricTestRunner.class)
public class CardSearchPresenterTest {
    /**
     * A blocking queue hands callbacks that may run on other threads to the test thread. JUnit
     * makes a new instance per test, so each test starts with an empty queue.
     */
    private final BlockingQueue<Object> shown = new LinkedBlockingQueue<>();
    /**
     * Lets the tests send requests directly, apart from the presenter, to check what a search left
     * on the server.
     */
    private Selector connection;
    private CardSearchPresenter presenter;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        connection = StandIn.connect();
        // The cast makes the bare null go to the constructor that takes a String.
        presenter = new CardSearchPresenter((String) null);
        presenter.attachView(new CardSearchView() {
            @Override
            public void showToastResource(int textId) {
                shown.add(textId);
            }

            @Override
            public void returnCard(AppConfig result) {
                shown.add(result);
            }

            @Override
            public void showNotFoundDialog(VoidAction yesAction) {
                shown.add(yesAction);
            }

            @Override
            public void offerCreateCard(String cardNumber) {
                shown.add("offer " + cardNumber);
            }

            @Override
            public void hideSearchProgress() {
            }

            @Override
            public void showSearchProgress() {
            }

            @Override
            public void setCardNumberText(String cardNumber) {
            }
        });
    }

    private Object search(String code) throws InterruptedException {
        presenter.searchCard(code);
        // Returns null after 20 seconds with no callback, which the callers' casts or assertions
        // then turn into a failure; items beyond the first stay queued for the next poll.
        return shown.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void aCardIsFoundByItsCodeAndABlockedOneRefused() throws Exception {
        // A found card comes back as an AppConfig, with the card's id in the base URL field and
        // the holder's name in the login field.
        AppConfig card = (AppConfig) search("1001");
        assertEquals("{CA100000-0000-4000-8000-000000000001}", card.getBaseUrl());
        assertEquals("Смирнова Ольга", card.getLogin());
        // A blocked card yields a toast resource id, not a card.
        assertEquals(R.string.card_is_blocked, search("1002"));
        // the search made the app's web card group, so the group check now finds it
        assertEquals(true, new ProfileCheckRequest(connection).execute());
    }

    @Test
    public void anUnknownCodeBecomesANewCardOfTheWebGroup() throws Exception {
        ((VoidAction) search("1009")).execute();
        AppConfig created = (AppConfig) shown.poll(20, TimeUnit.SECONDS);

        // A direct lookup of the same code checks that the new card is stored with the same id and
        // with the code as its login.
        AppConfig found = (AppConfig) CardRequest.byCode(connection, "1009").execute();
        assertEquals(created.getBaseUrl(), found.getBaseUrl());
        assertEquals("1009", found.getLogin());
    }
}
