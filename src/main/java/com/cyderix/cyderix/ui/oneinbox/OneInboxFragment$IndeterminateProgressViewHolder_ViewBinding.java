/*
 * Binds the loading row's progress bar by id and type and drops it on unbind. The held target is
 * set to null last, so unbinding twice throws.
 */
package com.cyderix.cyderix.ui.oneinbox;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class OneInboxFragment$IndeterminateProgressViewHolder_ViewBinding<T extends OneInboxFragment.IndeterminateProgressViewHolder> implements Unbinder {
  protected T target;

  public OneInboxFragment$IndeterminateProgressViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Fails when the row has no progressBar view of that type.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;

    this.target = null;
  }
}
