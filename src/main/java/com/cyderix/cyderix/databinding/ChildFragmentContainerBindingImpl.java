/*
 * Binds an AutoReplyBaseViewModel to the child-container layout. Clicks on the title and on the
 * two side areas call the model's goBack, openReceivingSettings and openMessageSettings, and the
 * badge is shown or hidden from the model's autoReplyEnabled value. Setters and observed property
 * changes set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears
 * those bits under the object lock and updates only the views whose bits are set. Click listeners
 * are attached only on the pass that follows invalidateAll.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler;
import com.cyderix.cyderix.ui.fragments.settings.AutoReplyBaseFragment.AutoReplyBaseViewModel;

public class ChildFragmentContainerBindingImpl extends ChildFragmentContainerBinding implements ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the container's resource id to slot 5 of the bindings array; mapBindings fills the
     * other slots from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.childFragmentContainer, 5);
    }

    /**
     * Bit 0x1 marks a new view model or a change to any of its properties, 0x2 a change to field
     * 21 and 0x4 a full invalidation. The constructor replaces this starting value through
     * invalidateAll.
     */
    private long mDirtyFlags = -1;

    private final FrameLayout mboundView0;

    public ChildFragmentContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has six slots: the root at 0, then the badge, right area, left area and title
        // at 1 to 4, and the container at 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ChildFragmentContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // A local field count of 1 reserves observation slot 0 for the view model.
        super(bindingComponent, root, 1, (TextView) bindings[4], (FrameLayout) bindings[5], (LinearLayout) bindings[3], (LinearLayout) bindings[2], (TextView) bindings[1]);
        // Frees the view tags that mapBindings read to locate these views.
        this.textViewTitle.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.layoutLeft.setTag(null);
        this.layoutRight.setTag(null);
        this.textViewBadge.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);

        // Each listener carries the id that onViewClicked switches on: 3 for the title, 1 for the
        // right area and 2 for the left area.
        mCallbackThree = new ClickListener(this, 3);
        mCallbackOne = new ClickListener(this, 1);
        mCallbackTwo = new ClickListener(this, 2);
        // Sets bit 0x4, so the first pass both attaches the click listeners and computes the badge
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any pending bits are replaced by 0x4. Every binding
            // is still redone, because 0x4 falls inside the 0x7 mask as well.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit counts as pending, including the 0x4 the constructor leaves before the
        // first pass.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 24 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (24 == variableId) {
            setViewModel((AutoReplyBaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(AutoReplyBaseViewModel listener) {
        // Moves observation slot 0 to the new model, so later property changes of this model, and
        // not of a previous one, reach onFieldChange.
        updateRegistration(0, listener);
        this.listener = listener;
        synchronized (this) {
            // Bit 0x1 makes the next pass read autoReplyEnabled again from the new model.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the view model, is observed; a change from any other slot is reported as
        // not handled.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((AutoReplyBaseViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(AutoReplyBaseViewModel ViewModel, int fieldId) {
        // field 0 stands for any property, field 21 for the auto reply flag
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 21) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Returning true tells the base class that a rebind is needed. Unknown field ids return
        // false and leave the flags as they are.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset happen under one lock. A change that arrives while the views are
            // being updated therefore sets fresh bits and leads to another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        AutoReplyBaseViewModel ViewModel = listener;
        int autoReplyEnabledViewVisibilityViewGONEViewVISIBLE = 0;
        java.lang.Boolean autoReplyEnabled = null;
        boolean viewModelAutoReplyEnabled = false;

        // Any of the three bits can change the badge: a new model, a field 21 change and a full
        // invalidation may each alter autoReplyEnabled.
        if ((dirtyFlags & 0x7L) != 0) {


                if (ViewModel != null) {
                    // read viewModel.autoReplyEnabled
                    autoReplyEnabled = ViewModel.getAutoReplyEnabled();
                }


            // safeUnbox turns null into false, whether the model is missing or the getter returns
            // null. For example, a null model gives autoReplyEnabled null, then false, so the
            // badge is VISIBLE.
            viewModelAutoReplyEnabled = safeUnbox(autoReplyEnabled);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelAutoReplyEnabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // the badge is hidden while auto reply is enabled
            autoReplyEnabledViewVisibilityViewGONEViewVISIBLE = viewModelAutoReplyEnabled ? View.GONE : View.VISIBLE;

        }
        // Only a full invalidation attaches listeners. Swapping the model keeps the existing ones,
        // which read the listener field when a click happens.
        if ((dirtyFlags & 0x4L) != 0) {

            this.textViewTitle.setOnClickListener(mCallbackThree);
            this.layoutLeft.setOnClickListener(mCallbackTwo);
            this.layoutRight.setOnClickListener(mCallbackOne);
        }
        // Uses the same mask as the computation above, so the visibility is applied only on passes
        // that computed it. With flags 0x2 alone, for example, the badge updates but the listeners
        // are not attached again.
        if ((dirtyFlags & 0x7L) != 0) {

            this.textViewBadge.setVisibility(autoReplyEnabledViewVisibilityViewGONEViewVISIBLE);
        }
    }

    // callbacks
    private final android.view.View.OnClickListener mCallbackThree;
    private final android.view.View.OnClickListener mCallbackOne;
    private final android.view.View.OnClickListener mCallbackTwo;

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        // Source ids match those given to the listeners in the constructor: 1 right area, 2 left
        // area, 3 title. A click made while no model is set does nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // listener
                AutoReplyBaseViewModel listener = this.listener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.openMessageSettings();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // listener
                AutoReplyBaseViewModel listener = this.listener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.openReceivingSettings();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // listener
                AutoReplyBaseViewModel listener = this.listener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.goBack();
                }
                break;
            }
        }
    }
}
