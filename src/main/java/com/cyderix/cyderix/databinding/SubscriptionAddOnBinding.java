/*
 * Binds a SubscriptionAddOnViewModel to four text views. Setting the model, invalidating, or a
 * change in one of the model's four observable fields sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears the flags under the lock and re-reads only the
 * fields whose bits are set. It re-registers listeners on those fields and pushes the new strings
 * into the matching text views.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.cardselection.SubscriptionAddOnViewModel;

import me.grantland.widget.AutofitTextView;

public class SubscriptionAddOnBinding extends SubscriptionAddOnBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Lists only views without bound expressions, at slots 5 to 8; slots 1 to 4 hold the four text
     * views whose text is bound.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    /**
     * All bits are set at the start, so every text counts as pending until the first
     * executeBindings clears them.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;

    static {
        viewsWithIds.put(R.id.imageView11, 5);
        viewsWithIds.put(R.id.textViewSubscriptionAddOnFooter, 6);
        viewsWithIds.put(R.id.guideline_horizontal, 7);
        viewsWithIds.put(R.id.bottomContainer, 8);
    }

    public SubscriptionAddOnBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private SubscriptionAddOnBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 4, one slot per observable field registered in executeBindings; the
        // array is read by index, e.g. slot 4 becomes subtitleText and slot 1 becomes priceText.
        super(bindingComponent, root, 4, (TextView) bindings[4], (TextView) bindings[3], (LinearLayout) bindings[8], (Guideline) bindings[7], (TextView) bindings[1], (ImageView) bindings[5], (AutofitTextView) bindings[6], (TextView) bindings[2]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags on the bound views now that they have been mapped into fields.
        this.descriptionText.setTag(null);
        this.priceText.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is in every mask that executeBindings tests, so all four texts are re-read
            // and set again.
            mDirtyFlags = 32;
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
        // 23 is the id this binding uses for its view model, the same id notifyPropertyChanged
        // reports; any other id is rejected with false.
        if (23 == variableId) {
            setViewModel((SubscriptionAddOnViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(SubscriptionAddOnViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 16 is in all four masks, so a new model, or null, makes every field be fetched
            // again and registered anew.
            mDirtyFlags |= 16;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // localFieldId is the slot given to updateRegistration: slot 0 is the title field, 1
            // the subtitle, 2 the price and 3 the description. Returning true signals that a
            // rebind is needed.
            case 0:
                return onChangeViewModelTitle((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModelSubtitle((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelPrice((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelDescription((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        // Only a change reported with field id 0, the id for the whole value, sets the title bit;
        // other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPrice(ObservableField<String> ViewModelPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDescription(ObservableField<String> ViewModelDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String viewModelTitle = null;
        String viewModelSubtitle = null;
        String viewModelPrice = null;
        ObservableField<String> ViewModelTitle = null;
        ObservableField<String> ViewModelSubtitle = null;
        String viewModelDescription = null;
        ObservableField<String> ViewModelPrice = null;
        ObservableField<String> ViewModelDescription = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass uses one model even if setViewModel runs in
        // the meantime.
        SubscriptionAddOnViewModel viewModel = this.viewModel;
        // Bits 0-3 mark the four observed fields, bit 4 the view model, bit 5 a full invalidation.
        if ((dirtyFlags & 63) != 0) {
            // 49 is 32|16|1: a full invalidation, a new model or a title change. With flags of 1,
            // only this block runs; with 16, all four blocks run.
            if ((dirtyFlags & 49) != 0) {
                if (viewModel != null) {
                    ViewModelTitle = viewModel.getUpsellText();
                }
                // Moves listener slot 0 onto the current title field, so later changes to it come
                // back through onFieldChange; with a null model, null is passed.
                updateRegistration(0, ViewModelTitle);
                if (ViewModelTitle != null) {
                    viewModelTitle = ViewModelTitle.get();
                }
            }
            if ((dirtyFlags & 50) != 0) {
                if (viewModel != null) {
                    ViewModelSubtitle = viewModel.getGuaranteeText();
                }
                updateRegistration(1, ViewModelSubtitle);
                if (ViewModelSubtitle != null) {
                    viewModelSubtitle = ViewModelSubtitle.get();
                }
            }
            if ((dirtyFlags & 52) != 0) {
                if (viewModel != null) {
                    ViewModelPrice = viewModel.getCostTotal();
                }
                updateRegistration(2, ViewModelPrice);
                if (ViewModelPrice != null) {
                    viewModelPrice = ViewModelPrice.get();
                }
            }
            if ((dirtyFlags & 56) != 0) {
                if (viewModel != null) {
                    ViewModelDescription = viewModel.getTerms();
                }
                updateRegistration(3, ViewModelDescription);
                if (ViewModelDescription != null) {
                    viewModelDescription = ViewModelDescription.get();
                }
            }
        }
        // Views are set only after all values are read, using the same masks; a null model or
        // field leaves the value null, and null is what is passed to the text view.
        if ((dirtyFlags & 56) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, viewModelDescription);
        }
        if ((dirtyFlags & 52) != 0) {
            TextViewBindingAdapter.setText(this.priceText, viewModelPrice);
        }
        if ((dirtyFlags & 50) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitle);
        }
        if ((dirtyFlags & 49) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
    }
}
