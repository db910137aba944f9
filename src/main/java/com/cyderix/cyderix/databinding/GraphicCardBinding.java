/*
 * Binds a GraphicCardViewModel to a card layout. Eight observable fields of the model drive the
 * action button's text, text color and background, the image, the title and description text and
 * their color, and the container background. Changes reported by those observables reach
 * onFieldChange, which sets one bit per field in mDirtyFlags, while setViewModel sets bit 8 and
 * invalidateAll sets bit 9. executeBindings then takes and clears those bits under the lock,
 * re-reads only the flagged fields, re-registers listeners on them and pushes the values into the
 * views. Clicks on the action button come back through onViewClicked and go to the current view
 * model.
 */
package com.cyderix.cyderix.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.invisibility.GraphicCardViewModel;
import com.cyderix.cyderix.ui.widgets.ZCardView;

public class GraphicCardBinding extends InvisibilityUpsellListItemBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the two guidelines are looked up by id, into slots 6 and 7 of the bindings array;
        // slots 0 to 5 hold the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_graphic_left_margin, 6);
        sViewsWithIds.put(R.id.guideline_graphic_right_margin, 7);
    }
    /**
     * Root card view, taken from slot 0 of the bindings array.
     */
    private final ZCardView mCardView;
    /**
     * Built once with this binding as handler and source id 1; executeBindings attaches it to
     * buttonAction only when bit 9 is set.
     */
    private final View.OnClickListener mCallback1;
    // bits 0-7: observable fields of the view model, bit 8: view model, bit 9: listeners
    private long mDirtyFlags = -1L;

    public GraphicCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for an 8-slot array, indexes 0 to 7, which the private constructor then
        // casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GraphicCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 passed here is the count of observable fields watched, which matches the eight
        // cases in onFieldChange(int, Object, int).
        super(bindingComponent, root, 8
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // Each bound view's tag is cleared once it has been found, and setRootTag then marks the
        // root with this binding.
        this.buttonAction.setTag(null);
        this.imageUpsell.setTag(null);
        this.mCardView = (ZCardView) bindings[0];
        this.mCardView.setTag(null);
        this.textDescription.setTag(null);
        this.textTitle.setTag(null);
        this.rootContainer.setTag(null);
        setRootTag(root);
        // The callback is built before invalidateAll so the first executeBindings pass, which sees
        // bit 9, has a listener to attach.
        mCallback1 = new com.cyderix.cyderix.binding.callback.ClickListener(this, 1);
        // Schedules the first bind pass only after every view field and the callback are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 9 is set here, but executeBindings() tests 0x3ff and each field test includes 0x300,
                // so one pass still reads every field.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit counts, including the listener bit, so a fresh binding reports
            // unbound changes until executeBindings() has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only variable id 31 is routed to setViewModel, and the cast throws ClassCastException
        // for a non-null value of another type; any other id changes nothing and returns false.
        boolean variableSet = true;
        if (31 == variableId) {
            setViewModel((GraphicCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(GraphicCardViewModel viewModel) {
        // The field is written before the dirty bit is set, so the next pass reads this model; a
        // null model is allowed, and every field then falls back to its 0 or null default.
        this.viewModel = viewModel;
        synchronized(this) {
            // Setting a new view model marks bit 8, which every field test in executeBindings() includes, so all
            // eight fields are read again and listeners move to the new observables.
            mDirtyFlags |= 0x100L;
        }
        // Notifies property callbacks registered on this binding, then requestRebind schedules the
        // pass.
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the index given to updateRegistration(int, Observable) in executeBindings(); an id outside 0 to 7
        // is not dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIcon((androidx.databinding.ObservableField) object, fieldId);
            case 1 :
                return onChangeViewModelCount((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelName((androidx.databinding.ObservableField) object, fieldId);
            case 3 :
                return onChangeViewModelStatus((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelColor((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelTextSize((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField) object, fieldId);
            case 7 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIcon(androidx.databinding.ObservableField<Drawable> viewModelIcon, int fieldId) {
        // Each onChange handler marks its own bit only when fieldId is 0 and returns true so the
        // base class schedules a rebind; any other fieldId marks nothing and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCount(androidx.databinding.ObservableInt viewModelCount, int fieldId) {
        // Bit 1 is the getButtonColor() observable, registered at index 1, whose value becomes the
        // action button's text color.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelName(androidx.databinding.ObservableField<String> viewModelName, int fieldId) {
        // Bit 2 is the getHeadlineText() observable, whose string goes into textTitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatus(androidx.databinding.ObservableInt viewModelStatus, int fieldId) {
        // Bit 3 is the getBackgroundColor() observable, whose int becomes the rootContainer
        // background.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColor(androidx.databinding.ObservableInt viewModelColor, int fieldId) {
        // Bit 4 is the getTextColor() observable, whose int colors both textDescription and
        // textTitle.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTextSize(androidx.databinding.ObservableInt viewModelTextSize, int fieldId) {
        // Bit 5 is the getButtonTextColor() observable, whose int is passed to setBackgroundRes
        // for the action button.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<String> viewModelTitle, int fieldId) {
        // Bit 6 is the getSecondaryText() observable, whose string becomes the action button's
        // text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<String> viewModelSubtitle, int fieldId) {
        // Bit 7 is the getPrimaryText() observable, whose string goes into textDescription.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshotting and zeroing the flags under the lock means a change that arrives while
        // views are being set marks a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals default to 0 or null, and those defaults are what reach the views when the view
        // model or one of its observables is null.
        int viewModelStatusGet = 0;
        androidx.databinding.ObservableField<String> viewModelTitle = null;
        int viewModelColorGet = 0;
        androidx.databinding.ObservableField<String> viewModelSubtitle = null;
        android.graphics.drawable.Drawable viewModelIconGet = null;
        androidx.databinding.ObservableField<Drawable> viewModelIcon = null;
        androidx.databinding.ObservableField<String> viewModelName = null;
        ObservableInt viewModelTextSize = null;
        int viewModelCountGet = 0;
        int viewModelTextSizeGet = 0;
        String viewModelNameGet = null;
        ObservableInt viewModelCount = null;
        androidx.databinding.ObservableInt viewModelStatus = null;
        String viewModelSubtitleGet = null;
        ObservableInt viewModelColor = null;
        GraphicCardViewModel viewModel = this.viewModel;
        String viewModelTitleGet = null;

        // 0x3ff covers bits 0 to 9, and each inner mask is 0x300 plus one field bit, so a field is
        // re-read when its own observable changed, the model was replaced or everything was
        // invalidated; for example, a change to getTextColor() sets 0x10, and only the 0x310
        // blocks run.
        if ((dirtyFlags & 0x3ffL) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                    if (viewModel != null) {
                        viewModelIcon = viewModel.getIcon();
                    }
                    // updateRegistration ties local field 0 to the current observable, moving the
                    // listener off any previous one or dropping it when the value is null, so
                    // later changes arrive in onFieldChange with id 0.
                    updateRegistration(0, viewModelIcon);
                    if (viewModelIcon != null) {
                        viewModelIconGet = viewModelIcon.get();
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                    if (viewModel != null) {
                        viewModelCount = viewModel.getButtonColor();
                    }
                    updateRegistration(1, viewModelCount);
                    if (viewModelCount != null) {
                        viewModelCountGet = viewModelCount.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                    if (viewModel != null) {
                        viewModelName = viewModel.getHeadlineText();
                    }
                    updateRegistration(2, viewModelName);
                    if (viewModelName != null) {
                        viewModelNameGet = viewModelName.get();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                    if (viewModel != null) {
                        viewModelStatus = viewModel.getBackgroundColor();
                    }
                    updateRegistration(3, viewModelStatus);
                    if (viewModelStatus != null) {
                        viewModelStatusGet = viewModelStatus.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                    if (viewModel != null) {
                        viewModelColor = viewModel.getTextColor();
                    }
                    updateRegistration(4, viewModelColor);
                    if (viewModelColor != null) {
                        viewModelColorGet = viewModelColor.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                    if (viewModel != null) {
                        viewModelTextSize = viewModel.getButtonTextColor();
                    }
                    updateRegistration(5, viewModelTextSize);
                    if (viewModelTextSize != null) {
                        viewModelTextSizeGet = viewModelTextSize.get();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                    if (viewModel != null) {
                        viewModelTitle = viewModel.getSecondaryText();
                    }
                    updateRegistration(6, viewModelTitle);
                    if (viewModelTitle != null) {
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {
                    if (viewModel != null) {
                        viewModelSubtitle = viewModel.getPrimaryText();
                    }
                    updateRegistration(7, viewModelSubtitle);
                    if (viewModelSubtitle != null) {
                        viewModelSubtitleGet = viewModelSubtitle.get();
                    }
            }
        }
        // Only bit 9 reattaches the click listener; replacing the view model sets bit 8 alone, and
        // that is enough because onViewClicked reads the current model at click time.
        if ((dirtyFlags & 0x200L) != 0) {
            this.buttonAction.setOnClickListener(mCallback1);
        }
        // Each view update repeats its field's mask, so views whose values did not change are left
        // untouched.
        if ((dirtyFlags & 0x340L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonAction, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            this.buttonAction.setTextColor(viewModelCountGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setBackgroundRes(this.buttonAction, viewModelTextSizeGet);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setImageDrawableSafe(this.imageUpsell, viewModelIconGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDescription, viewModelSubtitleGet);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // One color feeds both the description text and the title text.
            this.textDescription.setTextColor(viewModelColorGet);
            this.textTitle.setTextColor(viewModelColorGet);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, viewModelNameGet);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // The int from getBackgroundColor() is wrapped in a drawable by convertColorToDrawable
            // before it is set as the container background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rootContainer, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelStatusGet));
        }
    }

    @Override
    public final void onViewClicked(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not checked because mCallback1 is the only callback; the click is dropped
        // when no view model is set, otherwise the clicked view is passed to onActionClicked.
        GraphicCardViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onActionClicked(callbackArg_0);
        }
    }
}
