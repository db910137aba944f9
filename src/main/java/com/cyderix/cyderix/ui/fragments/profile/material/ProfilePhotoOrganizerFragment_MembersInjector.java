/*
 * Dagger members injector for ProfilePhotoOrganizerFragment that sets mSession, mViewModelFactory
 * and mEventBusManager. The three providers are stored at construction in that order, and
 * injectMembers reads them in the same order with one get() each. The static inject methods set a
 * single field from a caller-supplied provider without the null check, so one dependency can be
 * replaced without touching the other two.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.SessionManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfilePhotoOrganizerFragment_MembersInjector implements MembersInjector<ProfilePhotoOrganizerFragment> {
  private final Provider<SessionManager> sessionProvider;
  private final Provider<ViewModelFactory> viewModelFactoryProvider;
  /**
   * Supplies the ActionDispatcher that ends up in mEventBusManager.
   */
  private final Provider<ActionDispatcher> eventBusManagerProvider;

  public ProfilePhotoOrganizerFragment_MembersInjector(Provider<SessionManager> sessionProvider, Provider<ViewModelFactory> viewModelFactoryProvider, Provider<ActionDispatcher> eventBusManagerProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert viewModelFactoryProvider != null;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    assert eventBusManagerProvider != null;
    this.eventBusManagerProvider = eventBusManagerProvider;
  }

  public static MembersInjector<ProfilePhotoOrganizerFragment> create(Provider<SessionManager> sessionProvider, Provider<ViewModelFactory> viewModelFactoryProvider, Provider<ActionDispatcher> eventBusManagerProvider) {
    return new ProfilePhotoOrganizerFragment_MembersInjector(sessionProvider, viewModelFactoryProvider, eventBusManagerProvider);
  }

  @Override
  public void injectMembers(ProfilePhotoOrganizerFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a get() throws partway, the earlier fields keep their new values and the later ones keep
    // whatever they held before.
    instance.mSession = sessionProvider.get();
    instance.mViewModelFactory = viewModelFactoryProvider.get();
    instance.mEventBusManager = eventBusManagerProvider.get();
  }

  /**
   * Uses only the provider argument, not this injector's stored one, so it can be called without
   * an injector instance.
   */
  public static void injectMSession(ProfilePhotoOrganizerFragment instance, Provider<SessionManager> sessionProvider) {
    instance.mSession = sessionProvider.get();
  }

  public static void injectMViewModelFactory(ProfilePhotoOrganizerFragment instance, Provider<ViewModelFactory> viewModelFactoryProvider) {
    instance.mViewModelFactory = viewModelFactoryProvider.get();
  }

  public static void injectMEventBusManager(ProfilePhotoOrganizerFragment instance, Provider<ActionDispatcher> eventBusManagerProvider) {
    instance.mEventBusManager = eventBusManagerProvider.get();
  }
}
