/*
 * Sets the session field of a MaterialCarouselPlayFragment from a stored SessionManager provider:
 * create wraps the constructor, and injectMembers casts its argument and delegates to
 * injectFields, which reads the provider anew for each fragment.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MaterialCarouselPlayFragmentInjector implements MembersInjector {
  private final Provider<SessionManager> userManagerProvider;

  public MaterialCarouselPlayFragmentInjector(Provider<SessionManager> sessionProvider)
  {
    // This check runs only when Java assertions are enabled; without them a null provider is
    // accepted and throws at the first injection.
    assert sessionProvider != null;
    userManagerProvider = sessionProvider;
  }

  public static MembersInjector<MaterialCarouselPlayFragment> create(Provider<SessionManager> sessionProvider)
  {
    return new MaterialCarouselPlayFragmentInjector(sessionProvider);
  }

  public void injectFields(MaterialCarouselPlayFragment fragment)
  {
    if (fragment == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    else
    {
      fragment.session = userManagerProvider.get();
    }
  }

  @Override
  public void injectMembers(Object instance)
  {
    injectFields((MaterialCarouselPlayFragment)instance);
  }
}
