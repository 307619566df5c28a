/*
 * Sets up Robolectric as a phone would be before the app starts: two shadow cameras, and a billing
 * service that the store's bind intent resolves to, priced from the app's product listing. Tests
 * call install before building an activity and keep the returned StandInBillingService to add
 * owned purchases. settle is called after any step that posts work to the main looper or to other
 * threads.
 */
package com.evlarix.selfiecam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The host's part, as a device would give it: a back and a front camera, and the Play Store's
 * billing service (the stand-in) with the app's product listing.
 */
public final class AppHost {
    static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    public static StandInBillingService install() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Id 0 faces back and id 1 front; the camera tests expect the app to open id 1 first.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

        Application app = RuntimeEnvironment.getApplication();
        StandInBillingService store = new StandInBillingService(app);
        // One product for all filters at $2.99, then one at $0.99 for each filter in data.json
        // that carries a sku; BillingTest reads these prices back from the unlock texts.
        store.addProduct("unlock_all_filters", "Unlock all filters", "$2.99");
        try (InputStream in = app.getAssets().open("transforms/data.json")) {
            // The \\A delimiter makes next() return the whole stream as a single token.
            JSONArray filters = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("transformations");
            for (int i = 0; i < filters.length(); i++) {
                JSONObject filter = filters.getJSONObject(i);
                if (filter.has("sku")) store.addProduct(filter.getString("sku"), filter.getString("name"), "$0.99");
            }
        }
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // Both mappings are needed: this one answers bindService with the store object, and the
        // package manager entries let a lookup for a service handling the action find the
        // component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BILLING_ACTION).setPackage("com.android.vending"), service, store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BILLING_ACTION));
        return store;
    }

    /**
     * Lets the main looper and the app's worker threads run until nothing is left to do.
     */
    public static void settle() throws InterruptedException {
        // Twenty rounds with 25 ms sleeps give threads outside the looper about 500 ms of real
        // time to post results, each round drained by idle; the last idle catches what the final
        // sleep let in.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
