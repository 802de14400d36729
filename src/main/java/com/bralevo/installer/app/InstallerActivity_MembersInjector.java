/*
 * Performs Dagger member injection for InstallerActivity. It holds providers for Presenter and
 * Navigator, and injectMembers takes one instance from each and writes it into the activity's
 * package-visible fields. The static inject methods each assign a single field and can also be
 * called on their own.
 */
package com.bralevo.installer.app;

import com.bralevo.installer.app.navigation.Navigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstallerActivity_MembersInjector implements MembersInjector<InstallerActivity> {
  private final Provider<Presenter> presenterProvider;
  private final Provider<Navigator> navigatorProvider;

  public InstallerActivity_MembersInjector(
      Provider<Presenter> presenterProvider, Provider<Navigator> navigatorProvider) {
    this.presenterProvider = presenterProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<InstallerActivity> create(
      Provider<Presenter> presenterProvider, Provider<Navigator> navigatorProvider) {
    return new InstallerActivity_MembersInjector(presenterProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(InstallerActivity instance) {
    // The Presenter is fetched and assigned before the Navigator; each get() returns whatever its
    // binding in the component supplies.
    injectPresenter(instance, presenterProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }
    
  public static void injectPresenter(InstallerActivity instance, Presenter presenter) {
    instance.presenter = presenter;
  }
    
  public static void injectNavigator(InstallerActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
