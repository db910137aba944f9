/*
 * Binds a consent screen layout to a GdprConsentViewModel. On each rebind it reads eleven
 * observable fields from the view model into labels, two checkboxes, error texts, visibilities and
 * a call-to-action background color, and it wires four views to three click handlers. Changes are
 * tracked in one dirty-bit word, mDirtyFlags: each observable field owns one bit, setting the view
 * model owns 0x800, and a full invalidation owns 0x1000. Field callbacks and setViewModel only set
 * bits and request a rebind; executeBindings later takes and clears the bits and updates just the
 * views whose bits are set. Two inverse listeners carry checkbox taps back into the view model's
 * checked fields.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.onboarding.GdprConsentViewModel;

/**
 * The view references are handed to the GdprComplianceBinding constructor. This subclass owns the
 * dirty flags, the field registrations and the binding logic.
 */
public class OptionsContentBinding extends GdprComplianceBinding {
    /**
     * Null because this layout has no included layouts to bind.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids without binding tags to their slots 11–16 of the bindings array; slots 0–10
     * hold the tagged views.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_left, 11);
        sViewsWithIds.put(R.id.guideline_right, 12);
        sViewsWithIds.put(R.id.guideline_button_bottom, 13);
        sViewsWithIds.put(R.id.view_header_background, 14);
        sViewsWithIds.put(R.id.text_header, 15);
        sViewsWithIds.put(R.id.view_cta_background, 16);
    }

    /**
     * Root view taken from slot 0. It is kept here only so its binding tag can be cleared.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Listener stubs are created on the first rebind that has a view model, then reused and
     * re-pointed at the current model on later rebinds.
     */
    private OnClickListenerImpl viewModelActionClickListener;
    private OnClickListenerImpl2 viewModelBackClickListener;
    private OnClickListenerImpl1 viewModelToggleClickListener;
    /**
     * Inverse half of the two-way binding for firstCheckBox: when the box's checked state changes,
     * the new state is copied into viewModel.getBottomChecked().
     */
    private InverseBindingListener firstCheckListener = new InverseBindingListener() {
        // Setting the field fires onChangeFirstChecked, which marks bit 0x40 and rebinds
        // firstCheckBox with the value it already shows. CompoundButtonBindingAdapter.setChecked
        // skips unchanged values, so this does not loop.
        @Override
        public void onChange() {
            // Inverse of firstCheckBox.isChecked()
            boolean isCheckedFirstCheckBox = firstCheckBox.isChecked();
            // viewModel
            GdprConsentViewModel viewModel = OptionsContentBinding.this.viewModel;
            // viewModel.getBottomChecked()
            ObservableBoolean viewModelBottomCheckedGetJavaLangObjectNull = null;
            // viewModel.getBottomChecked() != null
            boolean viewModelBottomCheckedJavaLangObjectNull = false;

            // With no view model the tap is dropped; the box keeps its state until the next rebind
            // overwrites it.
            if ((viewModel != null) ? true : false) {
                viewModelBottomCheckedGetJavaLangObjectNull = viewModel
                        .getBottomChecked();

                viewModelBottomCheckedJavaLangObjectNull = (viewModelBottomCheckedGetJavaLangObjectNull) != (null);
            }
            if (viewModelBottomCheckedJavaLangObjectNull) {



                // Reached only when both the view model and its bottomChecked field are non-null.
                viewModelBottomCheckedGetJavaLangObjectNull.set(isCheckedFirstCheckBox);
            }
        }
    };
    /**
     * Mirrors firstCheckListener for the other box: secondCheckBox's checked state is written into
     * viewModel.getTopChecked(), which marks bit 0x80.
     */
    private InverseBindingListener secondCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of secondCheckBox.isChecked()
            boolean isCheckedSecondCheckBox = secondCheckBox.isChecked();
            // viewModel
            GdprConsentViewModel viewModel = OptionsContentBinding.this.viewModel;
            // viewModel.getTopChecked()
            ObservableBoolean viewModelTopCheckedGetJavaLangObjectNull = null;
            // viewModel.getTopChecked() != null
            boolean viewModelTopCheckedJavaLangObjectNull = false;

