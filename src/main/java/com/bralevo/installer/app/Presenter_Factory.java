/*
 * Builds a Presenter by passing the InstallerActivity to its constructor and then setting its
 * model field through Presenter_MembersInjector. Each get() call asks both providers again.
 */
package com.bralevo.installer.app;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Presenter_Factory implements Factory<Presenter> {
  private final Provider<InstallerActivity> viewProvider;

  private final Provider<Model> modelProvider;

  public Presenter_Factory(
      Provider<InstallerActivity> viewProvider, Provider<Model> modelProvider) {
    this.viewProvider = viewProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public Presenter get() {
    Presenter instance = new Presenter(viewProvider.get());
    Presenter_MembersInjector.injectModel(instance, modelProvider.get());
    return instance;
  }

  public static Presenter_Factory create(
      Provider<InstallerActivity> viewProvider, Provider<Model> modelProvider) {
    return new Presenter_Factory(viewProvider, modelProvider);
  }

  /**
   * Leaves the model field null, so a caller must inject it before onCreate or any click handler
   * runs.
   */
  public static Presenter newInstance(InstallerActivity view) {
    return new Presenter(view);
  }
}
