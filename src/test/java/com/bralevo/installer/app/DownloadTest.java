/*
 * Drives the download flow under Robolectric. Real stub servers on loopback ports answer the app's
 * probe for the update file, while ShadowDownloadManager takes the system download service's
 * place, so each test can set a request's status and sizes and then see which screen the app
 * picks. serve must run before the download click, because the probe starts with it. stopServers
 * ends every stub after each test so its ports are free again. Tests that leave a download running
 * broadcast ACTION_DOWNLOAD_COMPLETE at the end to stop the app's progress polling.
 */
package com.bralevo.installer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class DownloadTest extends InstallerTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every stub that serve starts, kept so stopServers can end them even when an assertion fails
     * mid-test.
     */
    private final List<Process> servers = new ArrayList<>();

    /** Starts the stub update server on a port of config.json, serving an APK of the given size. */
    private void serve(int port, int apkSize) throws Exception {
        File dir = folder.newFolder();
        // The script path is relative, so tests must run from the directory that holds stubs.
        // Output goes to a log in the temp folder instead of an unread pipe, so the process can't
        // stall on a full pipe.
        servers.add(new ProcessBuilder("sh", "stubs/update-server.sh", dir.getPath(), "" + port, "" + apkSize)
                .redirectErrorStream(true).redirectOutput(new File(dir, "log")).start());
        // Polls up to 200 times, 50 ms apart (about 10 seconds), until a TCP connect succeeds. A
        // refused connect throws IOException, and the loop then sleeps and retries.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                // The first successful connect means the server is listening; try-with-resources
                // closes the probe socket before the method returns.
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("stub server did not start");
    }

    @After
    public void stopServers() throws Exception {
        // destroy is followed by waitFor so the process has exited, and released its port, before
        // the next test binds the same port.
        for (Process server : servers) {
            server.destroy();
            server.waitFor();
        }
    }

    /**
     * Launches the activity, waits for the start screen and grants storage write permission before
     * the click, so the download goes ahead without a permission dialog.
     */
    private void clickDownload() {
        launch();
        waitFor(() -> screen() == R.id.rl_start_screen);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_download).performClick();
    }

    @Test
    public void downloadFoundOnBaseDomainShowsItsProgress() throws Exception {
        // 6,000,000 bytes is large enough to be accepted, unlike the 1000-byte file in the next
        // test.
        serve(8765, 6000000);
        clickDownload();
        waitFor(() -> screen() == R.id.rl_loading_screen);

        // The base domain's server offered an acceptable file, so its client.apk URL is the one
        // that got enqueued.
        assertEquals("http://localhost:8765/client.apk", request().getUri().toString());
        // A ProgressDialog was shown during the probe and has already been dismissed.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        // The request saves into the public Downloads folder under the name client.apk.
        assertTrue(request().getDestination().getPath().endsWith("/Download/client.apk"));
        // Simulates a download that is half done: 3,000,000 of 6,000,000 bytes. The app's polling
        // should therefore set the bar to 3,000,000 × 100 / 6,000,000 = 50.
        request().setStatus(DownloadManager.STATUS_RUNNING);
        request().setTotalSize(6000000);
        request().setBytesSoFar(3000000);
        ProgressBar progress = activity.findViewById(R.id.pb_loading);
        waitFor(() -> progress.getProgress() == 50);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)); // ends the progress polling
    }

    @Test
    public void tooSmallFileIsRefusedAndDomainListIsTried() throws Exception {
        // The base domain serves only 1000 bytes, so the app refuses it and tries the domain list.
        // In localhost:8766,localhost:8767 no server runs on 8766, so 8767 is the first host that
        // qualifies.
        serve(8765, 1000);
        serve(8767, 6000000);
        clickDownload();
        waitFor(() -> screen() == R.id.rl_loading_screen);

        assertEquals("http://localhost:8767/client.apk", request().getUri().toString());
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)); // ends the progress polling
    }

    @Test
    public void nothingFoundShowsErrorDialog() {
        // No stub server runs, so every probe fails and the app shows the update error.
        clickDownload();
        waitFor(() -> activity.getString(R.string.error_processing_updates).equals(dialogText()));

        assertEquals(R.id.rl_empty_screen, screen());
        // Nothing was enqueued, because no host offered an acceptable file.
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
    }

    @Test
    public void statusDecidesTheScreen() {
        // A paused download, already saved to Downloads and recorded in preferences before launch,
        // makes the app watch it and show the loading screen.
        ShadowDownloadManager.ShadowRequest download = existingDownload(DownloadManager.STATUS_PAUSED, true);
        launch();
        waitFor(() -> screen() == R.id.rl_loading_screen);

        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A connectivity broadcast makes the app read the status again; SUCCESSFUL moves it to the
        // install screen.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> screen() == R.id.rl_install_screen);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network and the download FAILED, the app shows the no-network dialog over
        // the empty screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        download.setStatus(DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> activity.getString(R.string.network_is_not_available).equals(dialogText()));
        assertEquals(R.id.rl_empty_screen, screen());

        // The network is restored before the positive button is pressed, so the retry leads back
        // to the start screen with no dialog left.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> screen() == R.id.rl_start_screen);
        assertEquals(null, dialogText());
    }

    @Test
    public void downloadCompleteIsValidated() {
        ShadowDownloadManager.ShadowRequest download = existingDownload(DownloadManager.STATUS_RUNNING, true);
        launch();
        waitFor(() -> screen() == R.id.rl_loading_screen);

        // Here the completion broadcast, not a connectivity change, triggers the status check.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitFor(() -> screen() == R.id.rl_install_screen);
    }

    @Test
    public void downloadWaitsForThePermission() {
        launch();
        waitFor(() -> screen() == R.id.rl_start_screen);
        // With the rationale flag set, the app first explains why it needs the permission, and the
        // assertion below shows no request has been made yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.btn_download).performClick();
        waitFor(() -> "To use this application please give write permission".equals(dialogText()));
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Only the dialog's positive button makes the request, tagged with DOWNLOAD_REQUEST_CODE.
        assertEquals(Presenter.DOWNLOAD_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission and delivering the result resumes the download path. With no
        // stub server running, it ends at the update error, which shows the click was carried
        // through.
        activity.onRequestPermissionsResult(Presenter.DOWNLOAD_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> activity.getString(R.string.error_processing_updates).equals(dialogText()));
    }

    @Test
    public void backOnADialogEndsTheActivity() {
        launch();
        waitFor(() -> screen() == R.id.rl_start_screen);
        // Two dialogs in a row: the second replaces the first, so exactly one is showing.
        activity.showDialog("first", (d, i) -> { });
        activity.showErrorDialog((d, i) -> { });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count());
        assertFalse(activity.isFinishing());

        // Back on that dialog finishes the activity instead of only dismissing the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // The finishing flag is reset so the same check can be repeated for the ProgressDialog
        // that showLoader shows.
        shadowOf(activity).resetIsFinishing();
        activity.showLoader();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
