package com.bralevo.installer.app.di.modules;

import com.bralevo.installer.app.InstallerActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that calls ActivityModule.activity() on every get(), so each call returns
 * whatever the module hands back at that moment.
 */
public final class ActivityModule_ActivityFactory implements Factory<InstallerActivity> {
  private final ActivityModule module;

  public ActivityModule_ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override public InstallerActivity get() {
    return activity(module);
  }

  public static ActivityModule_ActivityFactory create(ActivityModule module) {
    return new ActivityModule_ActivityFactory(module);
  }

  public static InstallerActivity activity(ActivityModule instance) {
    // A null from the module throws here with this message instead of being injected.
    return Preconditions.checkNotNull(instance.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
