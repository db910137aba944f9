/*
 * Binds the settings layout to a SettingsFragment, whose only data-driven work is a title click
 * listener that calls the fragment's startConfiguredActivity. The fragment is stored without being
 * observed, so its later state changes never trigger a rebind. mDirtyFlags holds bit 0x1 for a new
 * fragment and 0x2 for a full invalidation, and executeBindings acts only on 0x2.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragment;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;

public class SettingsBindingImpl extends SettingsBinding2 implements ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Seven ids fill slots 2 to 8 of the nine-slot bindings array. Slot 1, the title, is found
        // by its binding tag, and slot 0 is the root RelativeLayout.
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.layoutMainSettings, 3);
        sViewsWithIds.put(R.id.layoutSubSettings, 4);
        sViewsWithIds.put(R.id.textViewVersion, 5);
        sViewsWithIds.put(R.id.textViewDevVM, 6);
        sViewsWithIds.put(R.id.textViewGuid, 7);
        sViewsWithIds.put(R.id.fragmentContainer, 8);
    }

    private long mDirtyFlags = -1;

    private final RelativeLayout mboundView0;

    public SettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, so slot 1 becomes textViewSettingsTitle
        // and slot 5 textViewVersion, the last two parameters.
        super(bindingComponent, root, 0, (FrameLayout) bindings[8], (AdapterLinearLayout) bindings[3], (AdapterLinearLayout) bindings[4], (ScrollView) bindings[2], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[1], (TextView) bindings[5]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewSettingsTitle.setTag(null);
        setRootTag(root);

        // Id 1 is passed in, but onViewClicked does not look at it, since this is the only
        // listener.
        mCallbackOne = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Variable id 2 is the only one accepted. Its value must be a SettingsFragment, otherwise
        // the cast throws ClassCastException.
        if (2 == variableId) {
            setViewModel((SettingsFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(SettingsFragment viewModel) {
        // The fragment is stored without being registered as an observed field, so onFieldChange
        // never hears from it.
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 requests a pass, but that pass changes no view. The click listener reads
            // mViewModel at click time, so a swapped fragment takes effect without a rebind.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsFragment ViewModel = mViewModel;
        // Only the pass after invalidateAll, bit 0x2, attaches the listener; it is not attached
        // again when the fragment changes.
        if ((dirtyFlags & 0x2L) != 0) {

            this.textViewSettingsTitle.setOnClickListener(mCallbackOne);
        }
    }

    // callbacks
    private final android.view.View.OnClickListener mCallbackOne;

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        SettingsFragment viewModel = mViewModel;
        // The field is read once into a local, so the null check and the call use the same
        // reference. A click before setViewModel, or after it was set to null, is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.startConfiguredActivity();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
