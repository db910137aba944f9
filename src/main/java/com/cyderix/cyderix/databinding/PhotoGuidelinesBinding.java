/*
 * Binds the photo-guidelines layout to a PhotoGuidelinesViewModel, setting the text, visibility,
 * enabled state and click handlers of three ProgressButtons and several TextViews. setViewModel
 * stores the model and marks bit 0x1000; during a bind pass each observable on the model is
 * registered under a local field id from 0 to 11, and when one later reports a change its onChange
 * method sets one dirty bit from 0x1 to 0x800. executeBindings takes and clears the bits under the
 * object lock, reads only the observables whose bit is set, then writes only the matching views.
 * invalidateAll sets 0x2000, which every mask in executeBindings includes, so it forces a full
 * pass.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.BR;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.onboarding.PhotoGuidelinesViewModel;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

/**
 * Dirty bits: 0x1 photoOptionsEnabled, 0x2 headerText, 0x4 firstHint, 0x8 thirdHint, 0x10
 * cameraVisibility, 0x20 guidelinesText, 0x40 secondHint, 0x80 facebookLabel, 0x100
 * facebookVisibility, 0x200 cameraLabel, 0x400 libraryLabel, 0x800 libraryVisibility, 0x1000 model
 * replaced, 0x2000 full invalidate; 0x3fff is their union.
 */
