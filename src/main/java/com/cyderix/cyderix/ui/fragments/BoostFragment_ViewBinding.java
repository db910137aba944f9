/*
 * Wires the fragment's boost button: the constructor finds layoutBoostButton, which must exist,
 * and forwards debounced clicks to onBoostButtonClick. unbind removes that listener and drops both
 * references. A second unbind throws because the target is already null.
 */
package com.cyderix.cyderix.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class BoostFragment_ViewBinding<T extends BoostFragment> implements Unbinder {
  protected T target;

  private View boostButtonView;

  public BoostFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description names the bound method for the error that findRequiredView raises when the
    // view is missing.
    view = finder.findRequiredView(source, R.id.layoutBoostButton, "method 'onBoostButtonClick'");
    boostButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBoostButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    boostButtonView.setOnClickListener(null);
    boostButtonView = null;

    target = null;
  }
}
