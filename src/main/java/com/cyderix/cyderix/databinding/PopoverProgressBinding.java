/*
 * Concrete binding for the progress popover: it finds the root frame and seven child views once,
 * hands them to PopoverLayoutBinding, and has no variables or observable fields of its own. The
 * static table maps view ids to slots 1-7 of the array that mapBindings fills, and the private
 * constructor casts each slot to its view type. Rebinding only clears the dirty flag and, if the
 * scroll-content stub has been inflated, runs that inner layout's bindings.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.cyderix.cyderix.R;

public class PopoverProgressBinding extends PopoverLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutProgress, 1);
        sViewsWithIds.put(R.id.layoutPopover, 2);
        sViewsWithIds.put(R.id.layoutPopupBackground, 3);
        sViewsWithIds.put(R.id.stub_scroll_content, 4);
        sViewsWithIds.put(R.id.textView_imprint, 5);
        sViewsWithIds.put(R.id.imageViewClose, 6);
        sViewsWithIds.put(R.id.imageView_logo, 7);
    }

    private long mDirtyFlags;
    private final FrameLayout rootFrame;

    public PopoverProgressBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));

    }

    private PopoverProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match sViewsWithIds. For example, slot 6 holds the view with id
        // imageViewClose and becomes closeImage. A slot holding a different view type fails at its
        // cast with ClassCastException.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[7], (LinearLayout) bindings[2], (RelativeLayout) bindings[3], (View) bindings[1], new ViewStubProxy((ViewStub) bindings[4]), (TextView) bindings[5]);
        this.mDirtyFlags = -1;
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        // Ties the stub's layout, once inflated, to this binding, so executeBindings can reach it
        // through getBinding().
        this.stubScrollContent.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because nothing here can change individually. Any nonzero value
            // keeps hasPendingBindings true until executeBindings clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The stub's binding is null until the stub is inflated, so nothing is forwarded before
        // then.
        if (this.stubScrollContent.getBinding() != null) {
            executeBindingsOn(this.stubScrollContent.getBinding());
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
