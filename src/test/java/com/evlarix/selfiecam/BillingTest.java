/*
 * Drives billing from a launched FunnySelfieCamFree: prices in the unlock texts, purchases through
 * StandInPurchaseActivity, restoring an owned purchase, and the cases with no billing service or a
 * failing price query. Every flow ends by checking that nothing was unlocked, both in
 * FilterManager's list and in UnlockStore. FilterManager and BillingManager keep static state
 * across tests, so fresh resets both before each one.
 */
package com.evlarix.selfiecam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.android.vending.billing.StandInPurchaseActivity;
import com.evlarix.billing.BillingHelper;
import com.evlarix.billing.BillingResult;
import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.utils.BillingManager;
import com.evlarix.selfiecam.utils.Transformation;
import com.evlarix.selfiecam.utils.UnlockStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 9-11 (buy one, buy all, restore) from the app's start, and the billing rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        // Clears FilterManager's shared state so each test's activity starts from its own load of
        // the filters.
        FilterManager.release();
        // An earlier test's activity may have left billing ready; with no service this resets it.
        BillingManager.initialize(app, null, null, 0);
    }

    @Test
    public void pricesFromListingAndBothPurchasesEndUnpaid() throws Exception {
        AppHost.install();
        CameraActivity a = startPastRestore();
        // Index 6 is a locked filter (FiltersTest sees its lock icon), and selecting it brings up
        // the unlock texts with their prices.
        new FilterSelectedListener(a).onFilterSelected(6);
        AppHost.settle();
        // $0.99 and $2.99 are the prices AppHost.install gave the products, so both texts were
        // filled from the store's listing.
        assertEquals("Unlock this filter for $0.99", text(a, R.id.textViewUnlockOneFilter));
        assertEquals("Unlock all filters for $2.99", text(a, R.id.textViewUnlockAllFilters));

        buy(a, R.id.textViewUnlockOneFilter);
        buy(a, R.id.textViewUnlockAllFilters);
        // Both purchase flows return through onActivityResult, and still no filter and no
        // all-filters flag is unlocked.
        assertNothingUnlocked(a);
    }

    @Test
    public void restoreAfterSetupDelayRefusesForeignSignature() throws Exception {
        // The store reports filter_twirl as already owned, so the app's restore step has a
        // purchase to check.
        AppHost.install().addOwnedPurchase("filter_twirl");
        ShadowLog.clear();
        CameraActivity a = Robolectric.buildActivity(FunnySelfieCamFree.class).setup().get();
        AppHost.settle();
        // Right after start nothing has been refused, because the restore has not yet run on the
        // main looper.
        assertTrue(refusals().isEmpty());
        // Advancing the main looper's clock by 500 ms lets the delayed restore run; exactly one
        // refusal for filter_twirl is then logged, and nothing is unlocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.settle();
        assertEquals(1, refusals().size());
        assertNothingUnlocked(a);
    }

    @Test
    public void withoutBillingServiceSetupFailsAndCallsDoNothing() throws Exception {
        // An array slot lets the lambda store the result; with no service, setup has already
        // answered when startSetup returns, since the next line reads it at once.
        BillingResult[] setup = new BillingResult[1];
        BillingHelper helper = new BillingHelper(app, "key");
        helper.startSetup(r -> setup[0] = r);
        assertTrue(setup[0].isFailure());
        // A query on a helper that is not set up reports an error with no inventory.
        List<Object> got = new ArrayList<>();
        helper.queryInventoryAsync(true, Collections.singletonList("filter_twirl"), (r, inv) -> {
            got.add(r.getResponse());
            got.add(inv);
        });
        AppHost.settle();
        assertEquals(java.util.Arrays.asList(6, null), got);

        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With setup failed, every BillingManager call must do nothing: each callback fails the
        // test if it runs, no purchase is started, and the result handler declines request code
        // 11001.
        BillingManager.initialize(a, sku -> fail(sku), new Handler(), 0);
        BillingManager.querySku("filter_twirl", d -> fail("querySku answered"));
        BillingManager.queryAllSkus(d -> fail("queryAllSkus answered"));
        BillingManager.launchPurchase(a, "filter_twirl", (ok, msg) -> fail(msg));
        AppHost.settle();
        assertNull(shadowOf(a).getLastIntentSenderRequest());
        assertFalse(BillingManager.handleActivityResult(11001, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void failedStoreQueryLeavesTextsWithoutPrice() throws Exception {
        AppHost.install();
        // A service whose getSkuDetails always answers with only RESPONSE_CODE 6 and no details.
        StandInBillingService failing = new StandInBillingService(app) {
            @Override
            public Bundle getSkuDetails(int v, String p, String t, Bundle skus) {
                Bundle error = new Bundle();
                error.putInt("RESPONSE_CODE", 6);
                return error;
            }
        };
        // Registered for the same intent and component as in install, so this failing service is
        // the one the app binds to.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AppHost.BILLING_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), failing);
        CameraActivity a = startPastRestore();
        new FilterSelectedListener(a).onFilterSelected(6);
        AppHost.settle();
        // Without details the texts carry no price, which shows as the absence of any $ sign.
        assertFalse(text(a, R.id.textViewUnlockOneFilter).contains("$"));
        assertFalse(text(a, R.id.textViewUnlockAllFilters).contains("$"));
        assertNothingUnlocked(a);
    }

    /**
     * Settles, lets 500 ms of main-looper time pass so the delayed restore step runs, and settles
     * again, so the test acts on an app past restore.
     */
    private CameraActivity startPastRestore() throws Exception {
        CameraActivity a = Robolectric.buildActivity(FunnySelfieCamFree.class).setup().get();
        AppHost.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.settle();
        return a;
    }

    /**
     * Taps the view, lets the store's purchase screen run and hands its result back.
     */
    private void buy(Activity a, int viewId) {
        a.findViewById(viewId).performClick();
        // The purchase is started through an IntentSender with request code 11001, which the
        // shadow records instead of launching.
        ShadowActivity.IntentSenderRequest req = shadowOf(a).getLastIntentSenderRequest();
        assertEquals(11001, req.requestCode);
        // The purchase screen appears as the next started activity; it is built and run here, and
        // its result code and intent are passed to the app as the store would return them.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(StandInPurchaseActivity.class.getName(), screen.getComponent().getClassName());
        Activity store = Robolectric.buildActivity(StandInPurchaseActivity.class, screen).setup().get();
        shadowOf(a).callOnActivityResult(req.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        // Runs the work posted while handling the result before the next step checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects BillingHelper log lines reporting a failed verification for filter_twirl, one for
     * each refused restore.
     */
    private static List<ShadowLog.LogItem> refusals() {
        List<ShadowLog.LogItem> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingHelper")) {
            if (item.msg.contains("verification failed") && item.msg.contains("filter_twirl")) out.add(item);
        }
        return out;
    }

    /**
     * Checks both the stored flags in UnlockStore and each filter's in-memory lock, naming the sku
     * on failure.
     */
    private static void assertNothingUnlocked(Activity a) {
        assertFalse(UnlockStore.isAllUnlocked(a));
        for (Transformation f : FilterManager.getInstance().getFilters()) {
            if (f.sku != null) {
                assertFalse(f.sku, f.isUnlocked() || UnlockStore.isSkuUnlocked(a, f.sku));
            }
        }
    }
}
