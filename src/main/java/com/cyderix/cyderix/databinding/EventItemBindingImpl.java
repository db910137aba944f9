/*
 * Binds one event list row: the inflated layout is split into view slots, the root layout gets a
 * click listener on a binding pass, and a click is forwarded to whatever view holder is set at
 * that moment. setEventItem stores the holder and marks bit 0x1 dirty, while invalidateAll marks
 * bit 0x2. executeBindings acts only on 0x2, so attaching the listener never depends on the
 * holder; the holder is looked up in onViewClicked instead.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class EventItemBindingImpl extends AbstractEventItemBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is the root, so
     * R.id.image_eventIcon at slot 4 arrives as bindings[4] and becomes eventIconImage.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_readIndicator, 1);
        sViewsWithIds.put(R.id.layout_imageWrapper, 2);
        sViewsWithIds.put(R.id.image_eventUser, 3);
        sViewsWithIds.put(R.id.image_eventIcon, 4);
        sViewsWithIds.put(R.id.text_eventDescription, 5);
        sViewsWithIds.put(R.id.text_eventDate, 6);
    }
    // listeners
    private final android.view.View.OnClickListener eventClickListener;

    public EventItemBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent,
            final View root) {
        // Seven slots: the root plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EventItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (com.cyderix.cyderix.ui.widgets.MaterialUserImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        // Clears the root layout's tag and then tags root with this binding, so the binding can
        // later be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The listener is created before invalidateAll() so the first binding pass can attach it. The id 1 is
        // passed back as sourceId.
        eventClickListener = new com.cyderix.cyderix.binding.callback.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is replaced; only 0x2 leads to work in
                // executeBindings.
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

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a setEventItem during this pass sets
            // a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cyderix.cyderix.ui.adapters.EventAdapter.EventViewHolder handler = null;
        handler = eventItem;

        // Example: after setEventItem alone the flags are 0x1, and 0x1 & 0x2 is 0, so nothing is
        // rebound; the listener already attached reads the new holder on the next click.
        if ((dirtyFlags & 0x2L) != 0) {

            this.rootLayout.setOnClickListener(eventClickListener);
        }
    }

    @Override
    public final void onViewClicked(int sourceId , android.view.View callbackArg) {
        // localize variables for thread safety
        com.cyderix.cyderix.ui.adapters.EventAdapter.EventViewHolder handler = eventItem;
        boolean handlerJavaLangObjectNull = false;
        handlerJavaLangObjectNull = (handler) != (null);
        // A click before setEventItem, or after it is set to null, is ignored; sourceId is not
        // checked since this binding creates only one listener.
        if (handlerJavaLangObjectNull) {


            handler.handleClick();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 4 is the id this binding treats as eventItem, the same one notifyPropertyChanged sends;
        // any other id returns false.
        if (4 == variableId) {
            setEventItem((com.cyderix.cyderix.ui.adapters.EventAdapter.EventViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setEventItem(com.cyderix.cyderix.ui.adapters.EventAdapter.EventViewHolder EventItem) {
        this.eventItem = EventItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
}
