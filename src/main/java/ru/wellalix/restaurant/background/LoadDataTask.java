/*
 * Downloads the full catalog and its images, then reports the outcome to an ObjectConsumer. run
 * replaces the local catalog, syncs the image list, fetches images in batches, updates the
 * one-menu and coursing preferences, and refreshes the user's rights when a user id is stored. It
 * then stores the load date and calls listener.acceptAll. The shared cancelled flag is checked
 * after each step and makes run return without notifying anyone. Request or argument failures set
 * state to FAILED and call listener.accept with a message.
 */
package ru.wellalix.restaurant.background;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.network.ImageUnloadRequest;
import ru.wellalix.restaurant.network.MenuRequest;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.SyncResult;
import ru.wellalix.restaurant.k.parsers.RightsParser;
import ru.wellalix.restaurant.k.parsers.RolesParser;
import ru.wellalix.restaurant.k.parsers.SettingsParser;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.k.settings.SettingKey;
import ru.wellalix.restaurant.util.FlagUtils;
import ru.wellalix.restaurant.util.ObjectConsumer;
import ru.wellalix.restaurant.util.ThreadLog;

public class LoadDataTask implements Runnable {

	private static final String TAG = LoadDataTask.class.getSimpleName();
	
	private Context context;

	private ObjectConsumer listener;

	/**
	 * Replaced in the constructor by the caller's flag, so a cancellation set by UpdateDataService
	 * reaches this task.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean();

	/**
	 * While true, the date given to the constructor is the one stored. When false, the date from
	 * the server settings replaces it.
	 */
	private boolean useStoredDate = true;
	
	private Selector repository;

	/**
	 * Written to preferences as the last load date once the load completes.
	 */
	private String date;

	private String errorMessage = "";

	/**
	 * A TaskState value that UpdateDataBinder.attachView reads through getState to decide whether
	 * to show progress.
	 */
	private int state = TaskState.IDLE;

	public LoadDataTask(Context context, AtomicBoolean cancelled,
						ObjectConsumer listener, Selector repository, String date) {
		super();
		this.context = context;
		this.cancelled = cancelled;
		this.listener = listener;
		this.repository = repository;
		this.date = date;
	}

	/**
	 * The marker value only selects this overload; setup is the same as the main constructor, with
	 * useStoredDate true.
	 */
	public LoadDataTask(Context context, AtomicBoolean cancelled,
						ObjectConsumer listener, Selector repository, String date,
						byte marker) {
		this(context, cancelled, listener, repository, date);
		this.useStoredDate = true;
	}
	
	public final int getState() {
		return state;
	}

