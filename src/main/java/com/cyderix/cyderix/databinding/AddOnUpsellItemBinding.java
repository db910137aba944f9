/*
 * Declares the views of one add-on upsell row and the row model they show. A concrete subclass
 * receives the eleven views from its mapped layout, stores the model through setViewModel and
 * schedules the rebind that copies model values into the views.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.adapters.AddOnUpsellAdapter.RowViewModel;

/**
 * Base binding for an add-on upsell row; every view field is fixed at construction and the
 * subclass decides how the model drives them.
 */
public abstract class AddOnUpsellItemBinding extends ViewDataBinding {
  /**
   * Views arrive in a fixed parameter order that subclasses fill by position, so reordering these
   * parameters means reordering every call to super. _localFieldCount tells the base class how
   * many observables this binding may watch.
   */
  protected AddOnUpsellItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, ImageView dividerView, ImageView iconView, TextView valueView, TextView subtitleView,
      TextView actionView, ImageView actionIconView, RelativeLayout detailLayout,
      LinearLayout container, View separatorView, LinearLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.dividerView = dividerView;
    this.iconView = iconView;
    this.valueView = valueView;
    this.subtitleView = subtitleView;
    this.actionView = actionView;
    this.actionIconView = actionIconView;
    this.detailLayout = detailLayout;
    this.container = container;
    this.separatorView = separatorView;
    this.topLayout = topLayout;
  }

  public final TextView titleView;

  public final ImageView dividerView;

  public final ImageView iconView;

  public final TextView valueView;

  public final TextView subtitleView;

  public final TextView actionView;

  public final ImageView actionIconView;

  public final RelativeLayout detailLayout;

  public final LinearLayout container;

  public final View separatorView;

  public final LinearLayout topLayout;

  /**
   * Read by the subclass's click handling and rebind pass; it stays null until setViewModel is
   * called.
   */
  protected RowViewModel model;

  public abstract void setViewModel(RowViewModel model);

  public RowViewModel getViewModel() {
    return model;
  }
}
