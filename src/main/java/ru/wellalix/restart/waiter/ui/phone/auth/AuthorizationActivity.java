/*
 * Runs the phone login flow in a single container. navigate() receives a screen code and swaps in
 * the splash, password, menu-chooser or settings fragment by tag, or leaves for the orders screen.
 * Each show method replaces the container only when no fragment with its tag exists, and
 * onBackPressed uses the same tags to tell which screen is current. The params map can carry a
 * Boolean under "param_force_init" for the splash screen and a list under "param_menu_list" for
 * the menu chooser.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.wellalix.restart.waiter.ui.phone.base.BaseActivity;
import ru.wellalix.restart.waiter.ui.phone.orders.OrdersActivity;
import ru.wellalix.restaurant.R;

public class AuthorizationActivity extends BaseActivity implements ScreenNavigator {
	public static final String TAG = AuthorizationActivity.class.getName();

	@Override
	public final void navigate(String screenCode, Map params) {
		// A null screenCode throws NullPointerException from the string switch, and any code not
		// listed here throws IllegalArgumentException.
		switch (screenCode) {
		case "screen_splash":
			showSplash(params);
			break;
		case "screen_auth":
			showAuthScreen();
			break;
		case "screen_menu":
			// A null params map gives the chooser a null menu list.
			List menu = params == null ? null : (List)params.get
					("param_menu_list");
			showMenu(menu);
			break;
		case "screen_order_list":
			startActivity(new Intent().setClass(AuthorizationActivity.this,
				OrdersActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			// finish() removes this activity from the task, so back from the orders screen does
			// not return to login.
			finish();
			break;
		case "screen_settings":
			showSettingsScreen();
			break;
		default:
			throw new IllegalArgumentException("Try switch to unknown " +
				"fragment: " + screenCode);
		}
	}

	private void showSettingsScreen() {
		FragmentManager fragMgr = getSupportFragmentManager();
		if (fragMgr.findFragmentByTag("screen_settings") == null) {
			fragMgr.beginTransaction().replace(R.id.container, new
					SettingsWrapperFragment(), "screen_settings").commit();
		}
	}

	@Override
	public void onBackPressed () {
		FragmentManager fr_man = getSupportFragmentManager();
		// From settings, back returns to splash and asks it to sync only if a server address was
		// edited; from the menu chooser it goes back to the password screen; on any other screen
		// default handling applies.
		if (fr_man.findFragmentByTag("screen_settings") != null) {
			HashMap<String, Object> params = new HashMap<>();
			boolean isChanged = ((SettingsWrapperFragment) fr_man.findFragmentByTag("screen_settings")).isSettingsChanged();
			params.put("param_force_init", isChanged);
			showSplash(params);
		} else if (fr_man.findFragmentByTag("screen_menu") != null)
			showAuthScreen();
		else
			super.onBackPressed();
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_authorization_phone);
		// After recreation the fragment manager restores the current fragment, so the splash
		// fragment is added only on a fresh start.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.container, new
				AuthFragment(), "screen_splash").commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showMenu(List menu) {
		FragmentManager fragMgr = getSupportFragmentManager();

		if (fragMgr.findFragmentByTag("screen_menu") == null) {
			MenuChooserFragment menuFragment = new MenuChooserFragment();
			menuFragment.setMenuItems(menu);
			fragMgr.beginTransaction().replace(R.id.container, menuFragment,
					"screen_menu").commit();
		}
	}

	private void showAuthScreen() {
		FragmentManager fragMgr = getSupportFragmentManager();
		if (fragMgr.findFragmentByTag("screen_auth") == null) {
			fragMgr.beginTransaction().replace(R.id.container, new
					PasswordFragment(), "screen_auth").commit();
		}
	}

	private void showSplash(Map params) {
		FragmentManager fragMgr = getSupportFragmentManager();
		Fragment scrn = fragMgr.findFragmentByTag("screen_splash");
		// A non-null map must hold a Boolean under "param_force_init", or unboxing the missing
		// value throws. Example: {param_force_init: true} gives syncData true, and a null map
		// gives false.
		boolean syncData = params != null && (boolean)params.get
			("param_force_init");

		// If a splash fragment is already present, nothing is replaced and syncData is not
		// applied.
		if (scrn == null)
		{
			AuthFragment authFr = new AuthFragment();
			authFr.setSyncing(syncData);
			fragMgr.beginTransaction().replace(R.id.container, authFr, "screen_splash")
				.commit();
		}
	}
}
