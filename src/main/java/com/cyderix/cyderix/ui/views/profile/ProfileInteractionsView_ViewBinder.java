/*
 * Creates the binding for a ProfileInteractionsView. It takes the Context from the source through
 * the Finder and hands that context's Resources and Theme to the binding, which resolves drawables
 * and colors with them.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileInteractionsView_ViewBinder implements ViewBinder<ProfileInteractionsView> {
  @Override public Unbinder bind(Finder finder, ProfileInteractionsView target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new ProfileInteractionsView_ViewBinding<>(target, finder, source, res, theme);
  }
}
