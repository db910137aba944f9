/*
 * Binds an InterestItemViewModel to the interest row. setViewModel, invalidateAll and changes of
 * the model's observed text field each set a dirty bit and request a rebind: 0x1 for a text
 * change, 0x2 for a new model and 0x4 for a full rebind. executeBindings later reads those bits,
 * copies the text into the title view and attaches a click listener to the card. The observed text
 * field is registered again on each pass, so its later changes come back through onFieldChange.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.ui.interactions.viewmodels.InterestItemViewModel;

public class InterestItemBindingImpl extends InterestItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long dirtyFlags;
    // Reused click listener, rebound to the current view model.
    private InterestItemBindingImpl.OnClickListenerImpl clickHandler;

    public InterestItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects two views, the card at index 0 and the title at index 1, which the
        // private constructor casts into the base class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private InterestItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (TextView) bindings[1]
                , (CardView) bindings[0]
        );
        // invalidateAll below replaces this with 4, so the first pass runs as a full rebind.
        dirtyFlags = -1;
        // Clearing the tags removes the markers the binding library used to locate these views.
        this.titleText.setTag(null);
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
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
        // Only variable id 31 is handled; any other id returns false so the caller knows the
        // variable was not taken.
        if (31 == variableId) {
            setViewModel((InterestItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(InterestItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that variable 31 changed, then schedules the rebind that
        // applies the new model.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        // Field id 0 is what the observable reports for a change of its whole value; other ids
        // leave the flags alone and return false, so no rebind is requested.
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
        String viewModelTitleGet = null;
        InterestItemBindingImpl.OnClickListenerImpl viewModelClickHandler0 = null;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change that arrives while this
            // pass runs sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        InterestItemViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<String> viewModelTitle = null;
            if (viewModel != null) {
                viewModelTitle = viewModel.getQuickHelloText();
            }
            // Slot 0 now tracks this field; with a null model the null argument drops the listener
            // on any earlier field.
            updateRegistration(0, viewModelTitle);
            if (viewModelTitle != null) {
                viewModelTitleGet = viewModelTitle.get();
            }
            // The listener depends only on the model, so a text change alone (0x1 & 0x6 == 0)
            // leaves the card's listener untouched; a new model or a full rebind binds the shared
            // listener to the current model.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                InterestItemBindingImpl.OnClickListenerImpl viewModelClickHandlerTemp = clickHandler;
                viewModelClickHandler0 = (viewModelClickHandlerTemp == null) ? (clickHandler = new InterestItemBindingImpl.OnClickListenerImpl()) : viewModelClickHandlerTemp;
                viewModelClickHandler0 = viewModelClickHandler0.bind(viewModel);
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // With no model the value stays null, so the card is left with no click listener.
            this.cardView.setOnClickListener(viewModelClickHandler0);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private InterestItemViewModel viewModel;

        /**
         * Returns null for a null model so the result can go straight to setOnClickListener and
         * clear the listener.
         */
        public OnClickListenerImpl bind(InterestItemViewModel value) {
            this.viewModel = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the bound model; executeBindings binds only a non-null
            // model before attaching this listener.
            this.viewModel.send(arg0);
        }
    }
}
