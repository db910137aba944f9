/*
 * Sets GridPageAdapter's manager field from a Provider of SessionManager; injectMembers simply
 * delegates to injectManager, which can also be called on its own.
 */
package com.cyderix.cyderix.ui.adapters;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GridPageAdapter_MembersInjector implements MembersInjector<GridPageAdapter> {
  private final Provider<SessionManager> managerProvider;

  public GridPageAdapter_MembersInjector(Provider<SessionManager> managerProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<GridPageAdapter> create(
      Provider<SessionManager> managerProvider) {
    return new GridPageAdapter_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(GridPageAdapter instance) {
    injectManager(instance);
  }

  public void injectManager(GridPageAdapter instance) {
    // Both entry points share this check, so a null adapter throws NullPointerException before the
    // provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.manager = managerProvider.get();
  }
}
