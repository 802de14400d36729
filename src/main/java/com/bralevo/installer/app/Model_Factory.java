/*
 * Builds a Model for the Dagger graph in two steps. The constructor gets the Context and
 * SharedPreferences from their providers, and then the DownloadManager is written into the
 * instance's field through Model_MembersInjector. Each get() call asks every provider again, so
 * every call yields a new Model.
 */
package com.bralevo.installer.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Model_Factory implements Factory<Model> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPrefProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  public Model_Factory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefProvider = sharedPrefProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public Model get() {
    // The DownloadManager is a field rather than a constructor argument, so it can only be set
    // once the instance exists.
    Model instance = new Model(contextProvider.get(), sharedPrefProvider.get());
    Model_MembersInjector.injectDownloadManager(instance, downloadManagerProvider.get());
    return instance;
  }

  public static Model_Factory create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    return new Model_Factory(contextProvider, sharedPrefProvider, downloadManagerProvider);
  }

  /**
   * Only runs the constructor, so downloadManager stays unset until a caller injects it, as
   * DaggerActivityComponent does right after.
   */
  public static Model newInstance(Context context, SharedPreferences sharedPreferences) {
    return new Model(context, sharedPreferences);
  }
}
