/*
 * Receives the connection that BillingHelper.startSetup asked for, stores the service proxy on the
 * helper and asks whether in-app items are supported at API 3. Only a zero answer sets the
 * helper's setupDone flag, which queryInventoryAsync checks before it starts. The listener hears
 * exactly one result per connection, unless the helper was disposed first; then nothing is stored
 * or reported.
 */
package com.evlarix.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Takes the bound billing service, checks that it supports in-app items (API 3) and reports the
 * single setup result.
 */
class BillingConnection implements ServiceConnection {
    final BillingHelper owner;
    final SetupFinishedListener listener;

    BillingConnection(BillingHelper owner, SetupFinishedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (owner.disposed) return;
        owner.service = IInAppBillingService.Stub.asInterface(binder);
        BillingResult result;
        try {
            if (owner.service == null) throw new RemoteException("No billing service bound.");
            int response = owner.service.isBillingSupported(3, owner.context.getPackageName(), BillingHelper.ITEM_TYPE_INAPP);
            if (response == 0) {
                owner.setupDone = true;
                result = new BillingResult(0, "Setup successful.");
            } else {
                result = new BillingResult(response, "Error checking for billing v3 support.");
            }
        } catch (RemoteException e) {
            // -1001 is the helper's own code for a failed remote call; it is also used when
            // asInterface yields no service.
            result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
        }
        listener.onResult(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.service = null;
    }
}
