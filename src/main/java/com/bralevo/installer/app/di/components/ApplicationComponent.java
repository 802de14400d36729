/*
 * Singleton graph built from ApplicationModule. Its three provision methods expose the bindings
 * that dependent components such as ActivityComponent may use.
 */
package com.bralevo.installer.app.di.components;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.installer.app.di.modules.ApplicationModule;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    Context context();

    SharedPreferences shared();

    DownloadManager manager();
}