            // Same null guard as the first listener: a missing view model or a missing topChecked
            // field leaves the model untouched.
            if ((viewModel != null) ? true : false) {
                viewModelTopCheckedGetJavaLangObjectNull = viewModel
                        .getTopChecked();

                viewModelTopCheckedJavaLangObjectNull = (viewModelTopCheckedGetJavaLangObjectNull) != (null);
            }
            if (viewModelTopCheckedJavaLangObjectNull) {



                viewModelTopCheckedGetJavaLangObjectNull.set(isCheckedSecondCheckBox);
            }
        }
    };
    /**
     * Bits 0x1–0x400 are the eleven observable fields (local ids 0–10), 0x800 is the view model,
     * and 0x1000 is a full invalidation. Starting at -1 means every bit is set until the
     * constructor's invalidateAll replaces it with 0x1000; any nonzero value means a rebind is
     * pending.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings scans the inflated root into a 17-slot array: 11 tagged views plus the 6 ids
     * from sViewsWithIds.
     */
    public OptionsContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each slot to its view type for the base constructor. The 11 passed as localFieldCount
     * matches local field ids 0–10, used by onFieldChange and updateRegistration.
     */
    private OptionsContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
                , (Button) bindings[8]
                , (AppCompatCheckBox) bindings[6]
                , (AppCompatCheckBox) bindings[4]
                , (Guideline) bindings[13]
                , (Guideline) bindings[11]
                , (Guideline) bindings[12]
                , (TextView) bindings[10]
                , (TextView) bindings[15]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[5]
                , (View) bindings[16]
                , (View) bindings[3]
                , (View) bindings[14]
        );
        // Clears the binding tags that mapBindings used to locate these views.
        this.button.setTag(null);
        this.firstCheckBox.setTag(null);
        this.secondCheckBox.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondLabel.setTag(null);
        this.backButton.setTag(null);
        this.actionButton.setTag(null);
        this.secondActionButton.setTag(null);
        this.thirdLabelText.setTag(null);
        this.fifthLabelText.setTag(null);
        this.ctaBackground.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // Guarantees that the first executeBindings sees bit 0x1000 and binds every view and
        // listener.
        invalidateAll();
    }
    /**
     * Assigns rather than ORs 0x1000. Every section mask in executeBindings includes 0x1000, so a
     * full pass rereads all fields and also attaches the checkbox listeners, which no other bit
     * triggers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }
    /**
     * True while any dirty bit is set, including bits added after executeBindings took its
     * snapshot.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Only variable id 7 is accepted, the same id that setViewModel announces. Any other id
     * returns false and the value is ignored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((GdprConsentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    /**
     * Stores the model, then sets 0x800, which every section mask includes, so the next pass
     * re-registers all eleven fields on the new model and rebuilds the click listeners. A null
     * model clears the labels and listeners on that pass.
     */
    @Override
    public void setViewModel(GdprConsentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * localFieldId is the slot passed to updateRegistration in executeBindings, so each case's
     * cast matches the field type registered in that slot. Only fieldId 0 is treated as a change;
     * every handler returns false for other ids.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstLabel((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeSecondLabel((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeHighlight((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeThirdLabel((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeFourthLabel((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeFifthLabel((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeFirstChecked((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeSecondChecked((ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeFirstVisibility((ObservableInt) object, fieldId);
            case 9 :
                return onChangeSecondVisibility((ObservableInt) object, fieldId);
            case 10 :
                return onChangeThirdVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Example: getTopCheckboxText().set(...) arrives as local id 0 and sets 0x1. In the next pass,
     * 0x1 & 0x1801 is nonzero, so the text is reread and applied to secondCheckBox.
     */
    private boolean onChangeFirstLabel(ObservableField<String> FirstLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondLabel(ObservableField<String> SecondLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 tracks getSubmitEnabled, which picks the ctaBackground color.
     */
    private boolean onChangeHighlight(ObservableBoolean Highlight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThirdLabel(ObservableField<String> ThirdLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFourthLabel(ObservableField<String> FourthLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFifthLabel(ObservableField<String> FifthLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 comes from getBottomChecked (local id 6) and drives firstCheckBox.
     */
    private boolean onChangeFirstChecked(ObservableBoolean FirstChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 comes from getTopChecked (local id 7) and drives secondCheckBox.
     */
    private boolean onChangeSecondChecked(ObservableBoolean SecondChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bits 0x100, 0x200 and 0x400 carry the three visibility fields, for fifthLabelText,
     * thirdLabelText and backButton respectively.
     */
    private boolean onChangeFirstVisibility(ObservableInt FirstVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondVisibility(ObservableInt SecondVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThirdVisibility(ObservableInt ThirdVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and clears the flags under the lock, so any change arriving mid-pass sets fresh bits
     * for another pass instead of being lost. Reads happen first, then view updates, each guarded
     * by its own mask.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once into a local, so the whole pass works against a single view model
        // even if setViewModel runs concurrently.
        GdprConsentViewModel viewModel = this.viewModel;
        // These defaults apply whenever the view model or a field is null: empty text, unchecked,
        // and visibility 0, which equals View.VISIBLE.
        View.OnClickListener viewModelActionClickAndroidViewViewOnClickListener = null;
        View.OnClickListener viewModelBackClickAndroidViewViewOnClickListener = null;
        View.OnClickListener viewModelToggleClickAndroidViewViewOnClickListener = null;
        String firstLabel = null;
        String secondLabelValue = null;
        String thirdLabel = null;
        String fourthLabel = null;
        String fifthLabel = null;
        boolean firstCheckedGet = false;
        boolean secondCheckedGet = false;
        int highlightColor = 0;
        int firstVisibilityGet = 0;
        int secondVisibilityGet = 0;
        int thirdVisibilityGet = 0;

        // 0x1fff covers all thirteen bits; with none set, only the view-update section runs, and
        // it finds nothing to do.
        if ((dirtyFlags & 0x1fffL) != 0) {
            // Listeners are built only for a non-null model. Otherwise the locals stay null and
            // the update at 0x1800 removes the click listeners from the views.
            if ((dirtyFlags & 0x1800L) != 0 && viewModel != null) {
                // read viewModel::action
                viewModelActionClickAndroidViewViewOnClickListener = (((viewModelActionClickListener == null) ? (viewModelActionClickListener = (new OnClickListenerImpl())) : viewModelActionClickListener).setViewModel(viewModel));
                // read viewModel::back
                viewModelBackClickAndroidViewViewOnClickListener = (((viewModelBackClickListener == null) ? (viewModelBackClickListener = (new OnClickListenerImpl2())) : viewModelBackClickListener).setViewModel(viewModel));
                // read viewModel::toggle
                viewModelToggleClickAndroidViewViewOnClickListener = (((viewModelToggleClickListener == null) ? (viewModelToggleClickListener = (new OnClickListenerImpl1())) : viewModelToggleClickListener).setViewModel(viewModel));
            }
            // Mask 0x1801 is this field's bit 0x1 plus the view-model and invalidation bits; each
            // following section uses its own bit in the same pattern.
            if ((dirtyFlags & 0x1801L) != 0) {
                ObservableField<String> firstLabelField = null;
                if ((viewModel) != null) {
                    // read viewModel.getTopCheckboxText()
                    firstLabelField = viewModel.getTopCheckboxText();
                }
                // Re-points local id 0 at whatever field object the current model returns, so a
                // swapped model's field is observed. Null stops observation for that slot.
                updateRegistration(0, firstLabelField);
                if ((firstLabelField) != null) {
                    // read FirstLabel.get()
                    firstLabel = firstLabelField.get();
                }
            }
            if ((dirtyFlags & 0x1802L) != 0) {
                ObservableField<String> secondLabelField = null;
                if ((viewModel) != null) {
                    // read viewModel.getBodyText()
                    secondLabelField = viewModel.getBodyText();
                }
                updateRegistration(1, secondLabelField);
                if ((secondLabelField) != null) {
                    // read SecondLabel.get()
                    secondLabelValue = secondLabelField.get();
                }
            }
            // submitEnabled true gives R.color.red and false or missing gives R.color.gray, both
            // resolved against ctaBackground's context.
            if ((dirtyFlags & 0x1804L) != 0) {
                ObservableBoolean highlightField = null;
                boolean highlightGet = false;
                if ((viewModel) != null) {
                    // read viewModel.getSubmitEnabled()
                    highlightField = viewModel.getSubmitEnabled();
                }
                updateRegistration(2, highlightField);
                if ((highlightField) != null) {
                    // read Highlight.get()
                    highlightGet = highlightField.get();
                }
                if((dirtyFlags & 0x1804L) != 0) {
                    if(highlightGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read Highlight.get() ? red : gray
                highlightColor = ((highlightGet) ? (getColorFromResource(this.ctaBackground, R.color.red)) : (getColorFromResource(this.ctaBackground, R.color.gray)));
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                ObservableField<String> thirdLabelField = null;
                if ((viewModel) != null) {
                    // read viewModel.getTopError()
                    thirdLabelField = viewModel.getTopError();
                }
                updateRegistration(3, thirdLabelField);
                if ((thirdLabelField) != null) {
                    // read ThirdLabel.get()
                    thirdLabel = thirdLabelField.get();
                }
            }
            if ((dirtyFlags & 0x1810L) != 0) {
                ObservableField<String> fourthLabelField = null;
                if ((viewModel) != null) {
                    // read viewModel.getBottomCheckboxText()
                    fourthLabelField = viewModel.getBottomCheckboxText();
                }
                updateRegistration(4, fourthLabelField);
                if ((fourthLabelField) != null) {
                    // read FourthLabel.get()
                    fourthLabel = fourthLabelField.get();
                }
            }
            if ((dirtyFlags & 0x1820L) != 0) {
                ObservableField<String> fifthLabelField = null;
                if ((viewModel) != null) {
                    // read viewModel.getBottomError()
                    fifthLabelField = viewModel.getBottomError();
                }
                updateRegistration(5, fifthLabelField);
                if ((fifthLabelField) != null) {
                    // read FifthLabel.get()
                    fifthLabel = fifthLabelField.get();
                }
            }
            // Note the crossing: getBottomChecked drives firstCheckBox here, and getTopChecked
            // drives secondCheckBox in the next section.
            if ((dirtyFlags & 0x1840L) != 0) {
                ObservableBoolean firstCheckedField = null;
                if ((viewModel) != null) {
                    // read viewModel.getBottomChecked()
                    firstCheckedField = viewModel.getBottomChecked();
                }
                updateRegistration(6, firstCheckedField);
                if ((firstCheckedField) != null) {
                    // read FirstChecked.get()
                    firstCheckedGet = firstCheckedField.get();
                }
            }
            if ((dirtyFlags & 0x1880L) != 0) {
                ObservableBoolean secondCheckedField = null;
                if ((viewModel) != null) {
                    // read viewModel.getTopChecked()
                    secondCheckedField = viewModel.getTopChecked();
                }
                updateRegistration(7, secondCheckedField);
                if ((secondCheckedField) != null) {
                    // read SecondChecked.get()
                    secondCheckedGet = secondCheckedField.get();
                }
            }
            // getBottomErrorVisibility goes to fifthLabelText, getTopErrorVisibility to
            // thirdLabelText, and getBodyVisibility to backButton. Each value is passed straight
            // to setVisibility, so it must be a View visibility constant.
            if ((dirtyFlags & 0x1900L) != 0) {
                ObservableInt firstVisibilityField = null;
                if ((viewModel) != null) {
                    // read viewModel.getBottomErrorVisibility()
                    firstVisibilityField = viewModel.getBottomErrorVisibility();
                }
                updateRegistration(8, firstVisibilityField);
                if ((firstVisibilityField) != null) {
                    // read FirstVisibility.get()
                    firstVisibilityGet = firstVisibilityField.get();
                }
            }
            if ((dirtyFlags & 0x1a00L) != 0) {
                ObservableInt secondVisibilityField = null;
                if ((viewModel) != null) {
                    // read viewModel.getTopErrorVisibility()
                    secondVisibilityField = viewModel.getTopErrorVisibility();
                }
                updateRegistration(9, secondVisibilityField);
                if ((secondVisibilityField) != null) {
                    // read SecondVisibility.get()
                    secondVisibilityGet = secondVisibilityField.get();
                }
            }
            if ((dirtyFlags & 0x1c00L) != 0) {
                ObservableInt thirdVisibilityField = null;
                if ((viewModel) != null) {
                    // read viewModel.getBodyVisibility()
                    thirdVisibilityField = viewModel.getBodyVisibility();
                }
                updateRegistration(10, thirdVisibilityField);
                if ((thirdVisibilityField) != null) {
                    // read ThirdVisibility.get()
                    thirdVisibilityGet = thirdVisibilityField.get();
                }
            }
        }
        // button gets the submit handler, backButton the terms handler, and actionButton and
        // secondActionButton share the privacy handler.
        if ((dirtyFlags & 0x1800L) != 0) {
            this.button.setOnClickListener(viewModelToggleClickAndroidViewViewOnClickListener);
            this.backButton.setOnClickListener(viewModelBackClickAndroidViewViewOnClickListener);
            this.actionButton.setOnClickListener(viewModelActionClickAndroidViewViewOnClickListener);
            this.secondActionButton.setOnClickListener(viewModelActionClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1840L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, firstCheckedGet);
        }
        if ((dirtyFlags & 0x1810L) != 0) {
            TextViewBindingAdapter.setText(this.firstCheckBox, fourthLabel);
        }
        // Attached only on full invalidation, since the listeners read viewModel when they fire
        // rather than capturing it. The null argument means no plain OnCheckedChangeListener is
        // installed.
        if ((dirtyFlags & 0x1000L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, (CompoundButton.OnCheckedChangeListener)null, firstCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, (CompoundButton.OnCheckedChangeListener)null, secondCheckListener);
        }
        if ((dirtyFlags & 0x1880L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, secondCheckedGet);
        }
        // firstLabel comes from getTopCheckboxText, so it labels secondCheckBox, which also
        // carries the top checked state.
        if ((dirtyFlags & 0x1801L) != 0) {
            TextViewBindingAdapter.setText(this.secondCheckBox, firstLabel);
        }
        if ((dirtyFlags & 0x1802L) != 0) {
            TextViewBindingAdapter.setText(this.secondLabel, secondLabelValue);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {
            this.backButton.setVisibility(thirdVisibilityGet);
        }
        if ((dirtyFlags & 0x1820L) != 0) {
            TextViewBindingAdapter.setText(this.fifthLabelText, fifthLabel);
        }
        if ((dirtyFlags & 0x1900L) != 0) {
            this.fifthLabelText.setVisibility(firstVisibilityGet);
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            TextViewBindingAdapter.setText(this.thirdLabelText, thirdLabel);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {
            this.thirdLabelText.setVisibility(secondVisibilityGet);
        }
        // The resolved color int is wrapped into a drawable and set as the full background of
        // ctaBackground.
        if ((dirtyFlags & 0x1804L) != 0) {
            ViewBindingAdapter.setBackground(this.ctaBackground, Converters.convertColorToDrawable(highlightColor));
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * Holds the model set on the last rebind; the same stub instance is reused across rebinds.
         */
        private GdprConsentViewModel value;
        /**
         * Returns null for a null model, so the caller would install no listener rather than one
         * that cannot forward clicks.
         */
        public OnClickListenerImpl setViewModel(GdprConsentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards clicks from actionButton and secondActionButton to onPrivacyClicked.
            this.value.onPrivacyClicked(arg0); 
        }
    }
    /**
     * Stub used for button; its onClick calls onSubmitClicked on the held model.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private GdprConsentViewModel value;
        public OnClickListenerImpl1 setViewModel(GdprConsentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onSubmitClicked(arg0); 
        }
    }
    /**
     * Stub used for backButton; its onClick calls onTermsClicked on the held model.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private GdprConsentViewModel value;
        public OnClickListenerImpl2 setViewModel(GdprConsentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onTermsClicked(arg0); 
        }
    }
}
