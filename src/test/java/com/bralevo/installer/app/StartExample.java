/*
 * Native graphics mode lets the decor view draw real pixels, and the qualifiers fix the screen at
 * 360x640 dp. At xhdpi's factor of 2, that gives 720x1280 pixels.
 */
package com.bralevo.installer.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): Robolectric plays Android's part, launches the installer, and
 * this prints the screen it shows with its texts and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample extends InstallerTestBase {

    @Test
    public void start() throws Exception {
        launch();
        // Any screen other than the update check counts as loaded, but the icon arrives
        // separately, so both conditions are awaited.
        waitFor(() -> screen() != R.id.rl_checking_for_updates
                && ((ImageView) activity.findViewById(R.id.iv_installer_icon)).getDrawable() != null);
        System.out.println("Screen: " + activity.getResources().getResourceEntryName(screen()));
        print(activity.findViewById(screen()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Picasso's fade-in
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG shows the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Depth-first walk that prints each TextView's text in layout order; buttons are TextViews
     * too, so their labels appear as well.
     */
    private static void print(View view) {
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
