/*
 * Keeps the local catalog (menus, menu items, areas, objects, mods, products, user references),
 * the user's rights and some server settings in step with the server, running every job on one
 * background thread. A full update loads settings first and skips the download when the stored
 * last-new-date matches the server's, unless it is forced. Otherwise it replaces the catalog,
 * reloads roles and rights, saves change stamps and stores the settings. CHECK_LAST_NEW_DATE only
 * compares dates; on a mismatch it raises updateRequested and posts a sticky REQUEST_FOR_UPDATE.
 * While that flag is up, processTask drops check and fast-update tasks. FAST_UPDATE sends one
 * multi-query built from the per-entity stamps, writes the returned rows and then stores the new
 * maximum stamps.
 */
package ru.wellalix.restart.waiter.sync;

import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import ru.wellalix.restart.utils.StringUtils;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateState;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.AreaObject;
import ru.wellalix.restaurant.model.Category;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup2;
import ru.wellalix.restaurant.model.ProdMod;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.model.SyncParams;
import ru.wellalix.restaurant.sync.ChangesDao;
import ru.wellalix.restaurant.network.MenuRequest;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.SoapRequest;
import ru.wellalix.restaurant.network.SyncResult;
import ru.wellalix.restaurant.k.parsers.ChangeStampsParser;
import ru.wellalix.restaurant.k.parsers.MultiQueryBuilder;
import ru.wellalix.restaurant.k.parsers.MultiQueryRequest;
import ru.wellalix.restaurant.k.parsers.RightsParser;
import ru.wellalix.restaurant.k.parsers.RolesParser;
import ru.wellalix.restaurant.k.parsers.SettingsParser;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.k.settings.SettingKey;
import ru.wellalix.restaurant.util.FlagUtils;

public class UpdateScheduler extends UpdateScheduler2 {

  static final String LOG_TAG = UpdateScheduler.class.getSimpleName();
  /**
   * Set when the server's last new date differs from the local one. While it is set, only
   * FULL_UPDATE and FORCE_FULL_UPDATE tasks run, and STOP_UPDATES still cancels. It is cleared
   * only by a full update whose settings loaded.
   */
  AtomicBoolean updateRequested = new AtomicBoolean();
  /**
   * One worker thread means full updates, fast updates and date checks never overlap; a full
   * update submitted while a fast update runs waits until that job ends.
   */
  private ExecutorService executor2 = Executors.newSingleThreadExecutor();
  RestaurantDao dataWriter = RestaurantDao.create(DatabaseHelper.getInstance());
  final EventBus eventBus = EventBus.getDefault();
  final AppPreferences database = AppPreferences.getInstance();
  /**
   * Latest future per update type, replaced on each submit and guarded by lock2.
   */
  private EnumMap<UpdateType, Future<?>> runningTasks = new EnumMap<>(UpdateType.class);
  private ReentrantLock lock2 = new ReentrantLock();

  /**
   * Every failure is reported as a sticky ErrorEvent with the DATA target, so a screen that
   * subscribes later still sees the last error.
   */
  private void postStatus(String error) {
    eventBus.postSticky(new ErrorEvent(ActionTarget.DATA, error));
  }

  private void submitTask(UpdateType updateType, Runnable runnable) {
    lock2.lock();
    try {
      runningTasks.put(updateType, executor2.submit(runnable));
    } finally {
      lock2.unlock();
    }
  }

