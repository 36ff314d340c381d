/*
 * Drives the password screen: it logs the user in through AuthManager, checks the result, stores
 * the user and restarts data sync. initialize pauses and detaches the auth source, queues a view
 * reset and resets sync. login attaches a listener and then calls AuthManager.login. The listener
 * accepts the user only if the user exists, has the right "2" and has at least one active menu.
 * Every view call from the listener goes through the main-thread executor. A view must be attached
 * before initialize or login, because those paths call it without null checks.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import ru.wellalix.restart.waiter.sync.SyncEventPoster;
import ru.wellalix.restart.waiter.sync.SyncEvents;
import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateState;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.auth.AuthListener;
import ru.wellalix.restaurant.auth.AuthManager;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.ui.util.MainThreadExecutor;

/**
 * Презентер для {@link LoginView} окна ввода пароля.
 *
 */
public final class LoginPresenter {

    /**
     * Shared AuthManager instance; each login attaches its own listener, which is detached again
     * once a result arrives.
     */
    AuthManager dataSource;

    Executor executor;

    private org.greenrobot.eventbus.EventBus eventBus;

    /**
     * Конструктор по умолчанию.
     */
    public LoginPresenter() {
        this.dataSource = AuthManager.getInstance();
        this.executor = MainThreadExecutor.getInstance();
        this.eventBus = org.greenrobot.eventbus.EventBus.getDefault();
    }

    /**
     * Устанавливиает состояние доступности формы в зависимости от активности загрузки информации.
     * @param isEnabled Новое состояние - активна или неактивна форма.
     */
    private void setFormEnabled(boolean isEnabled) {
        // One flag drives all four controls. true enables the form and fields and shows both the
        // progress block and the button; false disables and hides them all.
        this.view.setFormEnabled(isEnabled);
        this.view.setProgressVisible(isEnabled);
        this.view.setButtonVisible(isEnabled);
        this.view.setFieldsEnabled(isEnabled);
    }

    /**
     * Подготавливает окно логина: приостанавливает авторизацию, сбрасывает представление и синхронизацию.
     */
    public final void initialize() {
        // Pausing and detaching first stops any earlier listener from receiving a result.
        this.dataSource.pause();
        this.dataSource.detach();
        // Stopping updates and resetting the view are queued on the executor, while resetSync
        // below runs directly on the calling thread.
        executor.execute(
                () -> {
                    SyncEvents.stopDataUpdates();
                    this.view.resetView();
                }
        );

        this.resetSync();
    }

