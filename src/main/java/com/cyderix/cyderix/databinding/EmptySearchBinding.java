/*
 * Links a fixed empty-search layout to the four views exposed by EmptySearchBindingBase. The
 * layout has no variables, so dirtyFlags only records that a pass is pending. invalidateAll sets
 * the flag and requests a rebind, and executeBindings takes and clears the flag without touching
 * any view, which is what turns hasPendingBindings false.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class EmptySearchBinding extends EmptySearchBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The image, title, description and button are located by resource id in slots 1 to 4, and
        // slot 0, the root frame, is found by its tag.
        sViewsWithIds.put(R.id.image_emptySearchBackground, 1);
        sViewsWithIds.put(R.id.text_emptySearchTitle, 2);
        sViewsWithIds.put(R.id.text_emptySearchDescription, 3);
        sViewsWithIds.put(R.id.button_emptySearchAction, 4);
    }

    private long dirtyFlags = -1;
    private final FrameLayout emptySearchLayout;

    public EmptySearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private EmptySearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 goes to the base's descriptionText parameter and slot 2 to titleText, which
        // matches the ids registered in the static block.
        super(bindingComponent, root, 0
                , (Button) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.emptySearchLayout = (FrameLayout) bindings[0];
        // The root was found through its binding tag, and the tag is cleared here.
        this.emptySearchLayout.setTag(null);
        setRootTag(root);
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
        // With zero local fields registered, nothing can arrive here to be marked.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flag under the lock is the only effect of a pass, and hasPendingBindings
        // then stays false until invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
