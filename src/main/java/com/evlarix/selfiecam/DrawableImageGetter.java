package com.evlarix.selfiecam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

class DrawableImageGetter implements Html.ImageGetter {
    final CameraActivity activity;

    DrawableImageGetter(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    /**
     * The source string is ignored: every image tag gets the launcher icon, decoded afresh on each
     * call.
     */
    public Drawable getDrawable(String str) {
        Bitmap decodeResource = BitmapFactory.decodeResource(this.activity.getResources(), R.mipmap.ic_launcher);
        return new BitmapDrawable(this.activity.getResources(), decodeResource);
    }
}
