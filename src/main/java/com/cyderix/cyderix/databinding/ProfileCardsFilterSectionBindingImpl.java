/*
 * Binds a FilterItemViewModel2 to a filter row. Each of three observable fields of the model owns
 * one dirty bit, set through onFieldChange, and executeBindings reads and applies again only those
 * whose own bit, the new-model bit or the full-rebind bit is set. The card and the filter icon
 * share this class as click handler, and onViewClicked sends each click to the current model.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.adapters.SearchFiltersAdapter.FilterItemViewModel2;

public class ProfileCardsFilterSectionBindingImpl extends ListItemProfileCardsFilterItemBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // One bit per observable field, plus 0x8 for the view model and 0x10 for a full rebind.
    private long dirtyFlags;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    private final ConstraintLayout cardLayout;

    public ProfileCardsFilterSectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects four views: the card at 0, the selection icon at 1, the label at 2
        // and the filter icon at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ProfileCardsFilterSectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one registration slot each for the title, check icon and visibility
        // observables.
        super(bindingComponent, root, 3
                , (ImageView) bindings[3]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        dirtyFlags = -1;
        this.filterIcon.setTag(null);
        this.selectionIcon.setTag(null);
        this.cardLayout = (ConstraintLayout) bindings[0];
        this.cardLayout.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        // Source id 1 goes to the card and id 2 to the filter icon, as executeBindings attaches
        // them.
        firstClickListener = new ClickListener(this, 1);
        secondClickListener = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is 0x10, the full-rebind bit, which is part of every mask executeBindings checks.
            dirtyFlags = 16;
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
        // Only variable id 31 is taken; any other id returns false.
        if (31 == variableId) {
            setViewModel((FilterItemViewModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(FilterItemViewModel2 ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x8 is in the masks 0x19, 0x1a and 0x1c, so a new model reads all three fields again
            // but leaves the listeners unchanged.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n maps to bit 1 << n: title 0x1, check icon 0x2, visibility 0x4.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelLabel((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelField1((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelField2((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelLabel(ObservableField<String> ViewModelLabel, int fieldId) {
        // Only field id 0, a change of the whole value, marks the row dirty; the other two
        // handlers follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField1(ObservableInt ViewModelF1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelField2(ObservableInt ViewModelF2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String viewModelLabelGet = null;
        int viewModelF1Get = 0;
        int viewModelF2Get = 0;
        synchronized (this) {
            // Copying and clearing under the lock keeps changes that arrive mid-pass for the next
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FilterItemViewModel2 viewModel = this.viewModel;
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is the title bit 0x1 plus 0x8 and 0x10; a check-icon change alone (0x2) skips
            // this block and also the label setter, which uses the same mask.
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableField<String> viewModelLabel = null;
                if (viewModel != null) {
                    viewModelLabel = viewModel.getTitle();
                }
                // Moves slot 0's listener to the current model's title field, and a null model
                // drops it.
                updateRegistration(0, viewModelLabel);
                if (viewModelLabel != null) {
                    viewModelLabelGet = viewModelLabel.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableInt viewModelF1 = null;
                if (viewModel != null) {
                    viewModelF1 = viewModel.getCheckIcon();
                }
                updateRegistration(1, viewModelF1);
                if (viewModelF1 != null) {
                    viewModelF1Get = viewModelF1.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableInt viewModelF2 = null;
                if (viewModel != null) {
                    viewModelF2 = viewModel.getVisibility();
                }
                updateRegistration(2, viewModelF2);
                if (viewModelF2 != null) {
                    viewModelF2Get = viewModelF2.get();
                }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listeners read this.viewModel only at click time, so they are attached once, on
            // a full rebind.
            this.filterIcon.setOnClickListener(secondClickListener);
            this.cardLayout.setOnClickListener(firstClickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // With no model the value stays 0, which is View.VISIBLE.
            this.filterIcon.setVisibility(viewModelF2Get);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The selection icon takes the drawable resource; 0 clears the icon a reused row showed.
            this.selectionIcon.setImageResource(viewModelF1Get);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, viewModelLabelGet);
        }
    }

    @Override
    public final void onViewClicked(int mSourceId, View callbackVar0) {
        // mSourceId is the id given to ClickListener in the constructor; a click with no model set
        // does nothing.
        boolean viewModelVar0Null = false;
        FilterItemViewModel2 viewModel;
        switch (mSourceId) {
            case 1: {
                viewModel = this.viewModel;
                viewModelVar0Null = (viewModel != null ? true : false);
                if (viewModelVar0Null) {
                    viewModel.onClick();
                }
                break;
            }
            case 2: {
                viewModel = this.viewModel;
                viewModelVar0Null = (viewModel != null ? true : false);
                if (viewModelVar0Null) {
                    // Filter icon clicks land here, and card clicks call onClick.
                    viewModel.onFilterIconClick();
                }
                break;
            }
        }
    }
}