    /**
     * Попытка авторизоваться. Добавляет авторизационный лисенер данных и поток - запрос на авторизацию пользователя.
     * По факту авторизации подгружает необходимые сведения из центрального хранилища.
     */
    public final void login(String pass) {

        executor.execute(
                () -> {
                    this.setFormEnabled(true);
                }
        );

        // The listener is attached before login is called at the end, so it is in place when the
        // result arrives.
        this.dataSource.attach(
            new AuthListener() {
                @Override
                public final void onLoggedIn(Bundle outBundle) {
                    // The rights array becomes a set for the membership test below and for storing
                    // in preferences.
                    Set<String> rightsList = new HashSet<String>(Arrays.asList(outBundle.getStringArray("rights")));
                    // The checks run in order: user exists, then right "2", then active menus. A
                    // user with rights {"1"} passes the first check and fails at the second.
                    if (!outBundle.getBoolean("userExists")) {
                        executor.execute(
                                () -> {
                                    view.showMessageRes(R.string.msg_ivalid_pass);
                                    view.showRetryDialog();
                                    setFormEnabled(false);
                                }
                        );
                    } else if (!rightsList.contains("2")) {
                        // Нет права с кодом "2"
                        executor.execute(
                                () -> {
                                    view.showMessageRes(R.string.auth_rights_error);
                                    setFormEnabled(false);
                                }
                        );
                    } else {
                        // The user id is the key for the menu lookup and the value stored in
                        // preferences.
                        final String addId = outBundle.getString("userId");
                        final String pass = outBundle.getString("userPass");

                        // Проверка привязки пользователя к меню
                        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
                        // This database query runs on the listener's thread, not on the executor.
                        final List subMenuAdd = dao.getActiveMenus(addId);
                        // With no active menus nothing is persisted and the user stays logged out
                        // of the app state.
                        if (subMenuAdd.isEmpty()) {
                            executor.execute(
                                    () -> {
                                        view.showMessageRes(R.string.no_such_menu);
                                        setFormEnabled(false);
                                    }
                            );
                        } else {
                            // Preferences are written before the session cache is reset, so anything it reads
                            // from AppPreferences already holds the new user.
                            AppPreferences preferences = AppPreferences.getInstance();
                            preferences.setUserAddId(addId);
                            preferences.setUserPassword(pass);
                            preferences.setUserRights(rightsList);

                            // Reset after the preferences are written, per the note above.
                            App.getInstance().getSessionSettings().reset();

                            executor.execute(
                                    () -> {
                                        // Id and menus reach the view in one task, before the form
                                        // is switched off.
                                        view.setUserId(addId);
                                        view.setMenuItems(subMenuAdd);
                                        setFormEnabled(false);
                                    }
                            );
                            // Restarts sync only on success, once the new user is stored.
                            resetSync();
                        }
                    }
                    // Runs after any of the three outcomes, so each listener handles a single
                    // login.
                    dataSource.detach();
                }

                @Override
                public final void onLoginError(String error) {
                    // On error the form is switched off before the message is shown, since both
                    // tasks are queued in that order.
                    dataSource.detach();
                    executor.execute(
                            () -> {
                                setFormEnabled(false);
                            }
                    );

                    executor.execute(
                            () -> {
                                view.showErrorMessage(error);
                            }
                    );
                }
            }
        );
        this.dataSource.login(pass);
    }

    /**
     * Скрывает окно загрузки.
     */
    public final void cancel() {
        // Only hides loading; the attached listener stays, so a pending login result is still
        // handled.
        this.hideProgress();
    }

    /**
     * Удаляет закреплённые события синхронизации и перезапускает синхронизацию данных.
     */
    final void resetSync() {
        // Удалить закреплённое событие обновления данных
        eventBus.removeStickyEvent(FullUpdateEvent.class);
        // Удалить закреплённые события ошибок
        eventBus.removeStickyEvent(ErrorEvent.class);
        // Отправить событие прерывания загрузки данных для заказов
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new Action(ActionTarget.ORDER, ActionType.INTERRUPT_DATA_LOADING));
        // Old sticky events were cleared and orders were interrupted just before, so subscribers
        // registered later see only events from this new run.
        SyncEventPoster.startFullUpdate();
        SyncEventPoster.startDataUpdates();
    }

    /**
     * Скрывает окно загрузки.
     */
    final void hideProgress() {
        // Requires an attached view.
        this.view.hideLoading();
    }

    /**
     * Привязка представления к презентегу.
     *
     * @param loginView представление для привязки.
     */
    public final void attachView(LoginView loginView) {
        // Attach a non-null view once between detaches, since EventBus rejects registering the
        // same subscriber twice.
        this.view = loginView;
        if (loginView != null) {
            this.eventBus.register(this);
        } else {
            this.eventBus.unregister(this);
        }

    }

    /**
     * Null until attachView; only handleDataUpdateEvent's path is independent of other calls.
     */
    LoginView view;

    /**
     * Обработчик события обновления данных. При запросе на обновление задаёт действие повторной попытки.
     *
     * @param updateDataEvent событие - результат обновления данных.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public final void handleDataUpdateEvent(FullUpdateEvent updateDataEvent) {
        // Being a sticky subscriber, this receives the last stored FullUpdateEvent as soon as
        // attachView registers.
        if (updateDataEvent.getUpdateType() == ActionTarget.DATA) {
            if (updateDataEvent.getState() == FullUpdateState.REQUEST_FOR_UPDATE) {
                executor.execute(
                        () -> {
                            // Only a DATA update in REQUEST_FOR_UPDATE state sets the retry
                            // action, and that action just hides loading.
                            this.view.setRetryListener(this::hideProgress);
                        }
                );
            }
        }
    }

}
