/*
 * Dagger members injector for SmartPickQuestionFragment. It keeps a SmartPickManager provider, and
 * injectMembers assigns the provider's get() result to the fragment's smartPickManager field.
 * create only wraps the constructor. A null instance raises NullPointerException, while the
 * constructor's null check is an assert that runs only with assertions enabled.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import com.cyderix.cyderix.data.managers.SmartPickManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartPickQuestionFragment_MembersInjector implements MembersInjector<SmartPickQuestionFragment> {
  private final Provider<SmartPickManager> smartPickManagerProvider;

  public SmartPickQuestionFragment_MembersInjector(Provider<SmartPickManager> smartPickManagerProvider) {
    assert smartPickManagerProvider != null;
    this.smartPickManagerProvider = smartPickManagerProvider;
  }

  public static MembersInjector<SmartPickQuestionFragment> create(Provider<SmartPickManager> smartPickManagerProvider) {    return new SmartPickQuestionFragment_MembersInjector(smartPickManagerProvider);
  }

  @Override
  public void injectMembers(SmartPickQuestionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.smartPickManager = smartPickManagerProvider.get();
  }
}
