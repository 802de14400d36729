/*
 * Hands the graph the one InstallerActivity it was built with, so anything in ActivityComponent
 * that needs the activity gets that same instance.
 */
package com.bralevo.installer.app.di.modules;

import com.bralevo.installer.app.InstallerActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private final InstallerActivity activity;

    public ActivityModule(InstallerActivity activity) {
        this.activity = activity;
    }

    @Provides
    InstallerActivity activity() {
        return activity;
    }
}
