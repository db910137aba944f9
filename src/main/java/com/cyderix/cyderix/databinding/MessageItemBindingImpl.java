/*
 * Builds the message row binding from an inflated row view. The public constructor asks
 * mapBindings to collect 14 views into an array indexed by viewIndices, and the private
 * constructor casts each slot and passes it up. The three dirty-flag methods share mDirtyFlags
 * under the object's lock. Nothing is bound from data, so executeBindings only clears the flags.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class MessageItemBindingImpl extends MessageItemBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Gives each id below a slot starting at 1; slot 0 stays for the root RelativeLayout.
     */
    private static final SparseIntArray viewIndices = new SparseIntArray();
    static {
        viewIndices.put(com.cyderix.cyderix.R.id.checkBox, 1);
        viewIndices.put(com.cyderix.cyderix.R.id.relativeLayoutMessageContent, 2);
        viewIndices.put(com.cyderix.cyderix.R.id.frameLayoutUserImageView, 3);
        viewIndices.put(com.cyderix.cyderix.R.id.userImageView, 4);
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewBoostRocket, 5);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewUserName, 6);
        // This id feeds the unreadDotImage field.
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewUnreadDotOrReplied, 7);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewMessagePreview, 8);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewTimeAgo, 9);
        viewIndices.put(com.cyderix.cyderix.R.id.relativeLayoutReplyForFree, 10);
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewReplyForFree, 11);
        viewIndices.put(com.cyderix.cyderix.R.id.linearLayoutGreetingReply, 12);
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewGreetingResponse, 13);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    // State
    private long mDirtyFlags = -1L;

    public MessageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 14 is the highest index, 13, plus one for the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewIndices));
    }

    private MessageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional mapping, for example bindings[13], from imageViewGreetingResponse, becomes
        // greetingResponseImage, and bindings[6], from textViewUserName, becomes userNameText. A
        // changed index in viewIndices must be changed here as well.
        super(bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[1]
                , (android.widget.FrameLayout) bindings[3]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[6]
                , (com.cyderix.cyderix.ui.widgets.UserImageView) bindings[4]
                );
        // The root from slot 0 has its tag cleared and then the binding is attached to it as the
        // root tag.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the only bit used, 0x1, meaning the whole row needs a rebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Both arguments are ignored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist (local field count 0), so a change is never accepted.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the lock; no view is updated from them.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
