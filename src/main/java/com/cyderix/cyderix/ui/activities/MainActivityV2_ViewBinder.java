/*
 * Creates the binding for the V2 main activity. It passes along the resources and theme of the
 * source's context, so drawables and colors resolve against that theme.
 */
package com.cyderix.cyderix.ui.activities;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivityV2_ViewBinder implements ViewBinder<MainActivityV2> {
  @Override
  public Unbinder bind(Finder finder, MainActivityV2 target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new MainActivityV2_ViewBinding<>(target, finder, source, res, theme);
  }
}
