/*
 * Runnable queued by AuthManager.login that logs the user in and then builds that user's rights
 * into the returned bundle. For a non-empty user id, it fetches roles, then rights for those role
 * ids, and stores them under "rights". An empty id is treated as a guest with an empty rights
 * array. It then requires at least one active local menu with items before delivering the bundle.
 * Every failure is turned into an error string passed to AuthManager.
 */
package ru.wellalix.restaurant.auth;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.UserLoginRequest;
import ru.wellalix.restaurant.k.parsers.RightsParser;
import ru.wellalix.restaurant.k.parsers.RolesParser;
import ru.wellalix.restaurant.k.selection.Selector;

/**
 * Loads user rights
 */
public final class RightsLoader implements Runnable {

    private String login;
    private AuthManager listener;

    public RightsLoader(String login, AuthManager listener) {
        this.login = login;
        this.listener = listener;
    }

    @Override
    public void run() {
        Selector connection = App.getInstance().getServerConnection();
        UserLoginRequest loginRequest = new UserLoginRequest(connection, login);
        try {
            // The login request is assumed to return a Bundle. A missing "userId" entry defaults
            // to the empty string, which selects the guest branch.
            Bundle userInfo = (Bundle) loginRequest.execute();
            final String userId = userInfo.getString("userId", "");

            if (!TextUtils.isEmpty(userId)) {

                // Load user roles
                RolesParser rolesParser = RolesParser.create(connection, userId);
                // If the roles step fails, the parser's error is delivered and the method returns,
                // so no bundle goes out.
                boolean rolesSuccess = (Boolean) rolesParser.execute();

                if (rolesSuccess) {

                    // Load user rights
                    RightsParser rightsParser = RightsParser.create(connection, rolesParser.getRoleIds());
                    boolean rightsSuccess = (Boolean) rightsParser.execute();

                    if (rightsSuccess) {
                        Set<String> rights = rightsParser.getRightIds();
                        // The array is sized to match the set, so toArray fills it in place. For
                        // example, a set of three rights gives a three-element array.
                        String[] rightsArray = new String[rights.size()];
                        rights.toArray(rightsArray);
                        userInfo.putStringArray("rights", rightsArray);
                    } else {
                        listener.deliverError(rightsParser.getError());
                        return;
                    }
                } else {
                    listener.deliverError(rolesParser.getError());
                    return;
                }
            } else {
                // guest
                userInfo.putStringArray("rights", new String[0]);
            }

            // This check also runs for guests, with the empty userId passed to getActiveMenus.
            RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
            List<Menu2> menuIds = dao.getActiveMenus(userId);
            // Login alone is not enough: with no active menus, or menus without items, the no-menu
            // error string is delivered instead of the bundle.
            if (!menuIds.isEmpty() && dao.hasMenuItems(menuIds)) {
                listener.deliverBundle(userInfo);
            } else {
                listener.deliverError(App.getInstance().getString(R.string.err_no_menu_for_users));
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // Server response errors keep their own message; every other error type maps to the
            // generic service error string.
            if (e.getType() == RequestErrorType.RESPONSE_ERROR) {
                listener.deliverError(e.getLocalizedMessage());
            } else {
                listener.deliverError(App.getInstance().getString(R.string.error_service_err));
            }
        }
    }
}
