/*
 * Creates the MutualsFragment_ViewBinding that fills the fragment's view fields and returns it as
 * the Unbinder.
 */
package com.cyderix.cyderix.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MutualsFragment_ViewBinder implements ViewBinder<MutualsFragment> {
  @Override public Unbinder bind(Finder finder, MutualsFragment target, Object source) {
    return new MutualsFragment_ViewBinding<>(target, finder, source);
  }
}
