package com.bralevo.installer.app.navigation;

import dagger.internal.Factory;

/**
 * Stateless, so one shared factory suffices; each get() still builds a new Navigator.
 */
public final class Navigator_Factory implements Factory<Navigator> {
  private static final Navigator_Factory INSTANCE = new Navigator_Factory();

  @Override public Navigator get() {
    return new Navigator();
  }

  public static Navigator_Factory create() {
    return INSTANCE;
  }

  public static Navigator newInstance() {
    return new Navigator();
  }
}
