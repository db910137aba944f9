/*
 * Wires the image and action text of a single-action row to a SearchFilterViewHolder. The
 * constructor builds two ClickListener objects once, with ids 2 and 1, and the first full pass
 * attaches them to the image and the text. A click comes back through onViewClicked, which calls
 * openEditor or onItemClicked on whichever holder is set at that moment. Setting the holder
 * therefore only marks bit 0x1 and needs no rewiring of listeners.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.adapters.SearchFilterAdapter.SearchFilterViewHolder;

public class SingleActionButtonBinding extends SingleActionBaseBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no ID map, mapBindings fills all three slots from the layout's binding tags: slot 0 is
     * the root, 1 the action text and 2 the image.
     */
    private static final SparseIntArray sViewsWithIds
            = null;
    private final RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener callbackSecond;
    private final android.view.View.OnClickListener callbackFirst;

    public SingleActionButtonBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SingleActionButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.image.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        // listeners
        this.callbackSecond = new ClickListener(this, 2);
        this.callbackFirst = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the only bit that makes executeBindings attach the listeners;
            // setViewModel sets 0x1 instead.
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
        if (4 == variableId) {
            setViewModel((SearchFilterViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(SearchFilterViewHolder ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchFilterViewHolder viewModel = mViewModel;
        // Listeners are attached only on full invalidation. This is enough because they are built
        // from this binding and an id, not from the holder, and onViewClicked reads mViewModel
        // when the click happens. For example, setViewModel leaves dirtyFlags at 0x1, 0x1 & 0x2 is
        // zero, and the existing listeners keep working with the new holder.
        if ((dirtyFlags & 0x2L) != 0) {
            this.image.setOnClickListener(this.callbackSecond);
            this.actionText.setOnClickListener(this.callbackFirst);
        }
    }
    // callback impls
    @Override
    public final void onViewClicked(int id, android.view.View callbackArg_0) {
        boolean ClickListener_viewModelJavaLangObjectNull = false;
        // The ids switched on here are the ones the constructor passes to the two ClickListener
        // instances: 1 for the action text and 2 for the image.
        switch(id) {
            case 1: {
                // viewModel != null
                ClickListener_viewModelJavaLangObjectNull = (mViewModel) != (null);
                // viewModel.onItemClicked()
                if (ClickListener_viewModelJavaLangObjectNull) {
                    mViewModel.onItemClicked();
                }
                break;
            }
            case 2: {
                // viewModel != null
                ClickListener_viewModelJavaLangObjectNull = (mViewModel) != (null);
                // viewModel.openEditor()
                if (ClickListener_viewModelJavaLangObjectNull) {
                    mViewModel.openEditor();
                }
                break;
            }
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
