/*
 * Sets the package-visible model field of a Presenter, either through injectMembers using the held
 * provider or directly through the static injectModel used by Presenter_Factory and
 * DaggerActivityComponent.
 */
package com.bralevo.installer.app;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Presenter_MembersInjector implements MembersInjector<Presenter> {
  private final Provider<Model> modelProvider;

  public Presenter_MembersInjector(Provider<Model> modelProvider) {
    this.modelProvider = modelProvider;
  }

  public static MembersInjector<Presenter> create(Provider<Model> modelProvider) {
    return new Presenter_MembersInjector(modelProvider);
  }

  @Override
  public void injectMembers(Presenter instance) {
    injectModel(instance, modelProvider.get());
  }

  public static void injectModel(Presenter instance, Model model) {
    instance.model = model;
  }
}
