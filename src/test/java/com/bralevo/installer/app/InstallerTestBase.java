package com.bralevo.installer.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    protected InstallerActivity launch() {
        controller = Robolectric.buildActivity(InstallerActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Ends the activity as Android would, so its receivers and dialogs go with it. */
    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected boolean shows(int screenId) {
        return activity.findViewById(screenId).getVisibility() == View.VISIBLE;
    }

    /** The id of the one visible screen in main_screen_holder. */
    protected int screen() {
        ViewGroup holder = activity.findViewById(R.id.main_screen_holder);
        int shown = View.NO_ID;
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i).getVisibility() == View.VISIBLE) shown = holder.getChildAt(i).getId();
        }
        return shown;
    }
}
