/*
 * Wires the search edit screen's save and delete buttons to their fragment handlers. The save
 * button is also stored as a fragment field; the delete button is only held here as the owner of a
 * listener. unbind undoes both.
 */
package com.cyderix.cyderix.ui.fragments.search.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class SearchEditFragment_ViewBinding<T extends SearchEditFragment> implements Unbinder {
  protected T target;

  private View saveSearchButtonView;

  /**
   * The delete button has no field on the fragment, so this reference is the only way unbind can
   * reach it to clear its listener.
   */
  private View deleteButtonView;

  public SearchEditFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.button_saveSearch, "field 'mSaveSearchButton' and method 'onSaveSearchClick'");
    target.mSaveSearchButton = finder.castView(view, R.id.button_saveSearch, "field 'mSaveSearchButton'", ProgressButton.class);
    saveSearchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a ProgressButton before passing it on, so the
        // handler receives the button itself; the method names are used only in the error message
        // if the cast fails.
        target.onSaveSearchClick((ProgressButton) finder.castParam(v, "doClick", 0, "onSaveSearchClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.button_delete, "method 'onDeleteClick'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSaveSearchButton = null;

    saveSearchButtonView.setOnClickListener(null);
    saveSearchButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;

    this.target = null;
  }
}
