package com.bralevo.installer.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bralevo.installer.app.InstallerActivity;

public class PermissionHelper {

    /**
     * Read requests always use this code, so the permission result callback must match 254.
     */
    public final static int STORAGE_PERMISSION_READ_REQUEST_CODE = 254;

    /**
     * Returns true only when write access is already granted on M and above. Otherwise it returns
     * false, and the grant arrives later with requestedCode.
     */
    public static boolean requestStorageWritePermissionIfNeeded(InstallerActivity installerActivity, Runnable requestPermissionDialogRunnable, int requestedCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    installerActivity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }else if( ActivityCompat.shouldShowRequestPermissionRationale(
                    installerActivity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                // In the rationale case nothing is requested here; the runnable must explain and
                // request the permission itself.
                requestPermissionDialogRunnable.run();
            } else {
                PermissionHelper.requestStorageWritePermission(installerActivity, requestedCode);
            }
            return false;
        }else {
            // Below M it still goes through requestPermissions and returns false, so callers
            // continue from the result callback on every version.
            PermissionHelper.requestStorageWritePermission(installerActivity, requestedCode);
            return false;
        }
    }

    /**
     * Returns true below M without asking; on M and above a missing grant starts a request and
     * returns false.
     */
    public static boolean requestStorageReadPermissionIfNeeded(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {
                requestStorageReadPermission(activity);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public static void requestStorageWritePermission(Activity activity, int requestCode) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode
            );
    }

    public static void requestStorageReadPermission(Activity activity) {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_READ_REQUEST_CODE
        );
    }


}
