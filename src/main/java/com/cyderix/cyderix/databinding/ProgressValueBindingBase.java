/*
 * Holds the progress bar and value text of the progress value layout as fields that a subclass
 * sets once through the protected constructor.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressValueBindingBase extends ViewDataBinding {
  public final ProgressBar progressBar;

  public final TextView textViewValue;

  protected ProgressValueBindingBase(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, TextView textViewValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.textViewValue = textViewValue;
  }
}
