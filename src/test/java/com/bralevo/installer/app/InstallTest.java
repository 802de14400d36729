/*
 * Covers the install step. With a finished download already recorded, pressing OK asks for storage
 * write permission. Once it is granted, the app writes installer_data.json to external storage,
 * starts the package installer on the APK through a content URI and finishes.
 */
package com.bralevo.installer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class InstallTest extends InstallerTestBase {

    /**
     * Delivers a result for the storage-write request code, as if the user had answered the system
     * prompt.
     */
    private void permissionResult(int result) {
        activity.onRequestPermissionsResult(Presenter.STORAGE_PERMISSION_WRITE_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    /** As on a device, the public Downloads folder lies on external storage. */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void okOpensTheDownloadedApkOnceAllowed() throws Exception {
        existingDownload(DownloadManager.STATUS_SUCCESSFUL, true);
        launch();
        waitFor(() -> screen() == R.id.rl_install_screen);

        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(Presenter.STORAGE_PERMISSION_WRITE_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial only shows a toast and leaves the activity running.
        permissionResult(PackageManager.PERMISSION_DENIED);
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The permission is granted in the shadow application as well as in the result, so any
        // check the app makes agrees with the callback.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionResult(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> activity.isFinishing());

        // The file holds only crefferer and domainList from config.json, in that order and with no
        // spacing.
        File data = new File(Environment.getExternalStorageDirectory(), "TEMP/installer_data.json");
        assertEquals("{\"crefferer\":\"northwind-installer\",\"domainList\":\"localhost:8766,localhost:8767\"}",
                new String(Files.readAllBytes(data.toPath()), "UTF-8"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared as a content URI through the app's file provider, and the read-grant
        // flag lets the installer open it.
        assertEquals("content://com.bralevo.installer.app.GenericFileProvider/external_files/Download/client.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
