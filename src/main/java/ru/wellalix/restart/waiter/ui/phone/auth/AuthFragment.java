/*
 * Loading screen that shows data-loading progress, a start button and a settings menu, and hands
 * each outcome to the screen host. onCreate builds the presenter, onViewCreated wires the button
 * and attaches the presenter to this view, onActivityCreated stores the host and starts data sync,
 * and onDestroyView detaches the presenter again. The presenter calls back through the AuthView
 * methods to switch the progress block and the button, show messages, or move to the auth or
 * settings screen.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restaurant.R;

/**
 * Представление загрузочной страницы приложения. Отображает ход загрузки данных и по её завершении открывает
 * экран авторизации.
 */
public final class AuthFragment extends BaseFragment implements AuthView {

    /**
     * Null until onActivityCreated, so navigation works only after the activity has been created.
     */
    private ScreenNavigator host;

    private AuthPresenter presenter;

    /**
     * Read only in onActivityCreated: false starts SyncEvents.fullUpdate and true starts
     * forceFullUpdate, so setSyncing must be called before that point to take effect.
     */
    private boolean syncing = false;

    @Override
    public final void openAuthScreen() {
        host.navigate("screen_auth", null);
    }

    @Override
    public final void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public final void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    @Override
    public final void openSettings() {
        host.navigate("screen_settings", null);
    }

    @Override
    public final void setButtonVisible(boolean isVisible) {
        // Calls that arrive while no view exists are ignored.
        if (this.getView() != null) {
            // GONE rather than INVISIBLE, so a hidden button gives up its layout space.
            int buttonStatus = isVisible ? View.VISIBLE : View.GONE;
            this.getView().findViewById(R.id.btnStartLoading).setVisibility(buttonStatus);
        }
    }

    @Override
    public final void setProgressVisible(boolean isVisible) {
        if (this.getView() != null) {
            int progressStatus = isVisible ? View.VISIBLE : View.GONE;
            this.getView().findViewById(R.id.llProgress).setVisibility(progressStatus);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ScreenNavigator, or this cast throws
        // ClassCastException.
        this.host = (ScreenNavigator) this.getActivity();
        AuthPresenter.toggleSync(this.syncing);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new AuthPresenter();
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_authorization, menu);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh_data);
        // Only the settings item is handled on this screen.
        refreshItem.setVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Passing null unregisters the presenter from the event bus, so later sync events no
        // longer reach this view.
        this.presenter.attachView((AuthView) null);
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_settings:
                presenter.onSettingsSelected();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {

        View btnStartLoading = view.findViewById(R.id.btnStartLoading);
        btnStartLoading.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.btnStartLoading:
                    // The button restarts loading through SyncEvents.fullUpdate.
                    AuthPresenter.stopSync();
                    break;
                default:
                    break;
            }
        });

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.setToolbar(toolbar);
        this.setTitle2("");
        // Attached last because sticky subscriptions can deliver a stored event straight away, and
        // the views those handlers touch must already exist.
        this.presenter.attachView(this);
    }
}