  /**
   * Steps run in a fixed order: settings, date comparison, catalog download, roles and rights,
   * change stamps, then saved settings. forceUpdate true skips only the date comparison.
   */
  private void runFullUpdate(boolean forceUpdate) {
    Log.i(LOG_TAG, "[full update] task [STARTED]");
    ChangesDao changesDao = new ChangesDao(DatabaseHelper.getInstance());
    eventBus.postSticky(new FullUpdateEvent(ActionTarget.DATA, FullUpdateState.STARTED));
    Selector connection = App.getInstance().getServerConnection();
    MenuRequest menuRequest = new MenuRequest(connection, new AtomicBoolean());
    SettingsParser settingsParser = SettingsParser.create(connection,
        SettingKey.LAST_NEW_DATE,
        SettingKey.EN_COURSING);
    try {
      //retrieve settings before updating menu data
      boolean isSettingsLoaded = (Boolean) settingsParser.execute();
      Log.i(LOG_TAG, "[full update] settings loading" +
          (isSettingsLoaded ? "[OK]" : "[FAILURE]"));
      // nullToEmpty keeps null out of compareTo, so when no date exists on either side the dates
      // count as equal.
      String localLastDate = StringUtils.nullToEmpty(database.getLastNewDate());
      String remoteLastDate = StringUtils.nullToEmpty((String) settingsParser.getSettings()
          .get(SettingKey.LAST_NEW_DATE.getValue()));
      //DATA has been already loaded
      if (!forceUpdate && (localLastDate.compareTo(remoteLastDate) == 0)) {
        eventBus.postSticky(new FullUpdateEvent(ActionTarget.DATA, FullUpdateState.FINISHED));
        Log.i(LOG_TAG, "[full update] got no updated [completed]");
        return;
      }
      //update data from server
      SyncResult result = (SyncResult) menuRequest.execute();
      // Replaces the whole local catalog with the downloaded result.
      dataWriter.replaceCatalog(result, new AtomicBoolean(false));
      //get user rights
      if (!TextUtils.isEmpty(database.getUserAddId())) {
        RolesParser rolesParser = RolesParser.create(connection, AppPreferences.getInstance()
            .getUserAddId());
        // A roles failure posts the error and returns. The catalog is already replaced, but stamps
        // and settings are not saved and FINISHED is not posted.
        if (!(Boolean) rolesParser.execute()) {
          postStatus(rolesParser.getError());
          Log.i(LOG_TAG, "[full update] roles loading [FAILURE]");
          return;
        }
        // Rights are requested for the role ids from the previous step, so roles must load
        // successfully first.
        RightsParser rightsParser = RightsParser.create(connection, rolesParser.getRoleIds());
        if (!(Boolean) rightsParser.execute()) {
          postStatus(rightsParser.getError());
          Log.i(LOG_TAG, "[full update] rights loading [FAILURE]");
          return;
        }
        Set rights = rightsParser.getRightIds();
        AppPreferences.getInstance().setUserRights(rights);
      }
      Log.i(LOG_TAG, "[full update] rights loading [OK]");
      //save last change stamps
      ChangeStampsParser stampsParser = ChangeStampsParser.create(connection);
      // Stamps are saved only when the request succeeds, and a failure here does not stop the
      // update; these stamps are the baseline later fast updates query from.
      if ((Boolean) stampsParser.execute()) {
        changesDao.saveStamps(stampsParser.getStamps());
      }

      // Only loaded settings may store the new last-new-date and clear updateRequested. Otherwise
      // both the server and local course flags are turned off, and the flag stays raised.
      if (isSettingsLoaded) {
        Map<String, String> settings = settingsParser.getSettings();
        database.setLastNewDate(settings.get(SettingKey.LAST_NEW_DATE.getValue()));
        database.setServerCourseEnabled(FlagUtils.isFlagSet(settings, SettingKey.EN_COURSING.getValue()));
        //set flag off only after successfull loading settings
        updateRequested.compareAndSet(true, false);
      } else {
        database.setServerCourseEnabled(false);
        database.setCourseEnabled(false);
      }
      eventBus.postSticky(new FullUpdateEvent(ActionTarget.DATA, FullUpdateState.FINISHED));
      Log.i(LOG_TAG, "[full update] task [COMPLETED]");
    } catch (RequestException e) {
      postStatus(SoapRequest.getErrorMessage(e));
      Log.i(LOG_TAG, "[full update] task [FAILED]");
      e.printStackTrace();
    }
  }

  /**
   * Cancels, with interruption, the latest future of each type; entries stay in the map.
   */
  private void cancelAllTasks() {
    lock2.lock();
    try {
      for (UpdateType type : runningTasks.keySet()) {
        runningTasks.get(type).cancel(true);
      }
    } finally {
      lock2.unlock();
    }
  }

  /**
   * Only adds the check and fast-update types to the base; stopPeriodicUpdates removes the same
   * two.
   */
  public final void startPeriodicUpdates() {
    addUpdateTypes(UpdateType.CHECK_LAST_NEW_DATE, UpdateType.FAST_UPDATE);
  }

