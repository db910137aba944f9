/*
 * Creates the binding for a SmartPickV2ViewProfileFragment. It takes the context from the finder's
 * source and reads its resources and theme so that colors can be resolved, then passes everything
 * to SmartPickV2ViewProfileFragment_ViewBinding.
 */
package com.cyderix.cyderix.ui.fragments.smartpick.v2;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmartPickV2ViewProfileFragment_ViewBinder implements ViewBinder<SmartPickV2ViewProfileFragment> {
  @Override
  public Unbinder bind(Finder finder, SmartPickV2ViewProfileFragment target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new SmartPickV2ViewProfileFragment_ViewBinding<>(target, finder, source, res, theme);
  }
}
