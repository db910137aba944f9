/*
 * Connects the visibility-change button to the fragment's onChangeVisibilityClick handler through
 * a debouncing click listener. unbind removes that listener and drops the button and target
 * references, and it may run only once.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class HideModeWarningFragment_ViewBinding<T extends HideModeWarningFragment> implements Unbinder {
  protected T target;

  private View visibilityButton;

  public HideModeWarningFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks buttonVisibilityChange; the description names
    // the handler that needed the view.
    view = finder.findRequiredView(source, R.id.buttonVisibilityChange, "method 'onChangeVisibilityClick'");
    visibilityButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeVisibilityClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    visibilityButton.setOnClickListener(null);
    visibilityButton = null;

    this.target = null;
  }
}
