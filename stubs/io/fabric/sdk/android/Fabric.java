package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Fabric SDK start-up (not the real library): logs the kits it is started with. */
public class Fabric {

    public static void with(Context context, Kit... kits) {
        StringBuilder names = new StringBuilder();
        for (Kit kit : kits) names.append(' ').append(kit.getClass().getSimpleName());
        Log.i("Fabric", "with" + names);
    }
}
