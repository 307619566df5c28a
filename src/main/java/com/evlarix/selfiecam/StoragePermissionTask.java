/*
 * Requests code 13, write external storage, and runs StorageGrantedTask or StorageDeniedTask by
 * the outcome; if the permission is already granted, StorageGrantedTask runs immediately.
 */
package com.evlarix.selfiecam;

class StoragePermissionTask implements Runnable {
    final StoragePermissionClickListener owner;

    StoragePermissionTask(StoragePermissionClickListener storagePermissionClickListener) {
        this.owner = storagePermissionClickListener;
    }

    public void run() {
        this.owner.activity.requestPermission(13, new StorageGrantedTask(this), new StorageDeniedTask(this));
    }
}
