/*
 * Binds a small layout holding a progress bar and a value text inside a relative layout root. The
 * constructor fills a three-slot array, passes the two views to the base class and keeps the root
 * privately. With no variables or observed values, the binding pass only clears its dirty flag.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import com.cyderix.cyderix.R;

public class ProgressValueBinding extends ProgressValueBindingBase {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Slots 1 and 2 come from these ids; slot 0, the root, comes from its binding tag.
    sViewsWithIds.put(R.id.textViewValue, 1);
    sViewsWithIds.put(R.id.progressBar, 2);
  }
  // views
  private final android.widget.RelativeLayout rootLayout;
  // dirty flag
  private  long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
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
  public ProgressValueBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ProgressValueBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base order is progressBar then textViewValue, so slot 2 is passed before slot 1.
    super(bindingComponent, root, 0
      , (android.widget.ProgressBar) bindings[2]
      , (android.widget.TextView) bindings[1]
      );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // The root's binding tag is cleared once it has been mapped.
    this.rootLayout.setTag(null);
    setRootTag(root);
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
