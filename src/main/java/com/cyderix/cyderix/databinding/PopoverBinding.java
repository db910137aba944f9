/*
 * Binds the popover layout, which has no variables. The constructor maps the root's views into a
 * ten-slot array, hands them to the base class and requests a first rebind. After that,
 * executeBindings only clears the dirty state and, once the stub has been inflated, rebinds its
 * content.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.RoundedLinearLayout;

public class PopoverBinding extends PopoverBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, so
     * the ids take slots 1 to 9.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    /**
     * Starts at -1, so the binding counts as pending even before invalidateAll sets it to 1;
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout mboundView0;

    static {
        viewsWithIds.put(R.id.layoutProgress, 1);
        viewsWithIds.put(R.id.layoutPopover, 2);
        viewsWithIds.put(R.id.imageViewTriangle, 3);
        viewsWithIds.put(R.id.layoutPopupBackground, 4);
        viewsWithIds.put(R.id.textViewTitle, 5);
        viewsWithIds.put(R.id.imageViewClose, 6);
        viewsWithIds.put(R.id.textViewImprintTop, 7);
        viewsWithIds.put(R.id.stub_scroll_content, 8);
        viewsWithIds.put(R.id.textViewImprintBottom, 9);
    }

    public PopoverBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }

    private PopoverBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read by the indexes given above, e.g. slot 6 is the close image and slot 8 the
        // stub, which is wrapped in a proxy here.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[3], (LinearLayout) bindings[2], (RoundedLinearLayout) bindings[4], (View) bindings[1], new ViewStubProxy((ViewStub) bindings[8]), (TextView) bindings[9], (TextView) bindings[7], (TextView) bindings[5]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the stub's proxy back to this binding so that a binding inflated from the stub can
        // be attached to it.
        this.scrollContentStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stays null until the stub is inflated, so earlier passes rebind nothing.
        if (this.scrollContentStub.getBinding() != null) {
            executeBindingsOn(this.scrollContentStub.getBinding());
        }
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
