/*
 * Hands ButterKnife an AccountPausingConfirmationFragment_ViewBinding, which binds the fragment's
 * two text views and unpause click handler and can undo them.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountPausingConfirmationFragment_ViewBinder implements ViewBinder<AccountPausingConfirmationFragment>
{
    @Override
    public Unbinder bind(Finder finder, AccountPausingConfirmationFragment target,
                         Object source)
    {
        return new AccountPausingConfirmationFragment_ViewBinding<>(target, finder, source);
    }
}
