/*
 * Granted callback for the storage-write request; it goes on to shareMedia on SelfieShareActivity.
 */
package com.evlarix.selfiecam;

class StorageGrantedTask implements Runnable {
    final StoragePermissionTask owner;

    StorageGrantedTask(StoragePermissionTask storagePermissionTask) {
        this.owner = storagePermissionTask;
    }

    public void run() {
        this.owner.owner.activity.shareMedia();
    }
}
