/*
 * A Preference subclass that adds nothing of its own; both constructors only pass their arguments
 * to the superclass.
 */
package ru.wellalix.restart.view.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class ServerAddressPreference extends Preference {

    public ServerAddressPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ServerAddressPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
