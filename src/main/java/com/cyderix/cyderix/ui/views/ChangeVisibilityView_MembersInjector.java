/*
 * Fills the SessionManager field of a ChangeVisibilityView from a provider: create or the
 * constructor stores the provider, and each injectMembers or injectFields call reads it once and
 * assigns the result to mSession.
 */
package com.cyderix.cyderix.ui.views;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Field injector class for {@link ChangeVisibilityView}
 */

public final class ChangeVisibilityView_MembersInjector implements MembersInjector {
  private final Provider<SessionManager> sessionManagerProvider;

  @Override
public void injectMembers(Object instance) {
    // The raw interface accepts any Object, so an instance of another type fails here with a
    // ClassCastException.
    injectFields((ChangeVisibilityView) instance);
  }

  public ChangeVisibilityView_MembersInjector(Provider<SessionManager> sessionManagerProvider) {  
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<ChangeVisibilityView> create(Provider<SessionManager> sessionManagerProvider) {      
    return new ChangeVisibilityView_MembersInjector(sessionManagerProvider);
  }

  public void injectFields(ChangeVisibilityView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }    
    instance.mSession = sessionManagerProvider.get();
  }
}
