/*
 * Runnable that SetupListener posts to run the purchase restore later, using its owner's context
 * and callback plus the configured extra skus.
 */
package com.evlarix.selfiecam.utils;

import com.evlarix.selfiecam.config.AppConfig;

class DelayedRestoreTask implements Runnable {
    final SetupListener owner;

    DelayedRestoreTask(SetupListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BillingManager.restorePurchases(owner.context, AppConfig.getInstance().getExtraSkus(), owner.callback);
    }
}
