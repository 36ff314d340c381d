/*
 * Tells whether the device is a tablet by reading the boolean resource is_tablet.
 */
package ru.wellalix.restart.utils;

import android.content.Context;

import ru.wellalix.restaurant.R;

public final class DeviceUtils {

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
}
