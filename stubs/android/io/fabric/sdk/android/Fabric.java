/*
 * Stand-in for the crash-reporting service's Fabric SDK, which can't be had here. It takes the
 * kits that Splash_Activity hands it and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
