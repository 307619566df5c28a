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
     * call, at its own size.
     */
    public Drawable getDrawable(String source) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.mipmap.ic_launcher);
        Drawable drawable = new BitmapDrawable(this.activity.getResources(), bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
