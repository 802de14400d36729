package com.bralevo.installer.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.bralevo.installer.app.InstallerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class InstallerUtils {

    private static String INSTALLER_SHORTCUT_CREATED = "INSTALLER_SHORTCUT_CREATED";


    /**
     * Runs at most once per install: the flag in default preferences blocks repeats. An empty url
     * returns early, and otherwise url is only logged.
     */
    public static void createShortcutFromInstaller(Context context, String url, String appName) {
        Log.d("InstallerUtils", url + " " + appName);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultPreferences.getBoolean(INSTALLER_SHORTCUT_CREATED, false))
            return;
        try {
            // The asset name must match the file in assets exactly, or open throws IOException.
            // The cast below expects a bitmap image.
            InputStream icon = context.getAssets().open("shourtcut.png");
            Drawable d = Drawable.createFromStream(icon, null);
            icon.close();
            // creating stub intent
            Intent homeIntent = new Intent();
            homeIntent.setClass(context, InstallerActivity.class);
            homeIntent.setAction(Intent.ACTION_MAIN);
            // creating shortcut intent
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, homeIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, ((BitmapDrawable) d).getBitmap());
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(intent);
            // The flag is saved only after the broadcast, so a missing asset leaves it unset and
            // the next call tries again.
            defaultPreferences.edit().putBoolean(INSTALLER_SHORTCUT_CREATED, true).commit();
        } catch (IOException e) {

        }
    }

    /**
     * Overwrites TEMP/installer_data.json under the external storage root each call, so write
     * permission must already be granted.
     */
    public static void writeRequiredDataToFile(String crefferer, String domainList) {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "TEMP");
        if (!dir.exists() || !dir.isDirectory()) {
            // The mkdir result is not checked; if the directory is absent, opening the stream
            // throws and the catch below handles it.
            dir.mkdir();
        }
        JsonObject jObject = new JsonObject();
        jObject.addProperty("crefferer", crefferer);
        jObject.addProperty("domainList", domainList);
        String jsonText = jObject.toString();
        File downloadFile = new File(dir, "installer_data.json");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(downloadFile);
            // Encoded with the platform default charset.
            fOut.write(jsonText.getBytes(Charset.defaultCharset()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {

                }
            }
        }
    }
}
