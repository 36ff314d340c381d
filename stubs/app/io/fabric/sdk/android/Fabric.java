// Stand-in for Fabric (io.fabric.sdk.android; crash-reporting SDK, not served): starts nothing, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
