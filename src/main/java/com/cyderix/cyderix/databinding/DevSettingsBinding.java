/*
 * Binds the developer settings layout. The constructor walks the inflated tree once into a
 * sixteen-slot array, passes fourteen controls to the base class and keeps the two root layouts
 * privately. The layout has no variables or observed values, so the dirty flag only records that a
 * pass is due, and executeBindings writes nothing to the views.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import com.cyderix.cyderix.R;

public class DevSettingsBinding extends DevSettingsBindingBase {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Slots 2 to 15 are filled from these ids, while slots 0 and 1, the two root layouts, come
    // from their binding tags; for example applySettings is read from slot 15 below.
    sViewsWithIds.put(R.id.divider, 2);
    sViewsWithIds.put(R.id.text_platform_target, 3);
    sViewsWithIds.put(R.id.spinnerPlatformTarget, 4);
    sViewsWithIds.put(R.id.text_mock_location, 5);
    sViewsWithIds.put(R.id.spinnerMockLocation, 6);
    sViewsWithIds.put(R.id.text_dev_vm, 7);
    sViewsWithIds.put(R.id.dev_vm, 8);
    sViewsWithIds.put(R.id.text_facebook_app_id, 9);
    sViewsWithIds.put(R.id.fb_app_id, 10);
    sViewsWithIds.put(R.id.text_z_device_id, 11);
    sViewsWithIds.put(R.id.edit_text_z_device_id, 12);
    sViewsWithIds.put(R.id.checkBoxXDebug, 13);
    sViewsWithIds.put(R.id.checkbox_disable_ftue, 14);
    sViewsWithIds.put(R.id.apply_settings, 15);
  }
  // views
  private final android.widget.LinearLayout rootLinearLayout;
  private final androidx.constraintlayout.widget.ConstraintLayout rootConstraintLayout;
  // dirty flag
  private  long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
    // Takes and clears the flags under the lock, so a concurrent invalidateAll is not lost; after
    // this, hasPendingBindings returns false until the next invalidation.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  // Invalidate
  @Override
  public void invalidateAll() {
    synchronized(this) {
            // A single bit is enough because there is nothing finer to track; any non-zero value
            // means a pass is pending.
            mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
    }
    return false;
  }
  public DevSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Sixteen slots cover indices 0 to 15.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private DevSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not slot order: applySettings takes
    // slot 15, checkBoxXDebug 13, divider 2 and editTextZDeviceId 12. A new view therefore needs
    // both an entry above and a matching position here.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[15]
      , (android.widget.CheckBox) bindings[13]
      , (android.widget.CheckBox) bindings[14]
      , (android.widget.EditText) bindings[8]
      , (android.view.View) bindings[2]
      , (android.widget.EditText) bindings[12]
      , (android.widget.EditText) bindings[10]
      , (android.widget.Spinner) bindings[6]
      , (android.widget.Spinner) bindings[4]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[11]
      );
    this.rootLinearLayout = (android.widget.LinearLayout) bindings[0];
    // Both root layouts have their binding tags cleared once they are mapped.
    this.rootLinearLayout.setTag(null);
    this.rootConstraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.rootConstraintLayout.setTag(null);
    setRootTag(root);
    // Runs last, after every field is set, so the first scheduled pass sees a fully built binding.
    invalidateAll();
  }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
