package com.bralevo.installer.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends InstallerTestBase {

    @Test
    public void startScreenShowsTheConfig() {
        launch();
        waitFor(() -> screen() == R.id.rl_start_screen);

        TextView licensee = activity.findViewById(R.id.tv_licensee);
        assertEquals("Northwind", licensee.getText().toString());
        assertEquals(Color.WHITE, licensee.getCurrentTextColor());
        assertEquals("Welcome! Download the app to get started.",
                ((TextView) activity.findViewById(R.id.tv_explanation)).getText().toString());
        assertEquals(Color.parseColor("#00695C"),
                ((ColorDrawable) activity.findViewById(R.id.background).getBackground()).getColor());
    }
}
