package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service binder (not the real library). It answers unpaid:
 * the host adds the store's listing; nothing is owned unless a test calls addOwnedPurchase, which
 * signs with a fresh key pair of its own that no app accepts; the purchase screen
 * (StandInPurchaseActivity) always ends cancelled.
 */
public class StandInBillingService extends IInAppBillingService.Stub {
    final Context context;
    final Map<String, String> listing = new LinkedHashMap<>();
    final Map<String, String> ownedData = new LinkedHashMap<>();
    final Map<String, String> ownedSignatures = new LinkedHashMap<>();
    KeyPair keys;

    public StandInBillingService(Context context) {
        this.context = context;
    }

    /**
     * Lists an in-app product in the store.
     */
    public synchronized void addProduct(String sku, String title, String price) {
        try {
            // The Play Store's detail JSON also carries price_amount_micros and
            // price_currency_code, which this listing lacks.
            listing.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                    .put("title", title).put("description", "").toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Records sku as owned by the app, signed with this stand-in's own key.
     */
    public synchronized void addOwnedPurchase(String sku) {
        try {
            if (keys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keys = generator.generateKeyPair();
            }
            // The Play Store's purchase JSON also carries orderId and purchaseToken; this data has
            // neither, so nothing that needs a purchase token works with these purchases.
            String data = new JSONObject().put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            ownedData.put(sku, data);
            ownedSignatures.put(sku, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API version 3 with inapp gives 0; subs and newer API versions, which the Play Store
        // accepts, give 3 here.
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        int response = isBillingSupported(apiVersion, packageName, type);
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (response == 0 && skus == null) response = 5;
        result.putInt("RESPONSE_CODE", response);
        if (response != 0) return result;
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (listing.containsKey(sku)) details.add(listing.get(sku));
        }
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        int response = isBillingSupported(apiVersion, packageName, type);
        if (response == 0 && !listing.containsKey(sku)) response = 4;
        if (response == 0 && ownedData.containsKey(sku)) response = 7;
        result.putInt("RESPONSE_CODE", response);
        if (response == 0) {
            Intent intent = new Intent(context, StandInPurchaseActivity.class);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return result;
    }

    /**
     * All owned items in one page, so there is no continuation token.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        int response = isBillingSupported(apiVersion, packageName, type);
        result.putInt("RESPONSE_CODE", response);
        if (response != 0) return result;
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedData.keySet()));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedData.values()));
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(ownedSignatures.values()));
        return result;
    }
}
