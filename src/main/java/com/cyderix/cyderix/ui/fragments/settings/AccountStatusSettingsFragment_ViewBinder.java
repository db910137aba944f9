/*
 * Hands ButterKnife's finder, fragment and view source to a new
 * AccountStatusSettingsFragment_ViewBinding, the Unbinder that later clears those bindings.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountStatusSettingsFragment_ViewBinder implements ViewBinder<AccountStatusSettingsFragment> {
  @Override
  public Unbinder bind(Finder finder, AccountStatusSettingsFragment target, Object source) {
    return new AccountStatusSettingsFragment_ViewBinding<>(target, finder, source);
  }
}
