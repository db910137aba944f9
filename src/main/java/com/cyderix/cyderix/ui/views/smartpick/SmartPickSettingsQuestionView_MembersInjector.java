/*
 * Carries out member injection for SmartPickSettingsQuestionView. It holds a Provider of
 * SmartPickManager, and each injectMembers call writes a fresh get() result into the view's
 * package-visible settingsManager field.
 */
package com.cyderix.cyderix.ui.views.smartpick;

import com.cyderix.cyderix.data.managers.SmartPickManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SmartPickSettingsQuestionView_MembersInjector implements MembersInjector<SmartPickSettingsQuestionView> {
  private final Provider<SmartPickManager> settingsManagerProvider;

  public SmartPickSettingsQuestionView_MembersInjector(Provider<SmartPickManager> settingsManagerProvider) {  
    // The assert is checked only when assertions are enabled.
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<SmartPickSettingsQuestionView> create(Provider<SmartPickManager> settingsManagerProvider) {  
    return new SmartPickSettingsQuestionView_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(SmartPickSettingsQuestionView instance) {
    // A null view is rejected before any provider call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get runs on each injection; whether instances are shared depends on the provider's
    // binding.
    instance.settingsManager = settingsManagerProvider.get();
  }
}
