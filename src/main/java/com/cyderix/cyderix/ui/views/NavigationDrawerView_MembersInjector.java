/*
 * Fills three fields of a NavigationDrawerView from providers: create or the constructor stores
 * them, and each injection reads every provider once, in the order view-model factory, session,
 * inbox manager. The provider names differ from the fields they fill: navigationProvider supplies
 * mViewModelFactory and dataManagerProvider supplies mOneInboxPreviewManager.
 */
package com.cyderix.cyderix.ui.views;

import com.cyderix.cyderix.data.managers.InboxManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Field injector class for {@link NavigationDrawerView}
 */

public final class NavigationDrawerView_MembersInjector implements MembersInjector {
  private final Provider<ViewModelFactory> navigationProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<InboxManager> dataManagerProvider;

  @Override
public void injectMembers(Object instance) {
    // The raw interface accepts any Object, so passing something other than a NavigationDrawerView
    // fails with ClassCastException before any field is set.
    injectFields((NavigationDrawerView) instance);
  }

  public NavigationDrawerView_MembersInjector(Provider<ViewModelFactory> navigationProvider, Provider<SessionManager> sessionManagerProvider, Provider<InboxManager> dataManagerProvider) {  
    // These checks run only with Java assertions enabled; without them a null provider is kept and
    // fails at the first injection.
    assert navigationProvider != null;
    this.navigationProvider = navigationProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<NavigationDrawerView> create(Provider<ViewModelFactory> navigationProvider, Provider<SessionManager> sessionManagerProvider, Provider<InboxManager> dataManagerProvider) {      
    return new NavigationDrawerView_MembersInjector(navigationProvider, sessionManagerProvider, dataManagerProvider);
  }

  public void injectFields(NavigationDrawerView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }    
    instance.mViewModelFactory = navigationProvider.get();
    instance.mSession = sessionManagerProvider.get();
    instance.mOneInboxPreviewManager = dataManagerProvider.get();
  }
}
