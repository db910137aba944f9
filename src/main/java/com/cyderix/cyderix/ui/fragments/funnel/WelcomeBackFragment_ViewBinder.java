/*
 * Hands ButterKnife a WelcomeBackFragment_ViewBinding, which binds the fragment's views and
 * continue click handler and can undo them.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WelcomeBackFragment_ViewBinder implements ViewBinder<WelcomeBackFragment>
{
    @Override
    public Unbinder bind(Finder finder, WelcomeBackFragment target, Object source)
    {
        return new WelcomeBackFragment_ViewBinding<>(target, finder, source);
    }
}
