/*
 * Copies the popover's progress layout and imprint text views into the fragment's fields, and
 * unbind sets them back to null. Only the progress layout is required.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class PopoverFragment_ViewBinding<T extends PopoverFragment> implements Unbinder {
  protected T target;

  public PopoverFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.layoutProgress = finder.findRequiredView(source, R.id.layoutProgress, "field 'layoutProgress'");
    // Both imprint views are optional, so either field stays null when its id is absent from the
    // layout.
    target.textViewImprintTop = finder.findOptionalViewAsType(source, R.id.textViewImprintTop, "field 'textViewImprintTop'", TextView.class);
    target.textViewImprintBottom = finder.findOptionalViewAsType(source, R.id.textViewImprintBottom, "field 'textViewImprintBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.layoutProgress = null;
    target.textViewImprintTop = null;
    target.textViewImprintBottom = null;

    this.target = null;
  }
}
