/*
 * Wraps the store's billing service for one app. startSetup binds it, and BillingConnection fills
 * service and setupDone. queryInventoryAsync runs queryInventory on a new thread, and
 * launchPurchaseFlow opens the buy screen, which handleActivityResult finishes when the activity
 * passes its result on. The asyncInProgress flag allows one inventory query or purchase at a time:
 * startAsyncOperation sets it and endAsyncOperation must clear it when each operation ends. Every
 * purchase, whether listed or just bought, must pass verifyPurchase before it reaches a listener.
 */
package com.evlarix.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's billing service (API 3, in-app items): setup, inventory queries and
 * the purchase flow. Every purchase must carry a valid signature for the app's public key.
 */
public class BillingHelper {
    static final String TAG = BillingHelper.class.getSimpleName();
    static final String ITEM_TYPE_INAPP = "inapp";

    final Context context;
    final String publicKey;
    IInAppBillingService service;
    BillingConnection connection;
    /**
     * Volatile so a write from one thread is seen by the others; setupDone is set only by
     * BillingConnection after a zero support answer.
     */
    volatile boolean setupDone;
    volatile boolean disposed;
    volatile boolean asyncInProgress;
    /**
     * requestCode and purchaseListener describe the single pending purchase; a null listener means
     * none is pending, which handleActivityResult checks.
     */
    int requestCode;
    PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.publicKey = base64PublicKey;
    }

    /**
     * Binds the Play Store's billing service; the listener gets one result.
     */
    public void startSetup(SetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When no service answers the bind intent, setup fails at once with response 3 and no
        // connection is made, so dispose has nothing to unbind.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onResult(new BillingResult(3, "Billing service unavailable on device."));
            return;
        }
        connection = new BillingConnection(this, listener);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    void startAsyncOperation() {
        // Throws instead of queueing, so a second query or purchase started while one runs fails
        // with IllegalStateException.
        if (asyncInProgress) throw new IllegalStateException("Another billing operation is in progress.");
        asyncInProgress = true;
    }

    /**
     * Must balance each startAsyncOperation; the purchase error paths and handleActivityResult
     * call it here.
     */
    public void endAsyncOperation() {
        asyncInProgress = false;
    }

    /**
     * The listener is called on the caller's thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List skus, InventoryListener listener) {
        // new Handler() binds to the calling thread's looper, so this method must be called on a
        // thread that has one.
        Handler handler = new Handler();
        // Before setup succeeded, the error callback is posted rather than called directly, so the
        // listener still runs later on the caller's thread.
        if (!setupDone) {
            handler.post(new ErrorCallbackRunnable(this, listener));
            return;
        }
        // The flag is set before the thread starts, so a second query started right away fails
        // here.
        startAsyncOperation();
        new Thread(new InventoryQueryTask(this, querySkuDetails, skus, listener, handler)).start();
    }

    /**
     * Owned purchases with a valid signature, and the listing details of moreSkus when asked.
     */
    Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws BillingException {
        Inventory inventory = new Inventory();
        try {
            String token = null;
            // getPurchases returns one page at a time; the loop starts with a null token and
            // follows INAPP_CONTINUATION_TOKEN until the store returns none.
            do {
                Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, token);
                int response = owned.getInt("RESPONSE_CODE");
                if (response != 0) throw new BillingException(response, "Error refreshing inventory (querying owned items).");
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists run in parallel: entry i of one is signed by entry
                // i of the other. A purchase that fails its check is logged and left out, and the
                // query goes on.
                for (int i = 0; i < data.size(); i++) {
                    if (verifyPurchase(data.get(i), signatures.get(i))) {
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                    } else {
                        Log.w(TAG, "Purchase signature verification failed, left out: " + data.get(i));
                    }
                }
                token = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(token));

            // Details are fetched only when asked for and the sku list is non-empty; the list is
            // copied because Bundle takes an ArrayList.
            if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
                Bundle request = new Bundle();
                request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, request);
                int response = details.getInt("RESPONSE_CODE");
                if (response != 0) throw new BillingException(response, "Error refreshing inventory (querying prices of items).");
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
                }
            }
        } catch (RemoteException e) {
            // Both remote and JSON failures become BillingException with the helper's negative
            // codes, so callers handle a single exception type.
            throw new BillingException(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new BillingException(-1002, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    /**
     * Starts the store's purchase screen; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        // The busy flag is set first; each early exit below clears it again, and a launched flow
        // keeps it until handleActivityResult.
        startAsyncOperation();
        try {
            // The empty string is the developer payload argument of getBuyIntent.
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buy.getInt("RESPONSE_CODE");
            if (response != 0) {
                endAsyncOperation();
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the screen starts so the returning result can be matched against them.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            endAsyncOperation();
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(-1004, "Failed to send purchase intent."), null);
        }
    }

    /**
     * False when the result is not for the pending purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no purchase pending, go back to the caller.
        // The listener is taken and cleared first, so a repeated result is ignored and the busy
        // flag ends only once.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        endAsyncOperation();

        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(-1002, "Null data in purchase result."), null);
            return true;
        }
        // A missing RESPONSE_CODE extra reads as 0, so an OK result without it counts as success.
        int response = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode != Activity.RESULT_OK || response != 0) {
            // A non-OK result code with response 0 still fails: RESULT_FIRST_USER with response 0
            // reports -1006, while response 7 is passed on as 7.
            listener.onPurchaseFinished(new BillingResult(response != 0 ? response : -1006, "Problem purchasing item."), null);
        } else if (!verifyPurchase(purchaseData, signature)) {
            listener.onPurchaseFinished(new BillingResult(-1003, "Signature verification failed."), null);
        } else {
            try {
                // The Purchase constructor parses the JSON for its sku, so correctly signed but
                // malformed data still fails, with -1002.
                listener.onPurchaseFinished(new BillingResult(0, "Success."), new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(-1002, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * SHA1withRSA over the purchase JSON with the app's X.509 public key; any failure is invalid.
     */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is rebuilt from the Base64 X.509 text on every call. Any exception, such as
            // from null signedData, bad Base64 or an unusable key, is caught and makes the
            // purchase invalid.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(signedData.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Unbinds the service; no listener is called afterwards.
     */
    public void dispose() {
        // disposed is set first so a connection arriving later is ignored by BillingConnection;
        // clearing setupDone sends new inventory queries to the error callback.
        disposed = true;
        setupDone = false;
        purchaseListener = null;
        if (connection != null) context.unbindService(connection);
        connection = null;
        service = null;
    }
}
