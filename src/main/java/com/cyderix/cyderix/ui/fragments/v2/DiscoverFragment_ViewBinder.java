/*
 * Creates the DiscoverFragment binding. It gets the Context from the finder's source and takes its
 * Resources and Theme for color lookups, then returns a DiscoverFragment_ViewBinding as the
 * Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.v2;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoverFragment_ViewBinder implements ViewBinder<DiscoverFragment> {
  @Override
  public Unbinder bind(Finder finder, DiscoverFragment target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new DiscoverFragment_ViewBinding<>(target, finder, source, res, theme);
  }
}
