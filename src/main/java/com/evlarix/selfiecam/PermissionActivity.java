/*
 * Base activity that wraps runtime permission requests and simple dialogs for its subclasses.
 * requestPermission maps a code from 11 to 14 to one permission, runs the granted action at once
 * if it is already held, and otherwise stores both actions and asks the system;
 * onRequestPermissionsResult later runs whichever stored action matches the first result. Only one
 * pair of actions is kept, so a second request before the first answer replaces the first pair.
 * The dialog helpers turn string resources into a one-button alert or an indeterminate progress
 * dialog.
 */
package com.evlarix.selfiecam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = PermissionActivity.class.getSimpleName();
    private Runnable deniedAction;
    private Runnable grantedAction;
    private ProgressDialog progressDialog;

    protected void requestPermission(int permissionCode, Runnable grantedAction, Runnable deniedAction) {
        String permission = null;
        switch (permissionCode) {
            case 11:
                permission = "android.permission.CAMERA";
                break;
            case 12:
                permission = "android.permission.RECORD_AUDIO";
                break;
            case 13:
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            case 14:
                permission = "android.permission.READ_EXTERNAL_STORAGE";
                break;
        }
        // If already granted the callback runs at once and nothing is stored.
        int hasPermission = ContextCompat.checkSelfPermission(this, permission);
        Log.e(TAG, permission + " Permission check = " + hasPermission + " " + (hasPermission == PackageManager.PERMISSION_GRANTED));
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            this.grantedAction = grantedAction;
            this.deniedAction = deniedAction;
            // Both branches send the same request; the rationale check changes only the log line.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Log.e(TAG, "Rationale true");
                ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
                return;
            }
            Log.e(TAG, "Rationale false");
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
            return;
        }
        grantedAction.run();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
            case 12:
            case 13:
            case 14:
                // An empty result array, which the system can deliver when the request is
                // interrupted, counts as denied; for example code 13 with {PERMISSION_DENIED} runs
                // deniedAction and logs "Permission denied! Request:13".
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Actions are null-checked because they are set only when this instance has
                    // made a request.
                    if (this.deniedAction != null) {
                        this.deniedAction.run();
                    }
                    com.crashlytics.android.Crashlytics.log("Permission denied! Request:" + requestCode);
                    return;
                } else if (this.grantedAction != null) {
                    this.grantedAction.run();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    protected void showMessageRes(int stringRes) {
        showMessage(getResources().getString(stringRes));
    }

    protected void showMessageResWithTitle(int stringRes, int buttonRes) {
        showDialog(getResources().getString(stringRes), getResources().getString(buttonRes));
    }

    protected void showMessage(String message) {
        showDialog(message, getResources().getString(R.string.Ok));
    }

    protected void showDialog(String message, String buttonText) {
        // No alert is shown while the activity is finishing, so no dialog window is attached to a
        // closing activity.
        if (!isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(message).setPositiveButton(buttonText, new DismissClickListener(this));
            dialog.create().show();
        }
    }

    protected void showProgress(String message) {
        // Indeterminate with an empty title; the dialog is kept so hideProgress can dismiss it.
        this.progressDialog = ProgressDialog.show(this, "", message, true);
    }

    protected void hideProgress() {
        // Does nothing before the first showProgress or while finishing; the field is not cleared
        // after dismissing.
        if (!isFinishing() && this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
