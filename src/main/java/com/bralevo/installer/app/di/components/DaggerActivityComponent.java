/*
 * Wires an InstallerActivity. inject builds a Presenter around the activity from ActivityModule,
 * gives it a new Model, and hands the activity that Presenter plus a new Navigator. Context,
 * SharedPreferences and DownloadManager come from the ApplicationComponent, and each is checked
 * for null. Nothing is cached here, so every inject call creates a new Presenter, Model and
 * Navigator.
 */
package com.bralevo.installer.app.di.components;

import com.bralevo.installer.app.InstallerActivity;
import com.bralevo.installer.app.InstallerActivity_MembersInjector;
import com.bralevo.installer.app.Model;
import com.bralevo.installer.app.Model_Factory;
import com.bralevo.installer.app.Model_MembersInjector;
import com.bralevo.installer.app.Presenter;
import com.bralevo.installer.app.Presenter_Factory;
import com.bralevo.installer.app.Presenter_MembersInjector;
import com.bralevo.installer.app.di.modules.ActivityModule;
import com.bralevo.installer.app.di.modules.ActivityModule_ActivityFactory;
import com.bralevo.installer.app.navigation.Navigator;

import dagger.internal.Preconditions;

public final class DaggerActivityComponent implements ActivityComponent {
  private final ApplicationComponent applicationComponent;

  private final ActivityModule activityModule;

  private DaggerActivityComponent(
      ActivityModule activityModuleParam, ApplicationComponent applicationComponentParam) {
    this.activityModule = activityModuleParam;
    this.applicationComponent = applicationComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Constructs the Model from the application Context and SharedPreferences, and then injectModel
   * adds the DownloadManager. A null from any component method throws NullPointerException with
   * the given message.
   */
  private Model getModel() {
    return injectModel(
        Model_Factory.newInstance(
            Preconditions.checkNotNull(
                applicationComponent.context(),
                "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(
                applicationComponent.shared(),
                "Cannot return null from a non-@Nullable component method")));
  }

  private Presenter getPresenter() {
    // The Presenter's view comes from ActivityModule, not from the instance passed to inject.
    return injectPresenter(Presenter_Factory.newInstance(ActivityModule_ActivityFactory.activity(activityModule)));
  }

  @Override
  public void inject(InstallerActivity view) {
    injectInstallerActivity(view);
  }

  private Model injectModel(Model instance) {
    Model_MembersInjector.injectDownloadManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.manager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private Presenter injectPresenter(Presenter instance) {
    Presenter_MembersInjector.injectModel(instance, getModel());
    return instance;
  }

  /**
   * The Presenter is set before the Navigator, and its Model is fully built by the time the
   * activity receives it.
   */
  private InstallerActivity injectInstallerActivity(InstallerActivity instance) {
    InstallerActivity_MembersInjector.injectPresenter(instance, getPresenter());
    InstallerActivity_MembersInjector.injectNavigator(instance, new Navigator());
    return instance;
  }

  /**
   * Both setters reject null at once, and build() fails if either setter was never called.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerActivityComponent(activityModule, applicationComponent);
    }
  }
}
