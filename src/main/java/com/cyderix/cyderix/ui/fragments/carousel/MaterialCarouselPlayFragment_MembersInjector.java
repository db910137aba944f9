/*
 * Sets the session field of a MaterialCarouselPlayFragment, through injectMembers from the
 * provider given at construction or through injectSession from one the caller passes.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import com.cyderix.cyderix.data.managers.SessionManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MaterialCarouselPlayFragment_MembersInjector implements MembersInjector<MaterialCarouselPlayFragment> {
  private final Provider<SessionManager> sessionProvider;

  public MaterialCarouselPlayFragment_MembersInjector(Provider<SessionManager> sessionProvider) {
    // Checked only with assertions enabled; otherwise a null provider fails at the first
    // injectMembers call.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<MaterialCarouselPlayFragment> create(Provider<SessionManager> sessionProvider) {
    return new MaterialCarouselPlayFragment_MembersInjector(sessionProvider);
  }

  @Override
  public void injectMembers(MaterialCarouselPlayFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = sessionProvider.get();
  }

  /**
   * The fragment is not checked here. With a null instance, Java still calls get on the provider
   * first, then throws NullPointerException on the field write.
   */
  public static void injectSession(MaterialCarouselPlayFragment instance, Provider<SessionManager> sessionProvider) {
    instance.session = sessionProvider.get();
  }
}
