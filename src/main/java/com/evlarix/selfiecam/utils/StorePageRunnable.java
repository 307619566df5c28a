/*
 * Builds a market URI from the context's package name and starts a view intent for it, so an
 * installed store app that handles that scheme opens the page.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, where the user can rate it.
 */
class StorePageRunnable implements Runnable {
    final Context context;

    StorePageRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
