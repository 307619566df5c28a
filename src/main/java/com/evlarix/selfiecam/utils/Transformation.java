/*
 * Describes one transformation loaded from assets, with its image bytes set later through setData.
 * Unlock state is decided once, at construction: group 0 is always unlocked, and other groups only
 * if everything or this sku was already unlocked. Any later unlock needs setUnlocked.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;

public class Transformation {

    public int id, group;
    public float ratio;
    public String name, sku, file;
    public byte[] data;
    private boolean unlocked = false;

    Transformation(int id, int group, float ratio, String name, String file, String sku, byte[] data, Context context) {
        this.id = id;
        this.group = group;
        this.ratio = ratio;
        this.name = name;
        this.sku = sku;
        this.file = file;
        this.data = data;
        if (this.group == 0) unlocked = true;
        else if (UnlockStore.isAllUnlocked(context) || UnlockStore.isSkuUnlocked(context, this.sku)) unlocked = true;
    }

    void setData(byte[] data) { this.data = data; }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
