/*
 * Hands ButterKnife's finder, fragment and view source to a new SearchEditFragment_ViewBinding,
 * the Unbinder for its button bindings.
 */
package com.cyderix.cyderix.ui.fragments.search.edit;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchEditFragment_ViewBinder implements ViewBinder<SearchEditFragment> {
  @Override
  public Unbinder bind(Finder finder, SearchEditFragment target, Object source) {
    return new SearchEditFragment_ViewBinding<>(target, finder, source);
  }
}
