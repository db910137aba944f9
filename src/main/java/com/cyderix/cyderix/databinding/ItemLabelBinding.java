/*
 * Binds one AddOnType item to an icon and a label inside a LinearLayout row. setItem and
 * invalidateAll only mark bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits under the lock, reads the item's description and resource id, and writes
 * them to the two views. With a null item both values keep their defaults, so the icon receives
 * resource 0 and the label receives null text.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;

public class ItemLabelBinding extends AbstractItemLabelBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mContainer;

    /**
     * Starts at -1 (every bit set), so a pending rebind is reported even before the constructor
     * runs invalidateAll. Bit 0x1 means the item changed and bit 0x2 means everything must be
     * rebound.
     */
    private long mDirtyFlags = -1;
    public ItemLabelBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for three slots: 0 is the container, 1 the icon and 2 the label. Both lookup tables
        // are null, so no view is located by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, ItemLabelBinding.sIncludes, sViewsWithIds));
    }
    private ItemLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mIcon.setTag(null);
        this.mContainer = (LinearLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 25 is accepted. It is the same id that setItem passes to
        // notifyPropertyChanged. Any other id returns false.
        if (25 == variableId) {
            setItem((AddOnType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(AddOnType Item) {
        this.item = Item;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 full rebind while adding the item bit, so a setItem call
            // cannot cancel an earlier invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemDescription = null;
        com.cyderix.cyderix.data.events.AddOnType item = this.item;
        java.lang.Integer itemResId = null;
        int itemResIdJavaLangObjectNull = 0;

        // Either bit passes the 0x3 mask. For example, after invalidateAll dirtyFlags is 0x2, and
        // 0x2 & 0x3 = 2, so both views are rewritten even if setItem was never called.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, the description and resId both stay null. safeUnbox turns the
                // null resId into 0 before it reaches setImageResourceOrTint.
                if (item != null) {
                    // read item.description
                    itemDescription = item.getDescription();
                    // read item.resId
                    itemResId = item.getResId();
                }


                // read ViewDataBinding.safeUnbox(item.resId)
                itemResIdJavaLangObjectNull = ViewDataBinding.safeUnbox(itemResId);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            BindingAdapters.setImageResourceOrTint(this.mIcon, itemResIdJavaLangObjectNull, 0);
            TextViewBindingAdapter.setText(this.mLabel, itemDescription);
        }
    }
    // dirty flag
    /*flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
