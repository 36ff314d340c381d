/*
 * Exercises the card dialog against a server process started on a free port before each test, with
 * a login made through TabletScreens; the server is closed after each test. Several tests type a
 * number, tap Done, wait for the dialog to finish, then read result code 500 and the returned card
 * code. Others feed the dialog a barcode scan result and an NFC tag id, or answer the
 * card-not-found question in automatic and manual card modes. The manual path goes through the
 * card creation form, and the form's result is handed back to the dialog. The server's printed
 * output shows which records were written.
 */
package ru.wellalix.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.mode.ConfirmMode;
import ru.wellalix.stubs.server.ServerProcess;

/** T19: the guest card dialog of the order editor against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardDialogActivityTest {
    private ServerProcess server;

    @BeforeClass
    public static void fresh() throws Exception {
        TabletScreens.dropSingletons();
    }

    @Before
    public void start() throws Exception {
        // A new free port per test keeps the server and the app's settings pointed at the same new
        // process.
        int port = TabletScreens.freePort();
        server = ServerProcess.start(port);
        TabletScreens.useServer(port);
        TabletScreens.loginAs(TabletScreens.IVANOV, "1111", "2", "222", "226");
    }

    @After
    public void stop() throws Exception {
        server.close();
        TabletScreens.dropSingletons();
    }

    /** Types the card number and taps Done, as the waiter does. */
    private static CardDialogActivity check(String number) throws Exception {
        // Builds and shows the dialog, fills in the number and taps Done. The lookup result
        // arrives later, so callers wait for isFinishing.
        CardDialogActivity dialog = Robolectric.buildActivity(CardDialogActivity.class).setup().get();
        ((EditText) dialog.findViewById(R.id.field_card_number)).setText(number);
        dialog.findViewById(R.id.btn_done).performClick();
        return dialog;
    }

    private static String returnedCode(CardDialogActivity dialog) {
        // The result code must be 500 before the card code extra is read.
        assertEquals(500, shadowOf(dialog).getResultCode());
        return shadowOf(dialog).getResultIntent().getStringExtra("result card code");
    }

    @Test
    public void typedCardNumberReturnsTheCard() throws Exception {
        CardDialogActivity dialog = check("1001");

        TabletScreens.waitFor(dialog::isFinishing);
        assertEquals("{CA100000-0000-4000-8000-000000000001}", returnedCode(dialog));
    }

    @Test
    public void scannedAndNfcReadNumbersFillTheNumberField() throws Exception {
        // The barcode scanner app is installed on the tablet.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        CardDialogActivity dialog = Robolectric.buildActivity(CardDialogActivity.class).setup().get();
        EditText number = dialog.findViewById(R.id.field_card_number);

        dialog.findViewById(R.id.btn_scan_bar_code).performClick();
        Intent scan = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scan result is handed back directly with request code 49374 and the number under
        // SCAN_RESULT, and the dialog copies it into the field.
        dialog.onActivityResult(49374, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "1001").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        assertEquals("1001", number.getText().toString());

        // The tag id bytes 0x04, 0xA1 and 0x3F are written in order as upper-case two-digit hex,
        // giving 04A13F.
        dialog.onNewIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[] {0x04, (byte) 0xA1, 0x3F}));
        assertEquals("04A13F", number.getText().toString());
    }

    @Test
    public void blockedCardIsReturnedAsBlocked() throws Exception {
        CardDialogActivity dialog = check("1002");

        TabletScreens.waitFor(dialog::isFinishing);
        // A blocked card finishes with the literal code "blocked" instead of an id.
        assertEquals("blocked", returnedCode(dialog));
    }

    @Test
    public void unknownCardIsCreatedAtOnceInAutoMode() throws Exception {
        // AUTO mode still asks the not-found question. Confirming it creates the card at once and
        // returns it.
        AppPreferences.getInstance().setCardScanningMode(ConfirmMode.AUTO);
        CardDialogActivity dialog = check("5555");

        TabletScreens.waitFor(() -> TabletScreens.dialogShowing("Карта не найдена. Создать новую?") != null);
        TabletScreens.click(TabletScreens.dialogShowing("Карта не найдена. Создать новую?"), DialogInterface.BUTTON_POSITIVE);

        TabletScreens.waitFor(dialog::isFinishing);
        // The new code starts with a brace, the card name is the typed number, and the server's
        // last output ends with a single Card write.
        assertTrue(returnedCode(dialog).startsWith("{"));
        assertEquals("5555", shadowOf(dialog).getResultIntent().getStringExtra("result card name"));
        assertTrue(server.output().trim().endsWith("[write Card]"));
    }

    @Test
    public void unknownCardIsCreatedThroughTheFormInManualMode() throws Exception {
        AppPreferences.getInstance().setCardScanningMode(ConfirmMode.MANUAL);
        CardDialogActivity dialog = check("7777");
        TabletScreens.waitFor(() -> TabletScreens.dialogShowing("Карта не найдена. Создать новую?") != null);
        TabletScreens.click(TabletScreens.dialogShowing("Карта не найдена. Создать новую?"), DialogInterface.BUTTON_POSITIVE);

        // In MANUAL mode, confirming starts the creation form with the typed number under "card
        // code".
        Intent form = shadowOf(dialog).getNextStartedActivity();
        assertEquals("7777", form.getStringExtra("card code"));
        CardCreateDialogActivity create = Robolectric.buildActivity(CardCreateDialogActivity.class, form).setup().get();
        ((EditText) create.findViewById(R.id.last_name)).setText("Кузнецов");
        ((EditText) create.findViewById(R.id.first_name)).setText("Павел");
        create.findViewById(R.id.create_card_btn).performClick();
        TabletScreens.waitFor(create::isFinishing);
        // The form writes both a card and a guest record.
        assertTrue(server.output().contains("[write Card, write Guest]"));

        // Robolectric does not pass results between activities by itself, so the form's result is
        // handed to the dialog explicitly. The dialog then finishes with the same card code.
        shadowOf(dialog).receiveResult(form, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertTrue(dialog.isFinishing());
        assertEquals(shadowOf(create).getResultIntent().getStringExtra("result card code"), returnedCode(dialog));
    }
}
