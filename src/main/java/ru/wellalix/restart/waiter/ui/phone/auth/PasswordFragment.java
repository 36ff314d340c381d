/*
 * Password screen in which a digital keypad feeds text to a LoginPresenter. The presenter's
 * LoginView callbacks come back here as menu-item and form toggles, toasts, a progress dialog, a
 * retry dialog and navigation through the host activity, cast to ScreenNavigator. The presenter is
 * created in onCreate, attached in onViewCreated and detached in onDestroyView, so it outlives
 * view recreation. Navigation callbacks need onActivityCreated to have set navigator, and
 * menu-item callbacks need onCreateOptionsMenu to have run.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import ru.wellalix.restart.view.DigitalKeyboardView;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restart.waiter.ui.phone.base.ProgressDialog2;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.messages.MessageService;
import ru.wellalix.restaurant.util.VoidAction;

public final class PasswordFragment extends BaseFragment implements LoginView {
	DigitalKeyboardView keyboard;
	private ImageView confirmButton;
	private MenuItem settingsItem;
	private MenuItem refreshItem;
	private ScreenNavigator navigator;
	LoginPresenter presenter;

	@Override
	public void setProgressVisible(boolean value) {
		// Passing true disables both menu items, and false re-enables them.
		settingsItem.setEnabled(!value);
		refreshItem.setEnabled(!value);
	}

	@Override
	public void resetView() {
		HashMap<String, Object> p = null;
		// The activity's settings case ignores the map, so null is enough.
		navigator.navigate("screen_settings", p);
	}

	@Override
	public void setButtonVisible(boolean value) {
		// true disables the confirm button, and false enables it.
		confirmButton.setEnabled(!value);
	}

	@Override
	public void setUserId(String userId) {
		// Must be called while attached, because getActivity() supplies both the intent context
		// and the service start.
		Intent m_service = new Intent(getActivity(), MessageService.class);
		m_service.putExtra("user id", userId);
		getActivity().startService(m_service);
	}

	@Override
	public void hideLoading() {
		HashMap<String, Object> params = new HashMap<>();
		// Asks for a syncing splash: the activity builds an AuthFragment with setSyncing(true),
		// unless a splash fragment already exists.
		params.put("param_force_init", true);
		navigator.navigate("screen_splash", params);
	}

	@Override
	public void setFormEnabled(boolean value) {
		// true disables the keypad.
		keyboard.setEnabled(!value);
	}

	@Override
	public void setRetryListener(VoidAction valueListener) {
		// The dialog cannot be cancelled, so its positive button, which runs the given action, is
		// the only way to close it.
		new android.support.v7.app.AlertDialog.Builder(getContext()).setMessage(R.string.update_from_server).setPositiveButton(R.string.update, (dialog, which) -> valueListener.execute()).setCancelable(false).show();
	}

	@Override
	public void setMenuItems(List menuList) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The activity reads this list back under the same key to fill the menu chooser.
		p.put("param_menu_list", menuList);
		navigator.navigate("screen_menu", p);
	}

	@Override
	public void setFieldsEnabled(boolean value) {
		// true shows a progress dialog with the server-auth message, and false hands dismissal to
		// ProgressDialog2.dismissDelayed.
		if (value)
			ProgressDialog2.showWithMessage(getFragmentManager(), getString(R.string.auth_server));
		else
			ProgressDialog2.dismissDelayed(getFragmentManager());
	}

	@Override
	public void showErrorMessage(String error) {
		Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showMessageRes(int msgRes) {
		Toast.makeText(getContext(), msgRes, Toast.LENGTH_LONG).show();
	}

	@Override
	public void showRetryDialog() {
		keyboard.reset();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onViewCreated, so navigator stays null until this point.
		navigator = (ScreenNavigator)getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, so the view can be destroyed and rebuilt while this
		// presenter stays.
		presenter = new LoginPresenter();
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_authorization, menu);

		settingsItem = menu.findItem(R.id.action_settings);
		refreshItem = menu.findItem(R.id.action_refresh_data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup
			container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_authorization, container, false);
	}

    @Override
	public void onDestroyView() {
		// Pairs with attachView(this) in onViewCreated.
		presenter.attachView(null);
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			presenter.initialize();
			// Returning true marks the selection as handled, so it is not passed on.
			return true;
		case R.id.action_refresh_data:
			presenter.cancel();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		keyboard = (DigitalKeyboardView)view.findViewById(R.id.keyboard);
		keyboard.setBackspaceView(view.findViewById(R.id.ibBackspace));
		keyboard.setEditableArea((TextView)view.findViewById(R.id.tvPassword));
		confirmButton = (ImageView)view.findViewById(R.id.ibConfirm);
		// Confirm button submits the entered password
		confirmButton.setOnClickListener(v -> {
			// Only confirmButton gets this listener, so the default branch does nothing in
			// practice.
			switch (v.getId()) {
			case R.id.ibConfirm:
				presenter.login(keyboard.getText());
				break;
			default:
				break;
			}
		});

		setToolbar((Toolbar)view.findViewById(R.id.toolbar));
		// Attached last, after the keypad, confirm button and toolbar are set up.
		presenter.attachView(this);
	}

}