  @Override
  public final void processTask(final UpdateTask updateTask) {
    UpdateType type = updateTask.getUpdateType();
    // While updateRequested is set, CHECK_LAST_NEW_DATE and FAST_UPDATE are dropped with a log
    // line. For example, a FAST_UPDATE that arrives after a check raised the flag is skipped until
    // a full update clears it.
    if (updateRequested.get()
        && (type != UpdateType.STOP_UPDATES)
        && (type != UpdateType.FULL_UPDATE)
        && (type != UpdateType.FORCE_FULL_UPDATE)) {
      Log.i(LOG_TAG, "[handleTask] task skipped: " + updateTask);
    } else if (type == UpdateType.FORCE_FULL_UPDATE) {
      submitTask(UpdateType.FORCE_FULL_UPDATE, new Runnable() {
        @Override
        public void run() {
          runFullUpdate(true);
        }
      });
    } else if (type == UpdateType.FULL_UPDATE) {
      submitTask(type, new Runnable() {
        @Override
        public void run() {
          runFullUpdate(false);
        }
      });
    } else if (type == UpdateType.STOP_UPDATES) {
      // Runs on the calling thread, so it also reaches a job that is currently executing.
      cancelAllTasks();
    } else if (!updateRequested.get()) {
      if (type == UpdateType.CHECK_LAST_NEW_DATE) {
        submitTask(type, new Runnable() {
          @Override
          public void run() {
            SettingsParser settingsParser = SettingsParser
                .create(App.getInstance().getServerConnection(), SettingKey.LAST_NEW_DATE);
            try {
              // Only a successful settings response is compared; a false result or an exception
              // leaves the flag unchanged.
              if ((Boolean) settingsParser.execute()) {
                Map<String, String> settings = settingsParser.getSettings();
                String actual = settings.get(SettingKey.LAST_NEW_DATE.getValue());
                String local = database.getLastNewDate();
                // TextUtils.equals treats two nulls as equal. A stored null against a date from
                // the server counts as different and raises the flag.
                if (!TextUtils.equals(local, actual)) {
                  // The sticky REQUEST_FOR_UPDATE lets a screen learn of the pending update even
                  // if it subscribes later; from now on fast updates are gated.
                  updateRequested.compareAndSet(false, true);
                  eventBus.postSticky(new FullUpdateEvent(ActionTarget.DATA,
                      FullUpdateState.REQUEST_FOR_UPDATE));
                }
              }
            } catch (RequestException e) {
              e.printStackTrace();
            }
          }
        });
      } else if (type == UpdateType.FAST_UPDATE) {
        submitTask(type, new Runnable() {
          @Override
          public void run() {
            Selector connection = App.getInstance().getServerConnection();
            ChangesDao changesDao = new ChangesDao(DatabaseHelper.getInstance());
            // Holds the stamps saved by the last full or fast update; each query's %1$s
            // placeholder takes the stamp of its own entity type, and only changes with a greater
            // Stamp are selected.
            Map<EntityType, Long> entityStamps = changesDao.loadStamps();
            MultiQueryBuilder builder = new MultiQueryBuilder(connection);
            // Each query is tagged with an EntityType. The PROD_MOD and USER_REF queries return
            // their whole table whenever any change newer than the stamp exists, and no rows
            // otherwise.
            MultiQueryRequest request = builder
                .addQuery(EntityType.MENU,
                    "select  state = case  when ch.[GUID] is null then '1' else '0' end, ch.[GUID] as ID, ch.[Stamp], tb.[ObjActive], tb.[ExtrnCode], tb.[ObjTS], tb.[ObjCrtnTS], tb.[Name], tb.[DTBegin], tb.[DTEnd], tb.[WeekUse], tb.[ProdUniq], tb.[ParentID], tb.[IsGroup] from  [srv_changes] ch left join [tb_Menu] tb on ch.[GUID] = tb.[ObjID] where  (ch.[Object] = 'Menu') AND (ch.[Stamp] > '%1$s')",
                    entityStamps.get(EntityType.MENU))
                .addQuery(EntityType.MENU_ITEM,
                    "SELECT STATE = CASE WHEN mi.id IS NULL THEN '1' ELSE '0' END, lc.[ObjID], lc.ID, lc.Stamp, mi.[Image], mi.IsGroup, mi.Name, mi.ParentID, mi.Pos, mi.Price, mi.ProdID, mi.FastCode, mi.Stopped, mi.[Use], mi.LinkID FROM [srv_LinkChanges] lc LEFT JOIN [tb_MenuItem] mi ON  lc.ID = mi.ID  WHERE  (lc.[Type] = 'MenuItem') AND  (lc.[Stamp] > '%1$s')",
                    entityStamps.get(EntityType.MENU_ITEM))
                .addQuery(EntityType.AREA,
                    "select  state = case  when ch.[GUID] is null then '1' else '0' end, ch.[GUID] as ID, ch.[Stamp], tb.[ObjActive], tb.[ExtrnCode], tb.[ObjTS], tb.[ObjCrtnTS], tb.[Name], tb.[SaleStorID], tb.[Data], tb.[BackImage], tb.[PreChkDevID], tb.[KKMID], tb.[Pos] from  [srv_changes] ch left join [tb_Area] tb on ch.[GUID] = tb.[ObjID] where  (ch.[Object] = 'Area') AND (ch.[Stamp] > '%1$s')",
                    entityStamps.get(EntityType.AREA))
                .addQuery(EntityType.AREA_OBJECT,
                    "select  state = case  when ch.[GUID] is null then '1' else '0' end, ch.[GUID] as ID, ch.[Stamp], tb.[ObjActive], tb.[ExtrnCode], tb.[ObjTS], tb.[ObjCrtnTS], tb.[Name], tb.[AreaID], tb.[Seats], tb.[Data], tb.[ViewID], tb.[Num], tb.[PreChkDevID], tb.[KKMID] from  [srv_changes] ch left join [tb_Object] tb on ch.[GUID] = tb.[ObjID] where  (ch.[Object] = 'Object') AND (ch.[Stamp] > '%1$s')",
                    entityStamps.get(EntityType.AREA_OBJECT))
                .addQuery(EntityType.MOD,
                    "select  state = case  when ch.[GUID] is null then '1' else '0' end, ch.[GUID] as ID, ch.[Stamp], tb.[ObjActive], tb.[ExtrnCode], tb.[ObjTS], tb.[ObjCrtnTS], tb.[ParentID], tb.[IsGroup], tb.[Name], tb.[Price], tb.[Unit], tb.[Image], tb.[ProdID], tb.[ProdCount], tb.[UsePrn] from  [srv_changes] ch left join [tb_Mod] tb on ch.[GUID] = tb.[ObjID] where  (ch.[Object] = 'Mod') AND (ch.[Stamp] > '%1$s')",
                    entityStamps.get(EntityType.MOD))
                .addQuery(EntityType.MOD_GRP,
                    "select  state = case  when ch.[GUID] is null then '1' else '0' end, ch.[GUID] as ID, ch.[Stamp], tb.[ObjActive], tb.[ExtrnCode], tb.[ObjTS], tb.[ObjCrtnTS], tb.[Name], tb.[EnForce], tb.[UseRange], tb.[MinCount], tb.[MaxCount] from  [srv_changes] ch left join [tb_ModGrp] tb on ch.[GUID] = tb.[ObjID] where  (ch.[Object] = 'ModGrp') AND (ch.[Stamp] > '%1$s')",
                    entityStamps.get(EntityType.MOD_GRP))
                .addQuery(EntityType.PROD_MOD,
                    "select [ProdID], [ModID], [ModGrpID] from tb_ProdMod where exists(select [GUID] from srv_changes where ([Object] = 'ProdMod') and ([Stamp] > '%1$s'))",
                    entityStamps.get(EntityType.PROD_MOD))
                .addQuery(EntityType.PRODUCT,
                    "select  state = case  when ch.[GUID] is null then '1' else '0' end, ch.[GUID] as ID, ch.[Stamp], tb.[ObjActive], tb.[ExtrnCode], tb.[ObjTS], tb.[ObjCrtnTS], tb.[ParentID], tb.[IsGroup], tb.[Name], tb.[ShortName], tb.[Unit], tb.[BaseUnit], tb.[UnitID], tb.[BaseUnitID], tb.[Type], tb.[Purpose], tb.[Image], tb.[AutoChoice], tb.[IsWeight], tb.[Price], tb.[BasePrice], tb.[FreePrice], tb.[DecEnabled], tb.[TaxID], tb.[ProdTypeID], tb.[FastCode], tb.[Rate], tb.[MinMods], tb.[MaxMods], tb.[Count], tb.[Comment], tb.[EnPrepCnt], tb.[Tax2ID], tb.[MinPrice], tb.[MinPriceIsAbs], tb.[Output] from  [srv_changes] ch left join [tb_Product] tb on ch.[GUID] = tb.[ObjID] where  (ch.[Object] = 'Product') AND (ch.[Stamp] > '%1$s')",
                    entityStamps.get(EntityType.PRODUCT))
                .addQuery(EntityType.USER_REF,
                    "select [UserID], [RefID], [RefType] from tb_UserRef where exists(select [GUID] from srv_changes where ([Object] = 'UserRef') and ([Stamp] > '%1$s'))",
                    entityStamps.get(EntityType.USER_REF))
                .build();
            Log.i(LOG_TAG, "[partial update] request server");
            try {
              // On false only the server error is logged and the stamps are not advanced, so the
              // next fast update asks for the same range again.
              if ((Boolean) request.execute()) {
                List<Menu2> menus = request.getResults(Menu2.class);
                List<MenuItem2> menuItems = request.getResults(MenuItem2.class);
                Log.i(LOG_TAG, "[partial update] response was accepted");

                // Menus and menu items are written before their events are posted, so subscribers
                // find the stored rows; no other entity type gets events.
                dataWriter.saveMenus(request.getResults(Menu2.class));
                dataWriter.saveMenuItems(request.getResults(MenuItem2.class));
                for (Menu2 menu : menus) {
                  eventBus.post(new EntityEvent(menu));
                  Log.i(LOG_TAG, "new event is sent for menu: " + menu.getId());
                }
                for (MenuItem2 menuItem : menuItems) {
                  eventBus.post(new EntityEvent(menuItem));
                  Log.i(LOG_TAG, "new event is sent for menuItem: " + menuItem.getId());
                }
                // Results are picked by model class: SyncParams rows go to saveAreas and Category
                // rows go to saveUserRefs.
                dataWriter.saveAreas(request.getResults(SyncParams.class));
                dataWriter.saveObjects(request.getResults(AreaObject.class));
                dataWriter.saveMods(request.getResults(Mod.class));
                dataWriter.saveModGroups(request.getResults(ModGroup2.class));
                List<ProdMod> prodMods = request.getResults(ProdMod.class);
                // An empty list means no ProdMod change past the stamp, so existing rows are left
                // untouched.
                if (!prodMods.isEmpty()) {
                  dataWriter.saveProdMods(prodMods);
                }
                dataWriter.saveProducts(request.getResults(Product.class));
                List<Category> categories = request.getResults(Category.class);
                if (!categories.isEmpty()) {
                  dataWriter.saveUserRefs(categories);
                }
                Log.i(LOG_TAG, "[partial update] data saved to db");
                // Stamps advance only after every write above, so a request that fails keeps the
                // old stamps and the changes are fetched again.
                changesDao.saveStamps(request.getMaxValues());
                Log.i(LOG_TAG, "[partial update] stamps saved to changes table");
              } else {
                Log.i(LOG_TAG, "[partial update] server error: " + request.getErrorMessage());
              }
            } catch (RequestException e) {
              Log.i(LOG_TAG, "[partial update] request error: " +
                  e.getType() + " : " + SoapRequest.getErrorMessage(e));
              e.printStackTrace();
            }
          }
        });
      }
    }
  }

  /**
   * Removes exactly the two types that startPeriodicUpdates adds.
   */
  public final void stopPeriodicUpdates() {
    removeUpdateTypes(UpdateType.CHECK_LAST_NEW_DATE, UpdateType.FAST_UPDATE);
  }
}
