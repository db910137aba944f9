/*
 * Exposes the developer settings controls as public final fields: a button, two check boxes, three
 * text inputs, two spinners, five labels and a divider view. A subclass finds these views in the
 * inflated layout and passes them once to the protected constructor. After that the references
 * never change.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class DevSettingsBindingBase extends ViewDataBinding {
  public final Button applySettings;

  public final CheckBox checkBoxXDebug;

  public final CheckBox checkboxDisableFtue;

  public final EditText devVm;

  /**
   * Typed as a plain View, so callers get only View methods on it.
   */
  public final View divider;

  public final EditText editTextZDeviceId;

  public final EditText fbAppId;

  public final Spinner spinnerMockLocation;

  public final Spinner spinnerPlatformTarget;

  public final TextView textDevVm;

  public final TextView textFacebookAppId;

  public final TextView textMockLocation;

  public final TextView textPlatformTarget;

  public final TextView textZDeviceId;

  protected DevSettingsBindingBase(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button applySettings, CheckBox checkBoxXDebug,
      CheckBox checkboxDisableFtue, EditText devVm, View divider,
      EditText editTextZDeviceId, EditText fbAppId,
      Spinner spinnerMockLocation, Spinner spinnerPlatformTarget,
      TextView textDevVm, TextView textFacebookAppId,
      TextView textMockLocation, TextView textPlatformTarget,
      TextView textZDeviceId) {
    // The data binding base is set up first, before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.applySettings = applySettings;
    this.checkBoxXDebug = checkBoxXDebug;
    this.checkboxDisableFtue = checkboxDisableFtue;
    this.devVm = devVm;
    this.divider = divider;
    this.editTextZDeviceId = editTextZDeviceId;
    this.fbAppId = fbAppId;
    this.spinnerMockLocation = spinnerMockLocation;
    this.spinnerPlatformTarget = spinnerPlatformTarget;
    this.textDevVm = textDevVm;
    this.textFacebookAppId = textFacebookAppId;
    this.textMockLocation = textMockLocation;
    this.textPlatformTarget = textPlatformTarget;
    this.textZDeviceId = textZDeviceId;
  }
}
