/*
 * Denied callback for the storage-write request; it shows the activity's message that write
 * permission is required.
 */
package com.evlarix.selfiecam;

class StorageDeniedTask implements Runnable {
    final StoragePermissionTask owner;

    StorageDeniedTask(StoragePermissionTask storagePermissionTask) {
        this.owner = storagePermissionTask;
    }

    public void run() {
        this.owner.owner.activity.showMessageRes(R.string.storageWritePermissionIsRequired);
    }
}
