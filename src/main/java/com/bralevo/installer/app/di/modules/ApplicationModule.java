/*
 * Supplies the application as the Context binding, plus the services built from it. Preferences
 * and the download manager both take that binding, so they always come from the application rather
 * than from an activity.
 */
package com.bralevo.installer.app.di.modules;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralevo.installer.app.AndroidApplication;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {
    private final AndroidApplication application;

    public ApplicationModule(AndroidApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return application;
    }

    /**
     * Unscoped, so each injection asks the platform again for the default preferences of this
     * context.
     */
    @Provides
    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The cast matches the service that DOWNLOAD_SERVICE names; the module itself adds no null
     * check.
     */
    @Provides
    DownloadManager provideDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
