package ru.wellalix.restaurant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.wellalix.stubs.server.ServerProcess;

/**
 * The start command (README): starts the restaurant server stand-in, types its address into the server-address
 * setting, launches the app's launcher activity under Robolectric, follows the activities it
 * starts, prints the visible texts of the screen it reaches and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        try {
            // The class is loaded by name, so a build without it prints a message instead of
            // failing at class loading.
            Class.forName("ru.wellalix.restaurant.App");
        } catch (ClassNotFoundException e) {
            System.out.println("The application class ru.wellalix.restaurant.App is not in the build yet"
                    + " (see the exclusions in pom.xml): the app cannot start.");
            System.exit(1);
        }
        // Running the class through JUnitCore gives the test the RobolectricTestRunner and NATIVE
        // graphics mode declared on it, which a plain call from main would not have.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        int port;
        // Port 0 lets the operating system choose a free port; the socket is closed before the
        // server binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try (ServerProcess server = ServerProcess.start(port)) {
            Context context = RuntimeEnvironment.getApplication();
            context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                    .putString("service adres", "127.0.0.1:" + port).commit();
            startLauncher(context);
        }
    }

    private static void startLauncher(Context context) throws Exception {
        // The device clock is today's, as on a phone; Robolectric's starts in 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The launcher intent resolved from the package starts the loop; after that, each next
        // started activity replaces it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        String shown = "";
        long changed = System.currentTimeMillis();
        // Like the Android host: start the services and activities the app asks for, and run the main looper
        // until the screen has not changed for three seconds (a minute at most).
        for (long end = changed + 60_000; System.currentTimeMillis() < end
                && System.currentTimeMillis() - changed < 3_000; Thread.sleep(100)) {
            Intent service;
            // Services are drained at the start of each pass, so those requested by the previous
            // activity exist before the next activity is built.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            if (intent != null) {
                String name = intent.getComponent().getClassName();
                Class<? extends Activity> type;
                try {
                    type = Class.forName(name).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("The activity " + name + " is not in the build yet (see the exclusions in pom.xml).");
                    // Returning here skips the printing and the screenshot.
                    return;
                }
                System.out.println("Screen: " + name);
                activity = Robolectric.buildActivity(type, intent).setup().get();
            }
            // idle runs the work posted to the main thread, including results that background work
            // has posted since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // A null here keeps the current activity for the next pass; a non-null intent is built
            // at the top of the next pass.
            intent = shadowOf(activity).getNextStartedActivity();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            // For example, a screen that shows the same texts at 0.1 s and at 3.1 s after its last
            // change ends the loop at the next condition check.
            if (intent != null || !texts.toString().equals(shown)) {
                shown = texts.toString();
                changed = System.currentTimeMillis();
            }
        }
        System.out.print(shown);
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, which a decor
        // view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; each kept text becomes one indented line with the view's
        // simple class name in brackets, such as "  [Button] OK".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
