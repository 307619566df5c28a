/*
 * Wraps one static billing helper. initialize creates it and starts setup, and the SetupListener
 * passed in sets isReady and then restores earlier purchases. Every purchase and query method
 * checks isReady and returns silently without calling its callback when setup has not succeeded,
 * so callers cannot count on a callback before setup completes. Results come back through listener
 * classes that translate the helper's results into the app's callback interfaces. dispose tears
 * the state down only for the context that initialized it.
 */
package com.evlarix.selfiecam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evlarix.billing.BillingHelper;

import java.util.ArrayList;

public class BillingManager {

    static final String logTag = BillingManager.class.getSimpleName();
    private static BillingHelper billingClient;
    private static Context appContext;
    static boolean isReady = false;

    public static void initialize(Context context, final UnlockListener callback, Handler handler, long delay) {

        appContext = context;
        // Cleared before the new helper starts setup, so calls made in the meantime are ignored
        // until SetupListener reports success.
        isReady = false;
        billingClient = new BillingHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingClient.startSetup(new SetupListener(handler, delay, context, callback));
    }

    public static void purchaseProduct(Activity parentActivity, ProductId productId, PurchaseCallback callback) {

        launchPurchase(parentActivity, productId.sku, callback);
    }

    public static void launchPurchase(Activity parentActivity, final String sku, final PurchaseCallback callback) {

        if (isReady) {

            billingClient.endAsyncOperation();
            billingClient.launchPurchaseFlow(parentActivity, sku, 11001, new PurchaseListener(callback, parentActivity, sku));
        }
    }

    public static void queryOwnedItems(ArrayList<String> productIds, final RestoreCallback callback) {

        if (isReady) {
            billingClient.queryInventoryAsync(true, productIds, new OwnedItemsListener(callback, productIds));
        }
    }

    public static void querySku(String productIds, final InventoryCallback callback) {

        if (isReady && productIds != null) {

            ArrayList<String> singleId = new ArrayList<>();
            singleId.add(productIds);

            billingClient.endAsyncOperation();
            billingClient.queryInventoryAsync(true, singleId, new SkuInventoryListener(callback, productIds));
        }
    }

    public static void queryAllSkus(final InventoryCallback callback) {

        if (isReady) {

            ArrayList<String> allSkus = new ArrayList<>();
            for (ProductId productId : ProductId.values()) allSkus.add(productId.sku);
            billingClient.endAsyncOperation();
            billingClient.queryInventoryAsync(true, allSkus, new FullInventoryListener(callback));
        }
    }

    /**
     * Combines every ProductId sku with the extra skus; for example, one enum sku plus two extras
     * gives three queried skus. Whichever of them are owned are unlocked through RestoreUnlocker.
     */
    static void restorePurchases(Context context, String[] developerPurchaseProducts, UnlockListener callback) {

        if (isReady && billingClient != null) {

            billingClient.endAsyncOperation();

            ArrayList<String> allSkus = new ArrayList<>();
            for (ProductId productId : ProductId.values()) allSkus.add(productId.sku);
            if (developerPurchaseProducts != null) {
                for (String developerSku : developerPurchaseProducts) allSkus.add(developerSku);
            }
            queryOwnedItems(allSkus, new RestoreUnlocker(context, callback));
        }
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        boolean returnBoolean;

        // Without a ready helper the result is not handled here and false is returned; an
        // exception thrown by the helper also yields false.
        if (billingClient == null || !isReady) returnBoolean = false;
        else {

            try {
                returnBoolean = billingClient.handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                returnBoolean = false;
            }
        }
        return returnBoolean;
    }

    public static void dispose(Context context) {

        // Compares by reference, so a dispose call from any other context leaves the helper
        // running.
        if (appContext == context) {

            if (billingClient != null) { billingClient.dispose(); }
            isReady = false;
            billingClient = null;
            appContext = null;
        }
    }
}
