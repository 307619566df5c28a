/*
 * Application-wide holder for a single bitmap shared between screens. recycleBitmap recycles the
 * bitmap if one is set and clears the reference, so getBitmap returns null until a new bitmap is
 * set.
 */
package com.evlarix.selfiecam;

import android.app.Application;
import android.graphics.Bitmap;

public class SelfieCamApplication extends Application {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.bitmap = null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
