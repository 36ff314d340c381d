/*
 * Runs the initial or forced catalog load for InitService. It first asks the server for its
 * last-change date and returns early when the stored date is not older and forceLoad is off.
 * Otherwise it downloads the menu, replaces the local catalog, records whether exactly one menu
 * exists, reads the coursing setting and finally stores the server date. The cancelled flag is
 * checked between steps, and state moves from RUNNING to DONE or FAILED, with errorMessage set on
 * failure.
 */
package ru.wellalix.restaurant.background;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.network.MenuRequest;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.SyncResult;
import ru.wellalix.restaurant.k.parsers.SettingsParser;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.k.settings.SettingKey;
import ru.wellalix.restaurant.util.FlagUtils;

final class InitTask implements Runnable {

    InitService service;
    private Context context;

    /**
     * Passed to MenuRequest and replaceCatalog, so the request, the database write and the steps
     * here all observe the same cancellation.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Holds a TaskState constant: RUNNING while run executes, then DONE or FAILED.
     */
    private int state;

    private String errorMessage;

    @Override
    public final void run() {
        RestaurantDao restaurantDao;
        MenuRequest menuRequest;
        this.state = TaskState.RUNNING;
        App app = App.getInstance();
        this.context = app;
        Selector repository = app.getServerConnection();
        // The menu request is built before the try block but is only executed after the date check
        // below.
        menuRequest = new MenuRequest(repository, this.cancelled);
        app = App.getInstance();
        repository = app.getServerConnection();
        // This parser fetches both the coursing flag and the last-change date; it runs only after
        // the catalog has been replaced.
        SettingsParser settingsParser = SettingsParser.create(
                repository,
                SettingKey.EN_COURSING,
                SettingKey.LAST_NEW_DATE
        );
        SQLiteDatabase appHelper = DatabaseHelper.getInstance();
        restaurantDao = RestaurantDao.create(appHelper);

        try {
            app = App.getInstance();
            repository = app.getServerConnection();
            // A separate parser that fetches only the date, used for the up-to-date check before
            // any menu download.
            SettingsParser updateDateParser = SettingsParser.create(
                    repository,
                    SettingKey.LAST_NEW_DATE
            );

            // The exception thrown here carries the parser error or a fallback text. The catch below
            // still sets the generic no-connection message.
            Boolean isSuccess = (Boolean) updateDateParser.execute();
            if(!isSuccess) {
                String xml = updateDateParser.getError();

                if(TextUtils.isEmpty(xml)) {
                    xml = this.context.getString(R.string.error_no_server_connection);
                }
                throw new RequestException(xml, RequestErrorType.SERVER);
            }

            Map settings = updateDateParser.getSettings();
            String serverLastDate = (String) settings.get(SettingKey.LAST_NEW_DATE.getValue());
            // The dates are compared as strings with compareTo, so equal text counts as up to
            // date, and ordering follows character order rather than parsed time. An empty stored
            // date always leads to a load.
            String lastStoredDate = AppPreferences.getInstance().getLastNewDate();
            // Skip loading when the stored data is already up to date, unless a reload is forced
            if (!service.forceLoad && !lastStoredDate.isEmpty() && serverLastDate.compareTo(lastStoredDate) <= 0) {
                // Nothing to load: the task ends as DONE without touching the catalog or
                // preferences.
                this.state = TaskState.DONE;
                service.cancelTask();
                return;
            }

            if (!this.cancelled.get()
                    && !this.cancelled.get()) {

                MenuRequest loadMenu = menuRequest;
                Object menuResult = loadMenu.execute();
                if (!this.cancelled.get()) {
                    if (this.cancelled.get())
                        return;
                    SyncResult syncResult = (SyncResult)menuResult;
                    // Replaces the stored catalog with the downloaded one; the cancelled flag is
                    // passed along to the write.
                    restaurantDao.replaceCatalog(syncResult, this.cancelled);
                    if (!this.cancelled.get()) {
                        if (this.cancelled.get())
                            return;

                        // With exactly one menu, that menu becomes the current one. With zero or
                        // several menus, only the one-menu flag is cleared and the current id is
                        // left as it was.
                        if (syncResult.getMenus().size() == 1) {
                            AppPreferences.getInstance().setOneMenuLoaded(true);
                            AppPreferences.getInstance().setCurrentMenuId(((Menu2) syncResult.getMenus().get(0)).getId());
                        } else {
                            AppPreferences.getInstance().setOneMenuLoaded(false);
                        }

                        if (!this.cancelled.get()) {
                            // If the settings request reports failure, both the server and the
                            // local course flags are turned off.
                            if (((Boolean)settingsParser.execute())) {
                                Map courseSetting = settingsParser.getSettings();
                                AppPreferences.getInstance().setServerCourseEnabled(FlagUtils.isFlagSet(courseSetting, "EnCoursing"));
                            } else {
                                AppPreferences.getInstance().setServerCourseEnabled(false);
                                AppPreferences.getInstance().setCourseEnabled(false);
                            }

                            // The server date is stored last, so a run that is cancelled or fails
                            // earlier leaves the old date, and the next run compares against it
                            // and loads again.
                            AppPreferences.getInstance().setLastNewDate(serverLastDate);
                            this.state = TaskState.DONE;
                            service.cancelTask();

                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }

            } else {
                return;
            }
        } catch (RequestException exception) {
            exception.printStackTrace();
            this.state = TaskState.FAILED;
            this.errorMessage = this.context.getString(R.string.error_no_server_connection);
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            this.state = TaskState.FAILED;
            this.errorMessage = this.context.getString(R.string.error_invalid_adress_format);
        }
    }
}