public class PhotoGuidelinesBinding extends ActionButtonsBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsIds = new SparseIntArray();

    static {
        // Only layoutPhotoGuidelines is found by id; it lands in slot 9 and goes to the superclass
        // as the LinearLayout, while slots 0 to 8 come from the views the layout marks for
        // binding.
        sViewsIds.put(R.id.layoutPhotoGuidelines, 9);
    }
    // listeners
    private FirstClickListener aListener;
    /**
     * These stubs, with aListener above, are created on the first pass that has a non-null model
     * and then re-pointed at each new model, so later passes reuse the same four objects.
     */
    private SecondClickListener bListener;
    private ThirdClickListener cListener;
    private FourthClickListener dListener;
    /**
     * Starts with all bits set, so a pending bind is reported even before the constructor's
     * invalidateAll replaces the value with 0x2000; every read and write happens under
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    private final ScrollView mboundView0;
    /**
     * Slot 1 TextView that shows headerText; slot 0, the root ScrollView above, is kept only so
     * its tag can be cleared.
     */
    private final TextView mboundView1;

    public PhotoGuidelinesBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: 0 to 8 from the layout's bound views and 9 from sViewsIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsIds));
    }
    private PhotoGuidelinesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Twelve local field ids, 0 to 11, match the updateRegistration calls in executeBindings;
        // the slots after it are passed by position, so their order has to match the superclass
        // constructor's parameter order.
        super(bindingComponent, root, 12
            , (LinearLayout) bindings[9]
            , (ProgressButton) bindings[6]
            , (ProgressButton) bindings[7]
            , (ProgressButton) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (ScrollView) bindings[0];
        // Each bound view's tag is cleared after mapBindings has used it to find the view, which
        // leaves the tag free afterward.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        this.footerText.setTag(null);
        // Associates this binding with the root view so the library can later find it from that
        // view.
        setRootTag(root);
        // Schedules the first pass; with bit 0x2000 set, every block in executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        // Asks the library to schedule executeBindings; the flags set above decide what that pass
        // does.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the 0x2000 left by invalidateAll before its first
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 31 is the id this binding treats as its view model, the same id setViewModel announces
        // through notifyPropertyChanged; any other id returns false, and a non-null value of
        // another type fails the cast with a ClassCastException.
        if (31 == variableId) {
            setViewModel((PhotoGuidelinesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(PhotoGuidelinesViewModel viewModel) {
        // Null is accepted: the next pass then leaves every read at its default, so text becomes
        // null, visibility 0 (View.VISIBLE), the tertiary button is disabled, and all four click
        // listeners are cleared.
        this.viewModel = viewModel;
        synchronized(this) {
            // OR-ing keeps bits already pending; 0x1000 matches every mask in executeBindings, so
            // the next pass re-reads each observable from the new model and re-registers it.
            mDirtyFlags |= 0x1000L;
        }
        // Tells anyone observing this binding that property 31 changed.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings; returning
        // true makes the library request a rebind, and an unknown id returns false so nothing is
        // scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeEnabledState((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeTitleText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSubtitleText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeButtonText((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeVisibility((ObservableInt) object, fieldId);
            case 5 :
                return onChangeLabelText((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeHintText((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeIconText((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeIconVisibility((ObservableInt) object, fieldId);
            case 9 :
                return onChangeSecondaryText((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeFooterText((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeFooterVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0, registered with viewModel.photoOptionsEnabled; only a BR._all notification, which
     * the observable types send when their value changes, sets bit 0x1, and that bit re-enables or
     * disables tertiaryButton on the next pass.
     */
    private boolean onChangeEnabledState(ObservableBoolean EnabledState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 1, registered with viewModel.headerText; bit 0x2 makes the next pass re-read it and
     * set the text of mboundView1.
     */
    private boolean onChangeTitleText(ObservableField<String> TitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 2, registered with viewModel.firstHint; bit 0x4 updates detailText.
     */
    private boolean onChangeSubtitleText(ObservableField<String> SubtitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 3, registered with viewModel.thirdHint; bit 0x8 updates footerText.
     */
    private boolean onChangeButtonText(ObservableField<String> ButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 4, registered with viewModel.cameraVisibility; bit 0x10 updates secondaryButton's
     * visibility.
     */
    private boolean onChangeVisibility(ObservableInt Visibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 5, registered with viewModel.guidelinesText; bit 0x20 updates subtitleText's text.
     */
    private boolean onChangeLabelText(ObservableField<String> LabelText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 6, registered with viewModel.secondHint; bit 0x40 updates titleText.
     */
    private boolean onChangeHintText(ObservableField<String> HintText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 7, registered with viewModel.facebookLabel; bit 0x80 updates tertiaryButton's text.
     */
    private boolean onChangeIconText(ObservableField<String> IconText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 8, registered with viewModel.facebookVisibility; bit 0x100 updates tertiaryButton's
     * visibility.
     */
    private boolean onChangeIconVisibility(ObservableInt IconVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 9, registered with viewModel.cameraLabel; bit 0x200 updates secondaryButton's text.
     */
    private boolean onChangeSecondaryText(ObservableField<String> SecondaryText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 10, registered with viewModel.libraryLabel; bit 0x400 updates primaryButton's text.
     */
    private boolean onChangeFooterText(ObservableField<String> FooterText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 11, registered with viewModel.libraryVisibility; bit 0x800 updates primaryButton's
     * visibility.
     */
    private boolean onChangeFooterVisibility(ObservableInt FooterVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy, so a setViewModel call during the pass cannot swap the model between
        // reads.
        PhotoGuidelinesViewModel viewModel = this.viewModel;
        // These defaults are what the views receive when the model or an observable is null: null
        // text, visibility 0, enabled false, null listeners.
        ObservableBoolean viewModelPhotoOptionsEnabled = null;
        boolean viewModelPhotoOptionsEnabledGet = false;
        ObservableField<String> viewModelHeaderText = null;
        String viewModelHeaderTextGet = null;
        View.OnClickListener viewModelClickFacebook = null;
        View.OnClickListener viewModelClickCamera = null;
        View.OnClickListener viewModelClickGuidelines = null;
        View.OnClickListener viewModelClickLibrary = null;
        ObservableField<String> viewModelFirstHint = null;
        String viewModelFirstHintGet = null;
        ObservableField<String> viewModelThirdHint = null;
        String viewModelThirdHintGet = null;
        ObservableInt viewModelCameraVisibility = null;
        int viewModelCameraVisibilityGet = 0;
        ObservableField<String> viewModelGuidelinesText = null;
        String viewModelGuidelinesTextGet = null;
        ObservableField<String> viewModelSecondHint = null;
        String viewModelSecondHintGet = null;
        ObservableField<String> viewModelFacebookLabel = null;
        String viewModelFacebookLabelGet = null;
        ObservableInt viewModelFacebookVisibility = null;
        int viewModelFacebookVisibilityGet = 0;
        ObservableField<String> viewModelCameraLabel = null;
        String viewModelCameraLabelGet = null;
        ObservableField<String> viewModelLibraryLabel = null;
        String viewModelLibraryLabelGet = null;
        ObservableInt viewModelLibraryVisibility = null;
        int viewModelLibraryVisibilityGet = 0;

        // Nothing is read unless at least one known bit is set.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // Example: if only photoOptionsEnabled changed, dirtyFlags is 0x1, so 0x1 & 0x3001 is
            // nonzero and this block runs, while every other read block, whose masks share no bit
            // with 0x1, is skipped, and only the setEnabled write at the end runs.
            if ((dirtyFlags & 0x3001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.photoOptionsEnabled
                        viewModelPhotoOptionsEnabled = viewModel.getPhotoOptionsEnabled();
                    }
                    // updateRegistration drops the observable held under field 0 and listens to
                    // this one instead (none when it is null), so after a model swap only the new
                    // model's observable can report changes.
                    updateRegistration(0, viewModelPhotoOptionsEnabled);


                    if (viewModelPhotoOptionsEnabled != null) {
                        // read viewModel.photoOptionsEnabled.get()
                        viewModelPhotoOptionsEnabledGet = viewModelPhotoOptionsEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x3002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.headerText
                        viewModelHeaderText = viewModel.getHeaderText();
                    }
                    updateRegistration(1, viewModelHeaderText);


                    if (viewModelHeaderText != null) {
                        // read viewModel.headerText.get()
                        viewModelHeaderTextGet = viewModelHeaderText.get();
                    }
            }
            // The click handlers depend on the model alone, with no observable, so only the model
            // bit or a full invalidate refreshes them.
            if ((dirtyFlags & 0x3000L) != 0) {

                    // With a null model the four listener locals stay null, and the writes below
                    // clear the views' click listeners.
                    if (viewModel != null) {

                                // read (viewModel::clickFacebook)
                                aListener = (aListener == null) ? new FirstClickListener() : aListener;
                                // setValue points the reused stub at this model and returns the
                                // stub itself, because the model is non-null here.
                                viewModelClickFacebook = aListener.setValue(viewModel);
                                // read (viewModel::clickCamera)
                                bListener = (bListener == null) ? new SecondClickListener() : bListener;
                                viewModelClickCamera = bListener.setValue(viewModel);
                                // read (viewModel::clickGuidelines)
                                cListener = (cListener == null) ? new ThirdClickListener() : cListener;
                                viewModelClickGuidelines = cListener.setValue(viewModel);
                                // read (viewModel::clickLibrary)
                                dListener = (dListener == null) ? new FourthClickListener() : dListener;
                                viewModelClickLibrary = dListener.setValue(viewModel);
                    }
            }
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.firstHint
                        viewModelFirstHint = viewModel.getFirstHint();
                    }
                    updateRegistration(2, viewModelFirstHint);


                    if (viewModelFirstHint != null) {
                        // read viewModel.firstHint.get()
                        viewModelFirstHintGet = viewModelFirstHint.get();
                    }
            }
            if ((dirtyFlags & 0x3008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.thirdHint
                        viewModelThirdHint = viewModel.getThirdHint();
                    }
                    updateRegistration(3, viewModelThirdHint);


                    if (viewModelThirdHint != null) {
                        // read viewModel.thirdHint.get()
                        viewModelThirdHintGet = viewModelThirdHint.get();
                    }
            }
            if ((dirtyFlags & 0x3010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cameraVisibility
                        viewModelCameraVisibility = viewModel.getCameraVisibility();
                    }
                    updateRegistration(4, viewModelCameraVisibility);


                    if (viewModelCameraVisibility != null) {
                        // read viewModel.cameraVisibility.get()
                        viewModelCameraVisibilityGet = viewModelCameraVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x3020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.guidelinesText
                        viewModelGuidelinesText = viewModel.getGuidelinesText();
                    }
                    updateRegistration(5, viewModelGuidelinesText);


                    if (viewModelGuidelinesText != null) {
                        // read viewModel.guidelinesText.get()
                        viewModelGuidelinesTextGet = viewModelGuidelinesText.get();
                    }
            }
            if ((dirtyFlags & 0x3040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.secondHint
                        viewModelSecondHint = viewModel.getSecondHint();
                    }
                    updateRegistration(6, viewModelSecondHint);


                    if (viewModelSecondHint != null) {
                        // read viewModel.secondHint.get()
                        viewModelSecondHintGet = viewModelSecondHint.get();
                    }
            }
            if ((dirtyFlags & 0x3080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.facebookLabel
                        viewModelFacebookLabel = viewModel.getFacebookLabel();
                    }
                    updateRegistration(7, viewModelFacebookLabel);


                    if (viewModelFacebookLabel != null) {
                        // read viewModel.facebookLabel.get()
                        viewModelFacebookLabelGet = viewModelFacebookLabel.get();
                    }
            }
            if ((dirtyFlags & 0x3100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.facebookVisibility
                        viewModelFacebookVisibility = viewModel.getFacebookVisibility();
                    }
                    updateRegistration(8, viewModelFacebookVisibility);


                    if (viewModelFacebookVisibility != null) {
                        // read viewModel.facebookVisibility.get()
                        viewModelFacebookVisibilityGet = viewModelFacebookVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x3200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cameraLabel
                        viewModelCameraLabel = viewModel.getCameraLabel();
                    }
                    updateRegistration(9, viewModelCameraLabel);


                    if (viewModelCameraLabel != null) {
                        // read viewModel.cameraLabel.get()
                        viewModelCameraLabelGet = viewModelCameraLabel.get();
                    }
            }
            if ((dirtyFlags & 0x3400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.libraryLabel
                        viewModelLibraryLabel = viewModel.getLibraryLabel();
                    }
                    updateRegistration(10, viewModelLibraryLabel);


                    if (viewModelLibraryLabel != null) {
                        // read viewModel.libraryLabel.get()
                        viewModelLibraryLabelGet = viewModelLibraryLabel.get();
                    }
            }
            if ((dirtyFlags & 0x3800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.libraryVisibility
                        viewModelLibraryVisibility = viewModel.getLibraryVisibility();
                    }
                    updateRegistration(11, viewModelLibraryVisibility);


                    if (viewModelLibraryVisibility != null) {
                        // read viewModel.libraryVisibility.get()
                        viewModelLibraryVisibilityGet = viewModelLibraryVisibility.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3002L) != 0) {

            // The header TextView shows headerText; null clears the text.
            TextViewBindingAdapter.setText(this.mboundView1, viewModelHeaderTextGet);
        }
        // Four handlers are attached together: primaryButton calls clickLibrary, secondaryButton
        // clickCamera, tertiaryButton clickFacebook, and the subtitle TextView clickGuidelines.
        if ((dirtyFlags & 0x3000L) != 0) {

            this.primaryButton.setOnClickListener(viewModelClickLibrary);
            this.secondaryButton.setOnClickListener(viewModelClickCamera);
            this.tertiaryButton.setOnClickListener(viewModelClickFacebook);
            this.subtitleText.setOnClickListener(viewModelClickGuidelines);
        }
        if ((dirtyFlags & 0x3400L) != 0) {

            // primaryButton takes its label from libraryLabel (bit 0x400) and its visibility from
            // libraryVisibility (bit 0x800), each written only when its own bit or a model bit is
            // set.
            TextViewBindingAdapter.setText(this.primaryButton, viewModelLibraryLabelGet);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            // The int goes straight to setVisibility; when it was not read it is 0, which is
            // View.VISIBLE.
            this.primaryButton.setVisibility(viewModelLibraryVisibilityGet);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            // secondaryButton takes its label from cameraLabel and its visibility from
            // cameraVisibility.
            TextViewBindingAdapter.setText(this.secondaryButton, viewModelCameraLabelGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            this.secondaryButton.setVisibility(viewModelCameraVisibilityGet);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            // tertiaryButton is the only view with a bound enabled state; it stays disabled when
            // the model or photoOptionsEnabled is null.
            this.tertiaryButton.setEnabled(viewModelPhotoOptionsEnabledGet);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            // tertiaryButton's label and visibility come from facebookLabel and
            // facebookVisibility.
            TextViewBindingAdapter.setText(this.tertiaryButton, viewModelFacebookLabelGet);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            this.tertiaryButton.setVisibility(viewModelFacebookVisibilityGet);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            // titleText shows secondHint, not headerText, which goes to mboundView1.
            TextViewBindingAdapter.setText(this.titleText, viewModelSecondHintGet);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            // subtitleText shows guidelinesText and also carries the clickGuidelines handler set
            // above.
            TextViewBindingAdapter.setText(this.subtitleText, viewModelGuidelinesTextGet);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            // detailText shows firstHint and footerText shows thirdHint.
            TextViewBindingAdapter.setText(this.detailText, viewModelFirstHintGet);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            TextViewBindingAdapter.setText(this.footerText, viewModelThirdHintGet);
        }
    }
    // Listener Stub Implementations
    public static class FirstClickListener implements View.OnClickListener {
        /**
         * The model that receives clicks; setValue replaces it on each pass that has a non-null
         * model.
         */
        private PhotoGuidelinesViewModel value;
        /**
         * Returns null for a null model so the caller sets no listener; otherwise it returns this
         * stub, ready to attach.
         */
        public FirstClickListener setValue(PhotoGuidelinesViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to clickFacebook on the current model.
            this.value.clickFacebook(arg0); 
        }
    }
    /**
     * Same pattern as FirstClickListener, forwarding clicks to clickCamera; it is attached to
     * secondaryButton.
     */
    public static class SecondClickListener implements View.OnClickListener {
        private PhotoGuidelinesViewModel value;
        public SecondClickListener setValue(PhotoGuidelinesViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickCamera(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to clickGuidelines; it is attached to subtitleText.
     */
    public static class ThirdClickListener implements View.OnClickListener {
        private PhotoGuidelinesViewModel value;
        public ThirdClickListener setValue(PhotoGuidelinesViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickGuidelines(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to clickLibrary; it is attached to primaryButton.
     */
    public static class FourthClickListener implements View.OnClickListener {
        private PhotoGuidelinesViewModel value;
        public FourthClickListener setValue(PhotoGuidelinesViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickLibrary(arg0); 
        }
    }
}
