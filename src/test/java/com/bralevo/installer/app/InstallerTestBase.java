/*
 * Shared harness for the installer tests. launch builds and resumes InstallerActivity. waitFor
 * alternates running the main looper with real sleeps, so work on other threads can post its
 * results back. The helpers read the download manager, the saved enqueue id and the visible
 * screen. Subclasses call launch first, and destroy runs after each test, including one that never
 * launched.
 */
package com.bralevo.installer.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the installer as Android would and runs the main looper until the app's background work
 * has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class InstallerTestBase {

    protected ActivityController<InstallerActivity> controller;
    protected InstallerActivity activity;

    protected void launch() {
        // setup takes the activity through create, start, resume and visible, so it is on screen
        // before any assertion.
        controller = Robolectric.buildActivity(InstallerActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Ends the activity as Android would, so its receivers and dialogs go with it. What is posted
     * runs first: Butter Knife re-enables its clicks (a static flag) in a posted runnable.
     */
    @After
    public void destroy() {
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second budget: each round idles the looper for 20 ms of simulated time and then
        // sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so a condition that becomes true in the last round
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected DownloadManager downloadManager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    protected long enqueueId() {
        // Reads the same preference key the app writes, giving -1 when nothing was saved.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("APK_ENQUEUE_ID", -1);
    }

    protected ShadowDownloadManager.ShadowRequest request() {
        // Assumes the app has already enqueued a request and saved its id.
        return shadowOf(shadowOf(downloadManager()).getRequest(enqueueId()));
    }

    /** A download as the app enqueues it, known to the app before it starts. */
    protected ShadowDownloadManager.ShadowRequest existingDownload(int status, boolean saved) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://localhost:8765/client.apk"));
        // With saved=false the request has no destination; SupportTest uses this to reach the
        // error dialog for a successful download.
        if (saved) request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "client.apk");
        long id = downloadManager().enqueue(request);
        // commit rather than apply, so the id is written before launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("APK_ENQUEUE_ID", id).commit();
        // Returned so the test can change the status later and have the app see the change on its
        // next query.
        shadowOf(request).setStatus(status);
        return shadowOf(request);
    }

    protected String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a MaterialDialog that is still showing counts; a ProgressDialog or a dismissed
        // dialog gives null.
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? ((MaterialDialog) dialog).getContentView().getText().toString() : null;
    }

    /** The id of the one visible screen in main_screen_holder. */
    protected int screen() {
        ViewGroup holder = activity.findViewById(R.id.main_screen_holder);
        int shown = View.NO_ID;
        for (int i = 0; i < holder.getChildCount(); i++) {
            // If several children were visible, the last one would win; the tests rely on exactly
            // one being visible.
            if (holder.getChildAt(i).getVisibility() == View.VISIBLE) shown = holder.getChildAt(i).getId();
        }
        return shown;
    }
}
