/*
 * Keeps a profile-details screen in step with a PagerProfileSummaryViewModel. Fourteen observable
 * fields on the model drive the text, visibility, photo, animation or height of one or two views
 * each. setViewModel or a change to an observable sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits, rereads only the marked fields, registers
 * listeners on them again and pushes the values to the views. Clicks on the image whose visibility
 * follows verifiedVisibility come back through onViewClicked and go to the model's onPhotoClick.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfileSummaryViewModel;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.cyderix.cyderix.ui.widgets.ProfileImageView;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;

/**
 * Builds on ViewProfileStoriesBinding, which declares the view fields and the viewModel field used
 * here. Implementing ClickHandler lets the shared ClickListener call back into onViewClicked.
 */
public class ProfileDetailsBinding extends ViewProfileStoriesBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Layout ids found by id rather than by the layout's binding tags. They map the four margin
     * guidelines to slots 14 to 17 and the interactions view to slot 18 of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.guideline_topMargin, 14);
        sViewsWithIds.put(R.id.guideline_bottomMargin, 15);
        sViewsWithIds.put(R.id.guideline_leftMargin, 16);
        sViewsWithIds.put(R.id.guideline_rightMargin, 17);
        sViewsWithIds.put(R.id.view_profile_interactions, 18);
    }
    /**
     * One bit for each reason to rebind. Bits 0x1 to 0x2000 stand for observable slots 0 to 13
     * (slot n is bit 1 << n), 0x4000 for a new view model and 0x8000 for a full invalidate. The
     * field starts at -1 with all bits set, until the constructor's invalidateAll replaces it with
     * 0x8000.
     */
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout constraintRoot;
    /**
     * Kept as a field so that executeBindings can set its visibility from contentVisibility.
     */
    private final ScrollView scrollRoot;
    // listeners
    private final View.OnClickListener clickListener;

    /**
     * Asks mapBindings for 19 view slots from the inflated tree. Slots 14 to 18 come through
     * sViewsWithIds; the rest are found by the layout's binding tags, which is why the constructor
     * clears those tags afterwards.
     */
    public ProfileDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * Hands the superclass 14 as the observable-slot count, which matches cases 0 to 13 in
     * onFieldChange. The casts follow the order of the superclass parameters, not the slot
     * numbers, so slot 15 is passed before slot 14.
     */
    private ProfileDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 14
            , (Guideline) bindings[15]
            , (Guideline) bindings[16]
            , (Guideline) bindings[17]
            , (Guideline) bindings[14]
            , (ImageView) bindings[3]
            , (ProfileImageView) bindings[2]
            , (LottieAnimationView) bindings[13]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (View) bindings[12]
            , (ProfileInteractionsView) bindings[18]
            );
        // Clears the tag on each view that was located by tag, so once mapping is done these views
        // no longer carry the binding markers.
        this.imageView.setTag(null);
        this.profileImage.setTag(null);
        this.constraintRoot = (ConstraintLayout) bindings[0];
        this.constraintRoot.setTag(null);
        this.scrollRoot = (ScrollView) bindings[1];
        this.scrollRoot.setTag(null);
        this.lottieView.setTag(null);
        this.idealDateTextView.setTag(null);
        this.idealDateLabel.setTag(null);
        this.perfectMatchTextView.setTag(null);
        this.perfectMatchLabel.setTag(null);
        this.storyTextView.setTag(null);
        this.storyLabel.setTag(null);
        this.subtitleView.setTag(null);
        this.aboutTextView.setTag(null);
        this.messageBoxView.setTag(null);
        // Tags the root with this binding. This is how the library later finds the existing
        // binding for the same root view.
        setRootTag(root);
        // listeners
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Replaces every pending bit with 0x8000. Every mask in executeBindings includes this bit, so
     * the next pass rereads all model fields and also attaches the click listener and the fixed
     * image settings again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set, from a setter, a field change or invalidateAll, until
     * executeBindings clears the flags.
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
     * Accepts only variable id 9 and casts the value to PagerProfileSummaryViewModel, so an object
     * of another type under that id throws ClassCastException. Any other id returns false and
     * changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setViewModel((PagerProfileSummaryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    /**
     * Sets bit 0x4000 rather than 0x8000. The next pass therefore rereads every model field and
     * moves the listener registrations to the new model, but it does not attach the click listener
     * or the fixed image settings again. notifyPropertyChanged(9) tells observers of this binding
     * that the variable changed.
     */
    @Override
    public void setViewModel(PagerProfileSummaryViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * Called when an observable registered through updateRegistration changes. localFieldId is the
     * slot given at registration, from 0 to 13, and it picks the handler that sets that slot's
     * bit. Returning true lets ViewDataBinding schedule a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIntFieldOne((ObservableInt) object, fieldId);
            case 1 :
                return onChangeIntFieldTwo((ObservableInt) object, fieldId);
            case 2 :
                return onChangeStringFieldOne((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeFloatField((ObservableFloat) object, fieldId);
            case 4 :
                return onChangeIntFieldThree((ObservableInt) object, fieldId);
            case 5 :
                return onChangeStringFieldTwo((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeIntFieldFour((ObservableInt) object, fieldId);
            case 7 :
                return onChangeIntFieldFive((ObservableInt) object, fieldId);
            case 8 :
                return onChangeIntFieldSix((ObservableInt) object, fieldId);
            case 9 :
                return onChangeStringFieldThree((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeStringFieldFour((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeStringFieldFive((ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeStringFieldSix((ObservableField<String>) object, fieldId);
            case 13 :
                return onChangeBooleanField((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to property id 0, which ObservableInt, ObservableFloat,
     * ObservableBoolean and ObservableField send when their value is set. For example, a change to
     * idealDateVisibility in slot 0 sets bit 0x1.
     */
    private boolean onChangeIntFieldOne(ObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntFieldTwo(ObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStringFieldOne(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 holds messageBoxHeight. A change sets 0x8, which executeBindings tests with mask
     * 0xc008 before it resizes messageBoxView.
     */
    private boolean onChangeFloatField(ObservableFloat field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntFieldThree(ObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStringFieldTwo(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntFieldFour(ObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntFieldFive(ObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntFieldSix(ObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 holds guid. Its bit 0x200 leads, through mask 0xc200, to the profile photo being set
     * again from the new guid value.
     */
    private boolean onChangeStringFieldThree(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStringFieldFour(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStringFieldFive(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStringFieldSix(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 holds loading and sets 0x2000. Mask 0xe000, which is 0x8000 | 0x4000 | 0x2000, then
     * drives the animation state in executeBindings.
     */
    private boolean onChangeBooleanField(ObservableBoolean field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes in two stages. First it reads each marked observable from the model
     * and registers it again in its slot. Then it writes the values it read to the views, under
     * the same masks. Each mask is 0xc000 plus one slot bit, so a field is reread when the model
     * is replaced, on a full invalidate, or when that field itself changed.
     */
    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock. A change that arrives while the views are
        // being updated therefore sets a fresh bit and leads to another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        int idealDateVisibilityValue = 0;
        int verifiedVisibilityValue = 0;
        String perfectMatchTextValue = null;
        String guidValue = null;
        float messageBoxHeightValue = 0;
        String idealDateTextValue = null;
        int perfectMatchVisibilityValue = 0;
        int contentVisibilityValue = 0;
        boolean loadingValue = false;
        String aboutTextValue = null;
        String storyTextValue = null;
        String subtitleValue = null;
        int placeholderVisibilityValue = 0;
        int storyVisibilityValue = 0;

        // runtime references
        ObservableInt idealDateVisibility = null;
        // Read once into a local, so one pass works against a single model even if setViewModel
        // runs in the meantime. When the model is null every value keeps its default: visibility 0
        // (View.VISIBLE), text null, loading false and height 0.
        PagerProfileSummaryViewModel viewModel = this.viewModel;
        ObservableInt verifiedVisibility = null;
        ObservableField<String> perfectMatchText = null;
        ObservableFloat messageBoxHeight = null;
        ObservableInt placeholderVisibility = null;
        ObservableField<String> idealDateText = null;
        ObservableInt perfectMatchVisibility = null;
        ObservableInt storyVisibility = null;
        ObservableInt contentVisibility = null;
        ObservableField<String> guid = null;
        ObservableField<String> subtitle = null;
        ObservableField<String> aboutText = null;
        ObservableField<String> storyText = null;
        ObservableBoolean loading = null;

        // 0xffff covers all sixteen bits in use. When no bit is set, nothing is read and no view
        // is touched.
        if ((dirtyFlags & 0xffffL) != 0) {


            // Example: if only idealDateVisibility changed, dirtyFlags is 0x1. Then 0x1 & 0xc001
            // is nonzero and this block runs, while 0x1 & 0xc002 is zero and verifiedVisibility is
            // left as it was.
            if ((dirtyFlags & 0xc001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.idealDateVisibility
                        idealDateVisibility = viewModel.idealDateVisibility;
                    }
                    // Registers even when the field is null. Passing null drops a listener left
                    // over from an earlier model, so the old model's observables stop marking this
                    // binding dirty.
                    updateRegistration(0, idealDateVisibility);


                    if (idealDateVisibility != null) {
                        // read viewModel.idealDateVisibility.get()
                        idealDateVisibilityValue = idealDateVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.verifiedVisibility
                        verifiedVisibility = viewModel.verifiedVisibility;
                    }
                    updateRegistration(1, verifiedVisibility);


                    if (verifiedVisibility != null) {
                        // read viewModel.verifiedVisibility.get()
                        verifiedVisibilityValue = verifiedVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.perfectMatchText
                        perfectMatchText = viewModel.perfectMatchText;
                    }
                    updateRegistration(2, perfectMatchText);


                    if (perfectMatchText != null) {
                        // read viewModel.perfectMatchText.get()
                        perfectMatchTextValue = perfectMatchText.get();
                    }
            }
            if ((dirtyFlags & 0xc008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messageBoxHeight
                        messageBoxHeight = viewModel.messageBoxHeight;
                    }
                    updateRegistration(3, messageBoxHeight);


                    if (messageBoxHeight != null) {
                        // read viewModel.messageBoxHeight.get()
                        messageBoxHeightValue = messageBoxHeight.get();
                    }
            }
            if ((dirtyFlags & 0xc010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.placeholderVisibility
                        placeholderVisibility = viewModel.placeholderVisibility;
                    }
                    updateRegistration(4, placeholderVisibility);


                    if (placeholderVisibility != null) {
                        // read viewModel.placeholderVisibility.get()
                        placeholderVisibilityValue = placeholderVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.idealDateText
                        idealDateText = viewModel.idealDateText;
                    }
                    updateRegistration(5, idealDateText);


                    if (idealDateText != null) {
                        // read viewModel.idealDateText.get()
                        idealDateTextValue = idealDateText.get();
                    }
            }
            if ((dirtyFlags & 0xc040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.perfectMatchVisibility
                        perfectMatchVisibility = viewModel.perfectMatchVisibility;
                    }
                    updateRegistration(6, perfectMatchVisibility);


                    if (perfectMatchVisibility != null) {
                        // read viewModel.perfectMatchVisibility.get()
                        perfectMatchVisibilityValue = perfectMatchVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.storyVisibility
                        storyVisibility = viewModel.storyVisibility;
                    }
                    updateRegistration(7, storyVisibility);


                    if (storyVisibility != null) {
                        // read viewModel.storyVisibility.get()
                        storyVisibilityValue = storyVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.contentVisibility
                        contentVisibility = viewModel.contentVisibility;
                    }
                    updateRegistration(8, contentVisibility);


                    if (contentVisibility != null) {
                        // read viewModel.contentVisibility.get()
                        contentVisibilityValue = contentVisibility.get();
                    }
            }
            if ((dirtyFlags & 0xc200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.guid
                        guid = viewModel.guid;
                    }
                    updateRegistration(9, guid);


                    if (guid != null) {
                        // read viewModel.guid.get()
                        guidValue = guid.get();
                    }
            }
            if ((dirtyFlags & 0xc400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subtitle
                        subtitle = viewModel.subtitle;
                    }
                    updateRegistration(10, subtitle);


                    if (subtitle != null) {
                        // read viewModel.subtitle.get()
                        subtitleValue = subtitle.get();
                    }
            }
            if ((dirtyFlags & 0xc800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.aboutText
                        aboutText = viewModel.aboutText;
                    }
                    updateRegistration(11, aboutText);


                    if (aboutText != null) {
                        // read viewModel.aboutText.get()
                        aboutTextValue = aboutText.get();
                    }
            }
            // Mask 0xd000 is 0x8000 | 0x4000 | 0x1000, where 0x1000 is the bit of storyText in
            // slot 12.
            if ((dirtyFlags & 0xd000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.storyText
                        storyText = viewModel.storyText;
                    }
                    updateRegistration(12, storyText);


                    if (storyText != null) {
                        // read viewModel.storyText.get()
                        storyTextValue = storyText.get();
                    }
            }
            // Mask 0xe000 adds the bit 0x2000 of loading in slot 13 to the model and
            // full-invalidate bits.
            if ((dirtyFlags & 0xe000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        loading = viewModel.loading;
                    }
                    updateRegistration(13, loading);


                    if (loading != null) {
                        // read viewModel.loading.get()
                        loadingValue = loading.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8000L) != 0) {

            // Runs only when 0x8000 is set, as after the constructor's invalidateAll. The click
            // listener, the elliptical shape and the forced square do not depend on the model, so
            // a new model alone leaves them in place.
            this.imageView.setOnClickListener(clickListener);
            BindingAdapters.setProfileElliptical(this.profileImage, true);
            BindingAdapters.setForceSquare((ZBetterImageView) this.profileImage, true);
        }
        // The image's visibility takes the raw int from verifiedVisibility, so the model must hold
        // View.VISIBLE, View.INVISIBLE or View.GONE there.
        if ((dirtyFlags & 0xc002L) != 0) {

            this.imageView.setVisibility(verifiedVisibilityValue);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            // The photo is chosen from the guid string alone, and the PhotoSet argument is always
            // null here. A null model or a null guid passes a null string.
            BindingAdapters.setProfilePhoto(this.profileImage, guidValue, (PhotoSet) null);
        }
        if ((dirtyFlags & 0xc100L) != 0) {

            // contentVisibility shows or hides the whole scroll area. placeholderVisibility below
            // does the same for the animation view, and the two values are set independently of
            // each other.
            this.scrollRoot.setVisibility(contentVisibilityValue);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            this.lottieView.setVisibility(placeholderVisibilityValue);
        }
        // Starting or stopping the animation follows loading, while the visibility of the same
        // view comes separately from placeholderVisibility.
        if ((dirtyFlags & 0xe000L) != 0) {

            BindingAdapters.setAnimationPlaying(this.lottieView, loadingValue);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            TextViewBindingAdapter.setText(this.idealDateTextView, idealDateTextValue);
        }
        // One visibility value governs both the text view and its label, so the label is shown or
        // hidden together with the text. The perfect-match and story pairs below follow the same
        // pattern.
        if ((dirtyFlags & 0xc001L) != 0) {

            this.idealDateTextView.setVisibility(idealDateVisibilityValue);
            this.idealDateLabel.setVisibility(idealDateVisibilityValue);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            TextViewBindingAdapter.setText(this.perfectMatchTextView, perfectMatchTextValue);
        }
        if ((dirtyFlags & 0xc040L) != 0) {

            this.perfectMatchTextView.setVisibility(perfectMatchVisibilityValue);
            this.perfectMatchLabel.setVisibility(perfectMatchVisibilityValue);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            TextViewBindingAdapter.setText(this.storyTextView, storyTextValue);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            this.storyTextView.setVisibility(storyVisibilityValue);
            this.storyLabel.setVisibility(storyVisibilityValue);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleView, subtitleValue);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            TextViewBindingAdapter.setText(this.aboutTextView, aboutTextValue);
        }
        // The float read from messageBoxHeight is passed straight to setHeight; with no model the
        // value is 0.
        if ((dirtyFlags & 0xc008L) != 0) {

            BindingAdapters.setHeight(this.messageBoxView, messageBoxHeightValue);
        }
    }
    /**
     * Reads the model once and does nothing when it is null, so a click before setViewModel is
     * dropped. Otherwise the clicked view is passed to onPhotoClick.
     */
    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
            // viewModel
            PagerProfileSummaryViewModel viewModel = this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.onPhotoClick(callbackArg_0)
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.onPhotoClick(callbackArg_0);
            }
    }
}
