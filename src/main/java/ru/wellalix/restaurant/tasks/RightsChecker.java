/*
 * Runnable that fetches the user's role list and then asks the server whether those roles hold
 * right "222". It reports through OrderListener: onRefresh if they do, onError with the no-rights
 * string if they do not. Every request failure is reported through onError with the err_no_wi_fi
 * string. The callbacks run on whichever thread runs this Runnable.
 */
package ru.wellalix.restaurant.tasks;

import android.content.Context;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.RoleRightsRequest;
import ru.wellalix.restaurant.network.UserRolesRequest;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.orderedit.OrderListener;

/**
 * Check if the user has rights to make an order
 */
public final class RightsChecker implements Runnable {

    private Context context;
    private OrderListener callback;
    private String userName;
    private String userId;

    public RightsChecker(Context context, String userId, OrderListener callback) {
        this.context = context;
        this.userId = userId;
        this.userName = AppPreferences.getInstance().getServiceAddress();
        this.callback = callback;
    }

    @Override
    public void run() {
        Selector connection = App.getInstance().getServerConnection();
        UserRolesRequest request = new UserRolesRequest(connection, userId);
        Boolean hasRights = false;

        try {
            // Unchecked cast: the roles request is expected to return a list of role id strings,
            // which is passed on as is.
            List<String> rolesList = (List<String>)request.execute();
            RoleRightsRequest rolesRequest = new RoleRightsRequest(App.getInstance().getServerConnection(),
                    rolesList, "222");

            // The rights request runs only after the roles request succeeds, since a failure there
            // jumps straight to the catch.
            hasRights = (Boolean)rolesRequest.execute();
            if (hasRights) {
                callback.onRefresh();
            } else {
                callback.onError(context.getString(R.string.err_no_rights));
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // Every RequestException maps to the same message, whatever its type.
            callback.onError(context.getString(R.string.err_no_wi_fi));
        }

    }
}
