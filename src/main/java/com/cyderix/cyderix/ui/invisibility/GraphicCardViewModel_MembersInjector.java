/*
 * Fills the session field of a GraphicCardViewModel that already exists, using a SessionManager
 * provider. The instance must be built first, then passed to injectMembers before it reads
 * session.
 */
package com.cyderix.cyderix.ui.invisibility;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GraphicCardViewModel_MembersInjector implements MembersInjector<GraphicCardViewModel> {
  private final Provider<SessionManager> sessionProvider;

  public GraphicCardViewModel_MembersInjector(Provider<SessionManager> sessionProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<GraphicCardViewModel> create(Provider<SessionManager> sessionProvider) {
    return new GraphicCardViewModel_MembersInjector(sessionProvider);
  }

  @Override
  public void injectMembers(GraphicCardViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // The provider is asked again on every call, so injecting the same instance twice replaces
    // session with whatever the provider returns at that moment.
    instance.session = sessionProvider.get();
  }

}
