/*
 * Dialog activity that takes a card number typed by hand, scanned as a bar code or read from an
 * NFC tag id, and returns a card result to its caller. The done-button listener and the result
 * callback are separate classes bound to this activity, and task results come back through the
 * callback methods here. Each callback first dismisses the progress dialog. It then either
 * finishes with result code 500 and a "result card code" extra or asks the user how to go on. A
 * card that is not found is created at once or through CardCreateDialogActivity, depending on the
 * scanning mode stored in preferences.
 */
package ru.wellalix.restaurant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.mode.ConfirmMode;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.orderedit.OrderListener;
import ru.wellalix.restaurant.tasks.BlockCallback;
import ru.wellalix.restaurant.tasks.CheckBlockedTask;
import ru.wellalix.restaurant.tasks.RegisterWebTask;
import ru.wellalix.restaurant.tasks.RightsCallback;
import ru.wellalix.restaurant.tasks.RightsChecker;
import ru.wellalix.restaurant.tasks.SaveCardTask;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;
import ru.wellalix.restaurant.util.TimeUtils;

public class CardDialogActivity extends FragmentActivity implements
        RightsCallback, BlockCallback {

    EditText cardNumberField;
    Button doneButton;
    private TextView titleView;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcIntentFilters;
    private String[][] nfcTechLists;


    /**
     * Not assigned in this class; onDestroy cancels it if set.
     */
    CheckBlockedTask lookupTask;
    RegisterWebTask saveTask;
    RightsChecker requestTask;

    /**
     * Read from preferences in onCreate; decides how createCard builds a card that was not found.
     */
    ConfirmMode cardMode;


    /**
     * Card built in AUTO mode and saved; onSuccess reads its base URL and login as the returned
     * code and name.
     */
    AppConfig card;

    ExecutorService executor = Executors.newSingleThreadExecutor();

    public final  View.OnClickListener doneClickListener = new CardCheckClickListener(this);

    final OrderListener resultCallback = new CardCheckCallback(this);

    /**
     * Returns the saved card's base URL as the code and its login as the name; after an AUTO
     * creation for number 1234, the code is the new braced UUID and the name is 1234.
     */
    @Override
    public final void onSuccess() {
        ProgressDialogFragment.dismissDelayed(getSupportFragmentManager());
        final Intent intent;
        intent = new Intent();
        intent.putExtra("result card code", card.getBaseUrl());
        intent.putExtra("result card name", card.getLogin());
        setResult(500, intent);
        finish();
    }

    /**
     * An accepted code is returned as given, with no name extra.
     */
    @Override
    public final void onAccepted(String cardCode) {
        ProgressDialogFragment.dismissDelayed(getSupportFragmentManager());
        final Intent intent;
        intent = new Intent();
        intent.putExtra("result card code", cardCode);
        setResult(500, intent);
        finish();
    }

    /**
     * A failed save offers a retry: Yes runs SaveCardTask again with the same card object, while
     * No closes the dialog and re-enables the done button for a new attempt.
     */
    @Override
    public final void onFailure() {
        ProgressDialogFragment.dismissDelayed(getSupportFragmentManager());
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_card)
                .setMessage(R.string.error_cant_create_card)
                .setPositiveButton(R.string.yes, (dialog, which) ->
                        new SaveCardTask(this, card, this).execute(new Void[0]))
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                    doneButton.setEnabled(true);
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Card not found: Yes goes to the listener made by CardDialogFourthClickListener.create, and
     * No re-enables the done button.
     */
    @Override
    public final void onEmpty() {
        ProgressDialogFragment.dismissDelayed(getSupportFragmentManager());
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_card)
                .setMessage(R.string.msg_card_isnt_found)
                .setPositiveButton(R.string.yes, CardDialogFourthClickListener.create(this))
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.dismiss();
                    doneButton.setEnabled(true);
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Creates the card that was not found: at once in AUTO mode, through the creation form in
     * MANUAL mode.
     */
    final void createCard() {
                    // The field is read at call time, so the number typed or scanned last is the
                    // one used.
                    String code = cardNumberField.getText().toString();
                    switch (cardMode) {
                        case AUTO:
                            {
                                // AUTO saves a new enabled card at once, with a braced random UUID
                                // as base URL, the entered number as server and login, and the
                                // current timestamp as both token and password.
                                card = new AppConfig();
                                card.setBaseUrl("{" + UUID.randomUUID().toString() + "}");
                                card.setServer(code);
                                card.setLogin(code);
                                card.setToken(TimeUtils.currentTimestamp());
                                card.setPassword(card.getToken());
                                card.markEnabled();
                                card.setDebug(false);
                                new SaveCardTask(this, card, this).execute(new Void[0]);
                                break;
                            }
                        case MANUAL:
                            {
                                // MANUAL hands the number to the creation form, whose result comes
                                // back under request code 100.
                                Intent intent = new Intent(this, CardCreateDialogActivity.class);
                                intent.putExtra("card code", code);
                                startActivityForResult(intent, 100);
                                break;
                            }
                        // Any other mode does nothing and leaves the dialog open.
                        default:
                            break;
                    }
    }

    /**
     * A blocked card is reported with the word "blocked" in place of a card number.
     */
    @Override
    public final void onBlocked() {
        ProgressDialogFragment.dismissDelayed(getSupportFragmentManager());
        final Intent intent = new Intent();
        intent.putExtra("result card code", "blocked");
        setResult(500, intent);
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // result of the bar code scanner
        if (requestCode == 49374) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            final EditText cardTextField = (EditText) findViewById(R.id.field_card_number);
            cardTextField.setText(result.getContents());
        } else if (requestCode == 100) {
            // The creation form's result intent is passed on unchanged under result 500, whatever
            // result code the form returned, and this dialog closes too.
            CardDialogActivity.this.setResult(500, data);
            CardDialogActivity.this.finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card);

        if (!App.getInstance().isDebuggable()) {
            String option = getString(R.string.ga_card);
            com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this);
            com.google.analytics.tracking.android.Tracker tracker = com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this);
            tracker.set("&cd", option);
            tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
        }

        cardNumberField = (EditText) findViewById(R.id.field_card_number);
        // The scan button starts the ZXing scanner, whose result comes back through
        // onActivityResult.
        findViewById(R.id.btn_scan_bar_code).setOnClickListener(view -> new IntentIntegrator(this).initiateScan());
        doneButton = (Button) findViewById(R.id.btn_done);
        titleView = (TextView) findViewById(R.id.label_dialog_title);
        doneButton.setOnClickListener(doneClickListener);

        // NFC
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without NFC hardware only a short warning is shown; typing and scanning still work, and
        // the NFC lifecycle calls are skipped.
        if (nfcAdapter == null) {
             Toast.makeText(this, R.string.warn_unsupported_nfc, Toast.LENGTH_SHORT).show();
        } else {
            // SINGLE_TOP delivers tag intents to this running instance through onNewIntent instead
            // of starting a new one.
            nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                            getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
            );
            final IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                // Accepting every MIME type lets NDEF dispatch match tags of any content type.
                intentFilter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }

            nfcIntentFilters = new IntentFilter[]{intentFilter};

            // Tech dispatch is limited to NfcA tags, and onNewIntent reads
            // ACTION_TECH_DISCOVERED and ACTION_NDEF_DISCOVERED.
            nfcTechLists = new String[][]{new String[]{NfcA.class.getName()}};
        }


        cardMode = AppPreferences.getInstance().getCardScanningMode();

        final String objectName = getIntent().getStringExtra("object name");
        // A missing object name gives an empty title argument rather than the text "null".
        titleView.setText(String.format(getString(R.string.title_card_dialog), (objectName == null) ? "" : objectName));
    }

    @Override protected void onDestroy() {
        // Cancels any save or lookup task that was started before the activity goes away.
        if (saveTask != null) saveTask.cancel(true);
        if (lookupTask != null) lookupTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Only tech-discovered and NDEF-discovered intents are read. The tag id is written as
     * uppercase hex, two digits per byte, so bytes 0x04, 0xA1 and 0x3F give "04A13F".
     */
    @SuppressLint("DefaultLocale")
    @Override public void onNewIntent(final Intent intent) {
        if (intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)
                || intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {

            byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            StringBuilder sbTag = new StringBuilder();

            for (int i = 0; i < id.length; i++) {
                sbTag.append(String.format("%02X", id[i]));
            }
            cardNumberField.setText(sbTag.toString().toUpperCase());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch is on only while the activity is resumed: it is disabled here and
        // enabled again in onResume.
        if(nfcAdapter!= null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the MIME filter and the NfcA tech list built in onCreate.
        if(nfcAdapter!= null)
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters, nfcTechLists);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics activity tracking starts here and stops in onStop.
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @Override
    public void onStop() {
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStop(this);
        super.onStop();
    }


}
