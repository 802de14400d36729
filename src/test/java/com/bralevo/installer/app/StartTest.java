/*
 * Checks what launch does before any download. The start screen is filled from config.json, the
 * config is copied into the files directory, and the lobby text colour is stored in preferences. A
 * home-screen shortcut is broadcast once, an app that is already installed is started in the
 * installer's place, and the connectivity receiver lives only as long as the activity.
 */
package com.bralevo.installer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.installer.app.utils.InstallerUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class StartTest extends InstallerTestBase {

    @Test
    public void startScreenShowsTheConfig() {
        launch();
        // The icon loads asynchronously, so the start screen alone isn't enough before its views
        // are read.
        waitFor(() -> screen() == R.id.rl_start_screen
                && ((ImageView) activity.findViewById(R.id.iv_installer_icon)).getDrawable() != null);

        TextView licensee = activity.findViewById(R.id.tv_licensee);
        assertEquals("Northwind", licensee.getText().toString());
        assertEquals(Color.WHITE, licensee.getCurrentTextColor());
        assertEquals("Welcome! Download the app to get started.",
                ((TextView) activity.findViewById(R.id.tv_explanation)).getText().toString());
        // Compared as the colour int of the background's ColorDrawable.
        assertEquals(Color.parseColor("#00695C"),
                ((ColorDrawable) activity.findViewById(R.id.background).getBackground()).getColor());
        assertTrue(new File(activity.getFilesDir(), "config.json").exists());
        assertEquals("#FFFFFF", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.bralevo.prefs.lobby_text_color", null));
    }

    private long shortcutBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())).count();
    }

    @Test
    public void shortcutIsCreatedOnceAndOnlyWithAnIcon() {
        // An empty icon string sends no broadcast, as the first count shows.
        InstallerUtils.createShortcutFromInstaller(RuntimeEnvironment.getApplication(), "", "Northwind");
        assertEquals(0, shortcutBroadcasts());

        launch();
        assertEquals(1, shortcutBroadcasts());
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("Northwind", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The icon travels as a bitmap 96 pixels wide.
        assertEquals(96, ((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
        Intent home = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(InstallerActivity.class.getName(), home.getComponent().getClassName());

        // A second launch after destroy sends no new broadcast, so the shortcut is not repeated
        // across activity instances.
        destroy();
        launch();
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void installedAppIsStartedInstead() {
        launch();
        assertFalse(activity.isFinishing());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bralevo.live";
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The package is installed while the activity is stopped and the activity is then
        // restarted, which shows the check runs on start, not only on create.
        controller.pause().stop().start();
        assertTrue(activity.isFinishing());

        destroy();
        launch();
        assertTrue(activity.isFinishing());
        // The started activity gets crefferer's value under the extra key "creferrer", and the
        // domain list unchanged.
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bralevo.live.ui.activity.IntroActivity", intro.getComponent().getClassName());
        assertEquals("northwind-installer", intro.getStringExtra("creferrer"));
        assertEquals("localhost:8766,localhost:8767", intro.getStringExtra("domainList"));
    }

    @Test
    public void destroyUnregistersTheReceivers() {
        launch();
        // Exactly one receiver filters CONNECTIVITY_ACTION while the activity lives; destroy must
        // remove it, or a second launch would count two.
        assertEquals(1, networkReceivers());
        destroy();
        assertEquals(0, networkReceivers());
    }

    private long networkReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count();
    }
}
