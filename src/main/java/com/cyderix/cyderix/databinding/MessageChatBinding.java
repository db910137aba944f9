/*
 * Binds the message chat screen, which nests a separately bound inbound request layout inside it.
 * The constructor maps the tree into 21 slots, and slot 5 holds that nested binding rather than a
 * view. The dirty flags use bit 0x1 for a change reported by the nested binding and 0x2 for a full
 * invalidation. Each lifecycle call is passed on to the nested binding, so the child stays in
 * step: invalidateAll invalidates it, hasPendingBindings asks it, and executeBindings runs its
 * pending work.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.EditText;
import com.cyderix.cyderix.ui.widgets.GiftImageView;

public class MessageChatBinding extends MessageChatBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        (sIncludes = new ViewDataBinding.IncludedLayouts(21)).setIncludes(1, new String[] { "inbound_request_chat_view" }, new int[] { 5 }, new int[] { R.layout.inbound_request_chat_view });
        (sViewsWithIds = new SparseIntArray()).put(R.id.layoutMutualMatchChatView, 3);
        // These ids fill slots 3, 4 and 6 to 20; slots 0 to 2 come from binding tags, and slot 5
        // from the include above.
        MessageChatBinding.sViewsWithIds.put(R.id.editTextMessageForFree, 4);
        MessageChatBinding.sViewsWithIds.put(R.id.progress_user_loading, 6);
        MessageChatBinding.sViewsWithIds.put(R.id.messageListFragmentContainer, 7);
        MessageChatBinding.sViewsWithIds.put(R.id.imageViewCloseButton, 8);
        MessageChatBinding.sViewsWithIds.put(R.id.quick_hello_options_view, 9);
        MessageChatBinding.sViewsWithIds.put(R.id.layoutMessageActions, 10);
        MessageChatBinding.sViewsWithIds.put(R.id.buttonUpsellToggle, 11);
        MessageChatBinding.sViewsWithIds.put(R.id.divider, 12);
        MessageChatBinding.sViewsWithIds.put(R.id.layout_edit_container, 13);
        MessageChatBinding.sViewsWithIds.put(R.id.layoutUpsellGift, 14);
        MessageChatBinding.sViewsWithIds.put(R.id.giftImageView, 15);
        MessageChatBinding.sViewsWithIds.put(R.id.editTextMessage, 16);
        MessageChatBinding.sViewsWithIds.put(R.id.progressBarSending, 17);
        MessageChatBinding.sViewsWithIds.put(R.id.button_quick_hello, 18);
        MessageChatBinding.sViewsWithIds.put(R.id.buttonSendMessage, 19);
        MessageChatBinding.sViewsWithIds.put(R.id.messageUpsellPurchaseContainer, 20);
    }
    
    private final FrameLayout frameLayout;
    /**
     * Bit 0x1 means the nested binding reported a change; bit 0x2 means invalidateAll was called.
     */
    private long mDirtyFlags;
    private final RelativeLayout rootLayout;
    
    public MessageChatBinding(final DataBindingComponent dataBindingComponent, final View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 21, MessageChatBinding.sIncludes, MessageChatBinding.sViewsWithIds));
    }
    
    private MessageChatBinding(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // A local field count of 1 reserves slot 0 for the nested binding, which onFieldChange
        // handles. The casts follow the base parameter order, not slot order: buttonQuickHello
        // comes from slot 18, inboundRequestChatView from slot 5 and messageChatRoot from slot 1.
        super(dataBindingComponent, view, 1, (ToggleButton)array[18], (ImageButton)array[19], (ImageButton)array[11], (View)array[12], (EditText)array[16], (View)array[4], (GiftImageView)array[15], (ImageView)array[8], (InboundRequestBaseBinding)array[5], (LinearLayout)array[13], (ConstraintLayout)array[10], (View)array[3], (FrameLayout)array[14], (FrameLayout)array[1], (FrameLayout)array[7], (FrameLayout)array[20], (ProgressBar)array[17], (ProgressBar)array[6], (FrameLayout)array[9]);
        // Set to all ones here, then replaced with 2 by invalidateAll at the end of the
        // constructor.
        this.mDirtyFlags = -1L;
        this.messageChatRoot.setTag((Object)null);
        (this.rootLayout = (RelativeLayout)array[0]).setTag((Object)null);
        (this.frameLayout = (FrameLayout)array[2]).setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Runs the nested binding's pending work after this binding's own flags are cleared; this
        // binding writes no view values of its own.
        this.executeBindingsOn(this.inboundRequestChatView);
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // A pending pass in the nested binding counts as pending here, so anything waiting on this
        // binding also waits for the child.
        if (this.inboundRequestChatView.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // The nested binding is invalidated too, so a full rebind here also refreshes the included
        // layout.
        this.inboundRequestChatView.invalidateAll();
        this.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object o, final int fieldId) {
        // Only local field 0, the nested binding, is observed; any other id reports no change.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: {
                return this.onChangeIncludedLayout((InboundRequestBaseBinding)o, fieldId);
            }
        }
    }
    
    private boolean onChangeIncludedLayout(final InboundRequestBaseBinding inboundRequestBaseBinding, final int fieldId) {
        // Field id 0 stands for a change to the whole object, and other ids are ignored. Returning
        // true tells the library to schedule a rebind, with bit 0x1 recording why.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }
}
