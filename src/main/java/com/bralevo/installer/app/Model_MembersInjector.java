/*
 * Fills the downloadManager field of an existing Model, either through injectMembers using the
 * held provider or directly through the static injectDownloadManager that Model_Factory and
 * DaggerActivityComponent call.
 */
package com.bralevo.installer.app;

import android.app.DownloadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Model_MembersInjector implements MembersInjector<Model> {
  private final Provider<DownloadManager> downloadManagerProvider;

  public Model_MembersInjector(Provider<DownloadManager> downloadManagerProvider) {
    this.downloadManagerProvider = downloadManagerProvider;
  }

  public static MembersInjector<Model> create(Provider<DownloadManager> downloadManagerProvider) {
    return new Model_MembersInjector(downloadManagerProvider);
  }

  @Override
  public void injectMembers(Model instance) {
    injectDownloadManager(instance, downloadManagerProvider.get());
  }

  public static void injectDownloadManager(Model instance, DownloadManager downloadManager) {
    // Writes straight into the field, which must be visible in this package, and overwrites any
    // earlier value.
    instance.downloadManager = downloadManager;
  }
}
