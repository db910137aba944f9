/*
 * Lets ButterKnife bind UserViewFragment by wrapping it in a UserViewFragment_ViewBinding, which
 * is returned as the Unbinder that later releases those bindings.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserViewFragment_ViewBinder implements ViewBinder<UserViewFragment> {
    @Override
    public Unbinder bind(Finder finder, UserViewFragment target, Object source) {
        return new UserViewFragment_ViewBinding<UserViewFragment>(target, finder, source);
    }
}
