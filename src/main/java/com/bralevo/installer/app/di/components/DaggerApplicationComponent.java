/*
 * Supplies the application-wide Context, SharedPreferences and DownloadManager from
 * ApplicationModule. The Context provider is wrapped in DoubleCheck, so the module produces it at
 * most once and later calls return the cached value. SharedPreferences and DownloadManager are
 * requested from the module on every call, each built from that same Context.
 */
package com.bralevo.installer.app.di.components;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.installer.app.di.modules.ApplicationModule;
import com.bralevo.installer.app.di.modules.ApplicationModule_ProvideApplicationContextFactory;
import com.bralevo.installer.app.di.modules.ApplicationModule_ProvideDownloadManagerFactory;
import com.bralevo.installer.app.di.modules.ApplicationModule_ProvideSharedPreferencesFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> provideApplicationContextProvider;

  private final ApplicationModule applicationModule;

  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
    this.applicationModule = applicationModuleParam;
    initialize(applicationModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ApplicationModule applicationModuleParam) {
    // Runs in the constructor, so context() works as soon as build() returns.
    this.provideApplicationContextProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationContextFactory.create(applicationModuleParam));
  }

  @Override
  public Context context() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public SharedPreferences shared() {
    // Nothing is cached here: each call goes back to the module, passing it the single cached
    // Context, as manager() does too.
    return ApplicationModule_ProvideSharedPreferencesFactory.provideSharedPreferences(applicationModule, provideApplicationContextProvider.get());
  }

  @Override
  public DownloadManager manager() {
    return ApplicationModule_ProvideDownloadManagerFactory.provideDownloadManager(applicationModule, provideApplicationContextProvider.get());
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Fails unless applicationModule(...) was called first; that setter already rejects null.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