	@Override
	public void run() {
		this.state = TaskState.RUNNING;

		RestaurantDao restaurantDao = RestaurantDao.create(DatabaseHelper
				.getInstance());
		AppPreferences preferences = AppPreferences.getInstance();
		try {
			SyncResult syncResult = (SyncResult)new MenuRequest(repository,
					cancelled).execute();
			if (!cancelled.get()) {
				restaurantDao.replaceCatalog(syncResult, cancelled);
					if (!cancelled.get()) {

						// Builds the list of images to fetch from the sync result's reservations;
						// the image requests below are made from it.
						List images = restaurantDao.syncImages(
								syncResult.getReservations(), cancelled);
						if(!this.cancelled.get()) {
							// Smaller image batches on devices with a low memory class
							Iterator unloadRequest = ImageUnloadRequest
									.createBatches(
											context,
											App.getInstance().getServerConnection(),
											images,
											(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
													.getMemoryClass() <= 64) ? 5 : 20);

							// createBatches splits the images by the batch size chosen above: 40
							// images give 8 batches of 5 on a device with a memory class of 64 or
							// less, or 2 batches of 20 otherwise. Each pass either fetches and
							// saves one batch or, once the iterator is empty, finishes the load.
							do {
								if (!unloadRequest.hasNext()) {
									// Exactly one menu makes that menu current; any other count
									// only clears the one-menu flag.
									if (syncResult.getMenus().size() == 1) {
										AppPreferences.getInstance().setOneMenuLoaded(true);
										AppPreferences.getInstance().setCurrentMenuId(((Menu2) syncResult.getMenus()
												.get(0)).getId());
									} else {
										AppPreferences.getInstance().setOneMenuLoaded(false);
									}

									if (!cancelled.get()) {
										if (syncResult.getMenus().size() == 1) {
											preferences.setOneMenuLoaded(true);
											preferences.setCurrentMenuId(((Menu2) syncResult.getMenus()
													.get(0)).getId());
										} else {
											preferences.setOneMenuLoaded(false);
										}

										if (!cancelled.get()) {

											SettingsParser settingsParser = SettingsParser
													.create(this.repository, SettingKey.EN_COURSING,
															SettingKey.LAST_NEW_DATE);

											// A failed settings request turns off both course
											// flags and keeps the date given to the constructor.
											if (((Boolean)settingsParser.execute())) {
												Map settings = settingsParser.getSettings();
												preferences.setServerCourseEnabled(FlagUtils.isFlagSet(
														settings,
														SettingKey.EN_COURSING.getValue()));

												if (!this.useStoredDate) {
													date = (String) settings.get(SettingKey.LAST_NEW_DATE
															.getValue());
												}
											} else {
												preferences.setServerCourseEnabled(false);
												preferences.setCourseEnabled(false);
											}

											if (!cancelled.get()) {
												// Rights are refreshed only when a user id is
												// stored. Roles are resolved first, and their ids
												// drive the rights request.
												if(!TextUtils.isEmpty(AppPreferences.getInstance().getUserAddId())){
													RolesParser rolesParser = RolesParser
															.create(repository, AppPreferences.getInstance().getUserAddId());
													if((Boolean) rolesParser.execute()){
														RightsParser rightsParser = RightsParser.create(repository, rolesParser.getRoleIds());
														if((Boolean) rightsParser.execute()){
															Set rights = rightsParser.getRightIds();

															AppPreferences.getInstance().setUserRights(rights);

															ThreadLog.logInfo(TAG, "new rights: " + rights);
														}else{
															// A rights or roles failure goes to listener.accept,
															// but the load still continues to acceptAll below,
															// so the listener can receive an error followed by
															// success.
															ObjectConsumer objectConsumer = this.listener;
															String rightsError = rightsParser.getError();
															objectConsumer.accept(rightsError);
														}
													}else{
														ObjectConsumer objectConsumer = this.listener;
														String rolesError = rolesParser.getError();
														objectConsumer.accept(rolesError);
													}
												}

												// The date is stored only after every step has run,
												// so an interrupted load leaves the previous date in
												// place.
												AppPreferences.getInstance().setLastNewDate(
														this.date);
												// Success is signalled with an empty array, so the
												// listener receives no data elements.
												this.listener.acceptAll(new Void[0]);
												this.state = TaskState.DONE;
												Log.i("LoadDataTask", "FINISHED");
												return;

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
									// Executes one batch request and saves the returned images,
									// cast to List, before checking for cancellation.
									ImageUnloadRequest batch = (ImageUnloadRequest) unloadRequest
											.next();

									restaurantDao.saveImages((List) batch.execute(), cancelled);
									if (cancelled.get()) {
										return;
									}
								}
							} while (!cancelled.get());
						}
					}
				
			}
		} catch (IllegalArgumentException exception) {
			// Argument and request failures set FAILED, store a fixed localized message and pass
			// it to listener.accept; the exception's own text is not used.
			exception.printStackTrace();
			this.state = TaskState.FAILED;
			errorMessage = context
					.getString(R.string.error_invalid_adress_format);
			this.listener.accept(errorMessage);
		} catch (RequestException exception) {
			exception.printStackTrace();
			this.state = TaskState.FAILED;
			errorMessage = context
					.getString(R.string.error_no_server_connection);
			this.listener.accept(errorMessage);
		} 
	}

}
