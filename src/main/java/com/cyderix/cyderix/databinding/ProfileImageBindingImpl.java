/*
 * Concrete binding for the profile image block: it maps the root, the included no-photo layout and
 * two views by index, and has no variables or view bindings of its own. Invalidation, pending
 * checks and each binding pass are forwarded to the nested no-photo binding, which keeps that
 * binding in step with this one.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class ProfileImageBindingImpl extends ProfileImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four binding slots in all; the root at index 0 includes layout_new_profile_no_photo,
        // whose binding fills index 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0
                , new String[]{"layout_new_profile_no_photo"}
                , new int[]{1}
                , new int[]{R.layout.layout_new_profile_no_photo});

        sViewsWithIds = new SparseIntArray();
        // The image view lands at index 2 and the progress bar at index 3.
        sViewsWithIds.put(R.id.image_user_profile_image, 2);
        sViewsWithIds.put(R.id.progress_user_profile, 3);
    }

    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    public ProfileImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ProfileImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, is kept for the nested binding, and onFieldChange maps its
        // changes to bit 0x1.
        super(bindingComponent, root, 1
                , (ImageView) bindings[2]
                , (RequestPhotoBaseBinding) bindings[1]
                , (ProgressBar) bindings[3]
        );
        dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is 0x2, the full-rebind bit; the nested binding is invalidated as well so its own
            // views are redrawn.
            dirtyFlags = 2;
        }
        noPhotoLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here.
        if (noPhotoLayout.hasPendingBindings()) {
            return true;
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
        switch (localFieldId) {
            case 0:
                return onChangeNoPhotoLayout((RequestPhotoBaseBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeNoPhotoLayout(RequestPhotoBaseBinding NoPhotoLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // This binding sets no views itself; the pass only runs the nested binding's bindings.
        executeBindingsOn(this.noPhotoLayout);
    }
}
