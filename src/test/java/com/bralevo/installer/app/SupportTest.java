/*
 * Checks the support page. It opens over the start screen as a WebView that loads the configured
 * support URL, with the action bar in the installer's background colour. Back removes it and close
 * ends the activity. It also opens from the update error dialog.
 */
package com.bralevo.installer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SupportTest extends InstallerTestBase {

    private void assertSupportShown() {
        // The WebView exists only while support is shown, so its appearance is the sign that it
        // opened.
        waitFor(() -> activity.findViewById(R.id.wv_support) != null);
        assertEquals("http://localhost:8765/support.html",
                shadowOf((WebView) activity.findViewById(R.id.wv_support)).getLastLoadedUrl());
        assertEquals(Color.parseColor("#00695C"),
                ((ColorDrawable) activity.findViewById(R.id.action_bar).getBackground()).getColor());
    }

    @Test
    public void supportOpensOverTheStartScreenAndBackPopsIt() {
        launch();
        waitFor(() -> screen() == R.id.rl_start_screen);
        activity.findViewById(R.id.tv_support_start_screen).performClick();
        assertSupportShown();

        activity.findViewById(R.id.btn_back).performClick();
        // Back removes the WebView entirely instead of hiding it, which leaves the start screen as
        // it was.
        waitFor(() -> activity.findViewById(R.id.wv_support) == null);
        assertEquals(R.id.rl_start_screen, screen());

        activity.findViewById(R.id.tv_support_start_screen).performClick();
        assertSupportShown();
        // Close finishes the whole activity, not just the support page.
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorDialogOpensSupportAndDropsTheDownload() {
        // A successful download with no destination can't be installed, so launch ends on the
        // error dialog over the empty screen.
        existingDownload(DownloadManager.STATUS_SUCCESSFUL, false);
        launch();
        waitFor(() -> activity.getString(R.string.error_processing_updates).equals(dialogText()));
        assertEquals(R.id.rl_empty_screen, screen());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertSupportShown();
        // Besides opening support, the positive button removes the download and returns to the
        // start screen.
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
        assertEquals(R.id.rl_start_screen, screen());
        assertNull(dialogText());
    }
}
