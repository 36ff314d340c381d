package ru.wellalix.restart.waiter.ui.phone.auth;

import java.util.concurrent.Executor;

import ru.wellalix.restart.waiter.sync.SyncEvents;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restaurant.ui.util.MainThreadExecutor;

/**
 * Презентер для {@link AuthView}.
 */
public class AuthPresenter {

    private static final String className = AuthPresenter.class.getName();

    AuthView view;

    private Executor executor;

    /**
     * All view calls are posted through this executor.
     */
    public AuthPresenter() {
        this.executor = MainThreadExecutor.getInstance();
        this.eventBus = org.greenrobot.eventbus.EventBus.getDefault();
    }

    private org.greenrobot.eventbus.EventBus eventBus;

    /**
     * Включить режим синхронизации данных.
     * @param syncing признак исходиного состояния.
     */
    public static void toggleSync(boolean syncing) {
        // false gives an ordinary full update, true a forced one.
        if (!syncing) {
            SyncEvents.fullUpdate();
        } else {
            SyncEvents.forceFullUpdate();
        }
    }

    /**
     * Запускает загрузку данных по нажатию кнопки.
     */
    public static void stopSync() {
        SyncEvents.fullUpdate();
    }

    /**
     * Очистить буфер событий синхронизации данных.
     */
    private void clearStickyEvents() {
        // Удалить закреплённое событие обновления данных
        this.eventBus.removeStickyEvent(FullUpdateEvent.class);
        // Удалить закреплённые события ошибок
        this.eventBus.removeStickyEvent(ErrorEvent.class);
    }

    /**
     * Обработка выбора пункта настроек: прерывает загрузку данных и открывает настройки.
     */
    public final void onSettingsSelected() {
        // Loading is interrupted before the settings screen opens. The view is used here without a
        // null check, so it must be attached.
        SyncEvents.interruptDataLoading();
        this.view.openSettings();
        this.clearStickyEvents();
    }

    /**
     * Связывание представления с презентером.
     *
     * @param view представление.
     */
    public final void attachView(AuthView view) {
        this.view = view;
        if (view != null) {
            this.eventBus.register(this);
        } else {
            this.eventBus.unregister(this);
        }
    }

    /**
     * Перехват ошибки загрузки данных. Показывает сообщение и скрывает прогресс загрузки.
     * @param event событие по ошибке.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void handleError(ErrorEvent event) {
        // Only errors for ActionTarget.DATA reach the screen. errorCause is read on the posting
        // thread before the task is queued.
        if (event.getUpdateType() == ActionTarget.DATA) {
            final String errorCause = event.getErrorCause();
            this.executor.execute(() -> {
                if (view != null) {
                    view.showMessage(errorCause);
                    view.setProgressVisible(false);
                    view.setButtonVisible(true);
                }
            });
        }
    }

    /**
     * Перехват события обновления данных. Если обновление данных завершено и его адресат соответствует типу
     * {@link ActionTarget#DATA}, то открывает экран авторизации.
     *
     * @param updateEvent событие - результат обновления данных.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void handleUpdateEvent(FullUpdateEvent updateEvent) {
        // Only DATA updates are handled. States other than STARTED and FINISHED are ignored.
        if (updateEvent.getUpdateType() == ActionTarget.DATA) {
            switch (updateEvent.getState()) {
                case STARTED:
                    this.executor.execute(() -> {
                        // The view may be detached by the time the task runs on the main thread.
                        if (this.view != null) {
                            this.view.setProgressVisible(true);
                            this.view.setButtonVisible(false);
                        }
                    });
                    break;
                case FINISHED:
                    this.executor.execute(() -> {
                        if (this.view != null) {
                            this.view.setProgressVisible(false);
                        }
                    });
                    // Data updates start and the stored events are cleared on the posting thread
                    // right away, while the navigation waits in the executor queue.
                    SyncEvents.startDataUpdates();
                    this.executor.execute(() -> {
                        if (this.view != null) {
                            this.view.openAuthScreen();
                        }
                    });
                    this.clearStickyEvents();
                    break;
                default:
                    break;
            }
        }
    }

}
