/*
 * Binds a layout that has several top-level views, passed in as an array of roots. It exposes the
 * exit button through ExitButtonBinding and keeps the icon and content layout private. There are
 * no variables: invalidateAll sets one pending bit, executeBindings clears it without changing any
 * view, and hasPendingBindings reports whether the bit is set.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class EventExitBinding extends ExitButtonBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the button is located by id, in slot 2, while slots 0 and 1 (the icon and the
        // content layout) are found by their tags.
        sViewsWithIds.put(R.id.button_eventExit, 2);
    }

    private long dirtyFlags = -1;
    private final ImageView iconImage;
    private final LinearLayout contentLayout;

    public EventExitBinding(DataBindingComponent bindingComponent, View[] roots) {
        // mapBindings searches every root and fills three slots across all of them.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }

    private EventExitBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root becomes the binding's root view, and setRootTag then tags every root so
        // that each one maps back to this binding.
        super(bindingComponent, roots[0], 0
                , (Button) bindings[2]
        );
        this.iconImage = (ImageView) bindings[0];
        // Tags used to find these views are cleared once the views are held in fields.
        this.iconImage.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
