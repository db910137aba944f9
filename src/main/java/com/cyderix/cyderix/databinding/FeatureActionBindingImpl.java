/*
 * Renders a feature action either as an undo or as a crush. The action picks the button tint, icon
 * and label, and together with the value it builds the title line. setAction and setValue store
 * their input, set a dirty bit and request a rebind. executeBindings then recomputes only what
 * those bits affect. No observable fields are tracked, so onFieldChange never triggers any work.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.undo.FeatureAction;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;

public class FeatureActionBindingImpl extends FeatureActionBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS = null;

    /**
     * Bit 0x1 means the action was set, 0x2 means the value was set, and 0x4 means full
     * invalidation. executeBindings adds higher bits during a pass to record which branch was
     * taken.
     */
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    public FeatureActionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // No id map is given, so mapBindings finds all four views (slots 0 to 3) through their
        // binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }

    private FeatureActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FloatingActionButton) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.floatingActionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setAction((FeatureAction) variable);
        }
        else if (35 == variableId) {
            setValue((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setAction(FeatureAction action) {
        this.action = action;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setValue(Integer value) {
        this.value = value;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        FeatureAction action = this.action;
        Integer value = this.value;
        boolean actionIsUndo;
        int floatingActionButtonTint;
        int actionTextRes;
        int floatingActionButtonIcon;

        // 0x7 means anything changed. 0x5 means the action changed (or everything did), which is
        // all the button and label depend on.
        if ((dirtyFlags & 0x7L) != 0) {
            actionIsUndo = action == FeatureAction.UNDO;
            if ((dirtyFlags & 0x5L) != 0) {
                if (actionIsUndo) {
                    dirtyFlags = dirtyFlags | 0x10L | 0x100L | 0x400L;
                } else {
                    dirtyFlags = dirtyFlags | 0x8L | 0x80L | 0x200L;
                }
            }
            // Bit 0x20 marks the non-undo case and gates formatting of the crush message below;
            // 0x40 marks the undo case. A null action counts as non-undo.
            if ((dirtyFlags & 0x7L) != 0) {
                if (actionIsUndo) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                // Example: an UNDO action gives a white tint, the undo label and the undo icon.
                // Any other action, null included, gives yellow, crush and the star.
                floatingActionButtonTint = actionIsUndo ? R.color.white : R.color.material_yellow;
                actionTextRes = actionIsUndo ? R.string.undo : R.string.crush;
                floatingActionButtonIcon = actionIsUndo ? R.drawable.ic_undo : R.drawable.ic_star;
            } else {
                floatingActionButtonIcon = 0;
                floatingActionButtonTint = 0;
                actionTextRes = 0;
            }
        } else {
            actionIsUndo = false;
            floatingActionButtonIcon = 0;
            floatingActionButtonTint = 0;
            actionTextRes = 0;
        }

        // the crush message is only formatted when the action is not an undo
        String crushMessage = (dirtyFlags & 0x20L) != 0
                ? String.format(titleText.getResources().getString(R.string.crush_feature_msg), value) : null;
        // Example: calling setValue(3) alone with a non-undo action leaves the mask at 0x2. The
        // 0x5 block is skipped and 0x20 is set, so the crush message is formatted with 3. Only the
        // title is updated, while the button and label keep their previous values.
        long titleFlags = dirtyFlags & 0x7L;
        // For an undo action the value is ignored and the fixed undo message is used instead.
        String titleMessage = titleFlags != 0
                ? actionIsUndo ? titleText.getResources().getString(R.string.undo_feature_msg) : crushMessage : null;

        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.setBackgroundTintRes(this.floatingActionButton, floatingActionButtonTint);
            BindingAdapters.setImageResourceOrTint(this.floatingActionButton, floatingActionButtonIcon, 0);
            this.actionText.setText(actionTextRes);
        }
        if (titleFlags != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleMessage);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are ever registered, so field changes never need a rebind.
        return false;
    }
}
