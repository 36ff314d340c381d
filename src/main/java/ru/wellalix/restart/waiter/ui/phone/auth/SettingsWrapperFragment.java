/*
 * Hosts SettingsFragment in a child container under a toolbar with a back arrow, and reports to
 * the activity whether either server address changed. The back arrow and the activity's
 * onBackPressed both end on the splash screen, but the arrow sends a null map when nothing
 * changed.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import ru.wellalix.restaurant.R;

public final class SettingsWrapperFragment extends Fragment {
    SettingsFragment settingsFragment;

    public final boolean isSettingsChanged()
    {
        // False until the child fragment exists.
        return settingsFragment != null && settingsFragment.isServerAddressChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_settings_wrapper, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The child fragment is created once, with "prefs" as the preference root, and reused
        // when the view is recreated.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.flContainer);
        if (existing instanceof SettingsFragment)
        {
            settingsFragment = (SettingsFragment)existing;
        }
        else
        {
            settingsFragment = SettingsFragment.newInstance("prefs");
            getChildFragmentManager().beginTransaction().add(R.id.flContainer, settingsFragment).commit();
        }

        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_18dp);
        toolbar.setNavigationOnClickListener(v -> {
            // The host activity must implement ScreenNavigator.
            ScreenNavigator navigator = (ScreenNavigator)getActivity();

            HashMap<String, Object> params = null;
            // With no address change the map stays null and splash gets no sync request. Otherwise
            // the flag sent is true, because the same check has just passed.
            if (settingsFragment.isServerAddressChanged())
            {
                params = new HashMap<>();
                params.put("param_force_init", isSettingsChanged());
            }

            navigator.navigate("screen_splash", params);
        });
    }
}
