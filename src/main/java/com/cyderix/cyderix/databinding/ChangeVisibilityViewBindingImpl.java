/*
 * Connects the visibility-change layout to its binding fields. One constructor maps the inflated
 * root views into a five-slot array and hands each slot to the base class. The layout declares no
 * variables and no observed values, so the lifecycle methods only track one dirty bit and the
 * binding pass writes nothing to the views.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import com.cyderix.cyderix.R;

public class ChangeVisibilityViewBindingImpl extends ChangeVisibilityViewBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views with these ids land in the given slots of the array that mapBindings fills; slot 0,
    // the root layout, is found by its binding tag instead.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.currentVisibilityImage, 1);
    sViewsWithIds.put(R.id.currentVisibilityTitle, 2);
    sViewsWithIds.put(R.id.currentVisibilityDescription, 3);
    sViewsWithIds.put(R.id.changeVisibilityButton, 4);
  }
  // dirty flag
  private  long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // The flags are copied and cleared under the lock, so an invalidateAll on another thread
        // cannot be lost between the read and the reset.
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
  public ChangeVisibilityViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots) {
    // Five slots cover the highest index used, 4, plus one.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
  }
  private ChangeVisibilityViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // The 0 is the count of observed fields, none here. Each cast picks a view from its slot, so
    // the slot numbers above must stay in step with the base constructor's parameter order: the
    // button is slot 4, the image slot 1.
    super(bindingComponent, roots[0], 0
      , (android.widget.Button) bindings[4]
      , (android.widget.TextView) bindings[3]
      , (android.widget.ImageView) bindings[1]
      , (android.widget.TextView) bindings[2]
      , (android.widget.LinearLayout) bindings[0]
      );
    // Drops the binding tag from the root layout once it has been mapped.
    this.rootLayout.setTag(null);
    // Marks each root view as belonging to this binding, which is how the library later finds an
    // existing binding for a view.
    setRootTag(roots);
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
