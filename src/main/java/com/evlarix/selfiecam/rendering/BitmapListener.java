/*
 * Callback through which the renderer hands over a finished bitmap snapshot.
 */
package com.evlarix.selfiecam.rendering;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapReady(Bitmap bitmap);
}
