/*
 * Binds a carousel card layout to a CarouselCardViewModel. The constructor maps the inflated
 * views, wires six click listeners and marks everything dirty. executeBindings then reads the view
 * model's observable fields and its answer state, and pushes visibility, text, margins, alpha and
 * enabled state onto the views. Each observable is registered under a local slot 0–10, and
 * onFieldChange turns a change on that slot, or on one of seven answerState properties, into a bit
 * in mDirtyFlags, so the next pass recomputes only the views that depend on it. Bit 0x800 marks a
 * new view model and 0x80000 a full rebind; clicks come back through onViewClicked and go to the
 * current view model.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.BR;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.carousel.CardItemState;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;

public class LayoutCarouselPlayContentBindingImpl extends CardStackBinding implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expressions; each id maps to its slot (14–21) in the
     * array filled by mapBindings, while slots 0–13 are found through the binding tags in the
     * layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guideline_card_left, 14);
        sViewsWithIds.put(R.id.guideline_card_right, 15);
        sViewsWithIds.put(R.id.guideline_card_top, 16);
        sViewsWithIds.put(R.id.guideline_card_shading_top, 17);
        sViewsWithIds.put(R.id.guideline_card_shading_bottom, 18);
        sViewsWithIds.put(R.id.cardStack_swipe, 19);
        sViewsWithIds.put(R.id.layout_superlike, 20);
        sViewsWithIds.put(R.id.text_age_title, 21);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ImageView cardImage;
    @NonNull
    private final TextView ageText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mPassCallback;
    @Nullable
    private final android.view.View.OnClickListener mSuperLikeCallback;
    @Nullable
    private final android.view.View.OnClickListener mUndoCallback;
    @Nullable
    private final android.view.View.OnClickListener mRewindCallback;
    @Nullable
    private final android.view.View.OnClickListener mLikeCallback;
    @Nullable
    private final android.view.View.OnClickListener mDislikeCallback;

    public LayoutCarouselPlayContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the size of the bindings array, covering slots 0 to 21, so every index cast below
        // must stay within that range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private LayoutCarouselPlayContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of local observable slots, which must match the ids 0–10 handled in
        // onFieldChange and passed to updateRegistration in executeBindings.
        super(bindingComponent, root, 11
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
                , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
                , (com.cyderix.cyderix.ui.widgets.ZCardStack) bindings[19]
                , (androidx.constraintlayout.widget.Guideline) bindings[14]
                , (androidx.constraintlayout.widget.Guideline) bindings[15]
                , (androidx.constraintlayout.widget.Guideline) bindings[18]
                , (androidx.constraintlayout.widget.Guideline) bindings[17]
                , (androidx.constraintlayout.widget.Guideline) bindings[16]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.FrameLayout) bindings[20]
                , (android.widget.ProgressBar) bindings[12]
                , (android.view.View) bindings[5]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[3]
                );
        // Clears the binding tags that mapBindings used to locate each bound view; the guidelines,
        // swipe stack and other id-only views never carried such a tag.
        this.likeButton.setTag(null);
        this.passButton.setTag(null);
        this.imageLeft.setTag(null);
        this.imageRight.setTag(null);
        this.imageTop.setTag(null);
        this.imageBottom.setTag(null);
        // The root, card image and age text are held in this class rather than the superclass, and
        // are read from slots 0, 1 and 7.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardImage = (android.widget.ImageView) bindings[1];
        this.cardImage.setTag(null);
        this.ageText = (android.widget.TextView) bindings[7];
        this.ageText.setTag(null);
        this.progressBar.setTag(null);
        this.overlayView.setTag(null);
        this.textSubtitle.setTag(null);
        this.textFooter.setTag(null);
        this.textCount.setTag(null);
        setRootTag(root);
        // Each ClickListener carries the source id that onViewClicked switches on; go by the id,
        // not the field name, e.g. mUndoCallback carries 3, which leads to superLike().
        mPassCallback = new ClickListener(this, 5);
        mSuperLikeCallback = new ClickListener(this, 4);
        mUndoCallback = new ClickListener(this, 3);
        mRewindCallback = new ClickListener(this, 2);
        mLikeCallback = new ClickListener(this, 1);
        mDislikeCallback = new ClickListener(this, 6);
        // Starts with a full rebind so that the listeners and all values are applied on the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs: every mask in executeBindings contains 0x80000, so this
            // one bit makes every block run, including the listener block that no other bit
            // triggers.
            mDirtyFlags = 0x80000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags are checked, since the layout includes no child
            // bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 31 is the variable id this binding routes to setViewModel; any other id is left unset
        // and reported with false.
        if (31 == variableId) {
            setViewModel((CarouselCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(@Nullable CarouselCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Every data mask in executeBindings contains 0x800, so a new view model recomputes
            // all values and re-registers every observable, but it does not reapply the click
            // listeners.
            mDirtyFlags |= 0x800L;
        }
        // Notifies observers of the variable change; the rebind request that follows schedules
        // executeBindings.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and the cases
        // must keep that order; e.g. slot 7 holds viewModel.translationY even though its handler
        // is named Alpha.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelPosition((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelCard((CardItemState) object, fieldId);
            case 3 :
                return onChangeViewModelCount((ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeViewModelLimit((ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelMax((ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelAlpha((ObservableFloat) object, fieldId);
            case 8 :
                return onChangeViewModelOffset((ObservableInt) object, fieldId);
            case 9 :
                return onChangeViewModelScale((ObservableFloat) object, fieldId);
            case 10 :
                return onChangeViewModelAge((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        // Each single-value slot sets the bit 1 shifted left by its slot number, from 0x1 for slot
        // 0 up to 0x400 for slot 10, and only for a whole-object change.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPosition(ObservableInt ViewModelPosition, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCard(CardItemState ViewModelCard, int fieldId) {
        // BR._all means the whole answer state changed and sets 0x4, which every answer-state mask
        // includes. A single property id sets only its own bit, so just the matching views update;
        // e.g. id 11 sets 0x1000, which only the top-visibility mask 0x81804 contains.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLimit(ObservableInt ViewModelLimit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMax(ObservableInt ViewModelMax, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAlpha(ObservableFloat ViewModelAlpha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOffset(ObservableInt ViewModelOffset, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelScale(ObservableFloat ViewModelScale, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAge(ObservableInt ViewModelAge, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives mid-pass sets
        // fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CarouselCardViewModel viewModel = this.mViewModel;
        float passButtonMarginValue = 0f;
        int bottomVisibility = 0;
        int leftVisibility = 0;
        int passButtonVisibilityValue = 0;
        int passButtonTint = 0;
        float passButtonAlpha = 0f;
        int likeButtonVisibilityValue = 0;
        String titleText = null;
        int subtitleVisibilityValue = 0;
        String ageValueText = null;
        float overlayMarginValue = 0f;
        boolean buttonsEnabled = false;
        int topVisibility = 0;
        String footerCountText = null;
        String countText = null;
        int rightVisibility = 0;
        int progressVisibilityValue = 0;
        int ageVisibilityValue = 0;

        // 0xfffff covers bits 0–19, which are all the bits that the change handlers, setViewModel
        // and invalidateAll can set.
        if ((dirtyFlags & 0xfffffL) != 0) {

            if ((dirtyFlags & 0x80801L) != 0) {
                ObservableField<String> title = null;
                if (viewModel != null) {
                    // read viewModel.candidateInfo
                    title = viewModel.candidateInfo;
                }
                // updateRegistration moves slot 0's listener to the current object so its later
                // changes reach onFieldChange; passing null drops the old registration when there
                // is no view model.
                updateRegistration(0, title);

                if (title != null) {
                    titleText = title.get();
                }
            }
            if ((dirtyFlags & 0x80802L) != 0) {
                ObservableInt position = null;
                if (viewModel != null) {
                    // read viewModel.loadingVisibility
                    position = viewModel.loadingVisibility;
                }
                updateRegistration(1, position);

                if (position != null) {
                    progressVisibilityValue = position.get();
                }
            }
            // 0xff804 joins the answer-state bit 0x4 with the seven per-property bits
            // 0x1000–0x40000, so any one of them re-reads the card before the narrower checks
            // below.
            if ((dirtyFlags & 0xff804L) != 0) {
                CardItemState card = null;
                if (viewModel != null) {
                    // read viewModel.answerState
                    card = viewModel.getAnswerState();
                }
                updateRegistration(2, card);

                if ((dirtyFlags & 0x90804L) != 0) {
                    // safeUnbox turns a null age into 0, so the footer shows "0" for a missing
                    // card or age and, for example, "27" for an age of 27; property id 38 (bit
                    // 0x10000) drives it.
                    footerCountText = String.valueOf(card != null ? ViewDataBinding.safeUnbox(card.getAge()) : 0);
                }
                long topFlags = dirtyFlags & 0x81804L;
                if (topFlags != 0) {
                    boolean topVisible = false;
                    if (card != null) {
                        topVisible = card.isInterested();
                    }
                    if (topFlags != 0) {
                        if (topVisible) {
                            dirtyFlags |= 0x800000L;
                        }
                        else {
                            dirtyFlags |= 0x400000L;
                        }
                    }
                    // With no card the top group stays GONE; the same value is applied to
                    // imageTop, cardImage and textCount below.
                    topVisibility = topVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                long leftFlags = dirtyFlags & 0x84804L;
                if (leftFlags != 0) {
                    boolean leftVisible = false;
                    if (card != null) {
                        leftVisible = card.shouldHide();
                    }
                    if (leftFlags != 0) {
                        if (leftVisible) {
                            dirtyFlags |= 0x20000000L;
                        }
                        else {
                            dirtyFlags |= 0x10000000L;
                        }
                    }
                    // card.shouldHide() returning true makes imageLeft VISIBLE; false or no card
                    // makes it GONE.
                    leftVisibility = leftVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                long rightFlags = dirtyFlags & 0xc0804L;
                if (rightFlags != 0) {
                    boolean rightVisible = false;
                    if (card != null) {
                        rightVisible = card.isMilitaryVerified();
                    }
                    if (rightFlags != 0) {
                        if (rightVisible) {
                            dirtyFlags |= 0x80000000L;
                        }
                        else {
                            dirtyFlags |= 0x40000000L;
                        }
                    }
                    // card.isMilitaryVerified() drives imageRight through property id 22 (bit
                    // 0x40000); with no card it is GONE.
                    rightVisibility = rightVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                // countText stays null when there is no card, so textCount is cleared.
                if ((dirtyFlags & 0x82804L) != 0 && card != null) {
                    // read viewModel.answerState.likesYouText
                    countText = card.getLikesYouText();
                }
                if ((dirtyFlags & 0x88804L) != 0) {
                    // the buttons stay enabled while there is no card
                    buttonsEnabled = card == null || !card.isBusy();
                }
                long bottomFlags = dirtyFlags & 0xa0804L;
                if (bottomFlags != 0) {
                    boolean bottomVisible = false;
                    if (card != null) {
                        bottomVisible = card.isPhotoVerified();
                    }
                    if (bottomFlags != 0) {
                        if (bottomVisible) {
                            dirtyFlags |= 0x2000000L;
                        }
                        else {
                            dirtyFlags |= 0x1000000L;
                        }
                    }
                    // card.isPhotoVerified() drives imageBottom through property id 12 (bit
                    // 0x20000); with no card it is GONE.
                    bottomVisibility = bottomVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            }
            if ((dirtyFlags & 0x80808L) != 0) {
                ObservableInt passButtonVisibility = null;
                if (viewModel != null) {
                    passButtonVisibility = viewModel.undoVisibility;
                }
                // Slot 3 holds viewModel.undoVisibility, and its int is used directly as
                // passButton's visibility; a missing field gives 0.
                updateRegistration(3, passButtonVisibility);

                if (passButtonVisibility != null) {
                    passButtonVisibilityValue = passButtonVisibility.get();
                }
            }
            long undoFlags = dirtyFlags & 0x80810L;
            if (undoFlags != 0) {
                ObservableBoolean enabled = null;
                if (viewModel != null) {
                    // read viewModel.lastAnswerWasNo
                    enabled = viewModel.lastAnswerWasNo;
                }
                updateRegistration(4, enabled);

                boolean enabledValue = false;
                if (enabled != null) {
                    enabledValue = enabled.get();
                }
                if (undoFlags != 0) {
                    if (enabledValue) {
                        dirtyFlags = dirtyFlags | 0x200000L | 0x8000000L;
                    }
                    else {
                        dirtyFlags = dirtyFlags | 0x100000L | 0x4000000L;
                    }
                }
                // For example, lastAnswerWasNo true gives the undo colour at alpha 1.0, while
                // false gives gray at 0.8; a missing field counts as false.
                passButtonTint = enabledValue ? R.color.material_carousel_undo_color : R.color.material_gray;
                passButtonAlpha = enabledValue ? 1.0f : 0.8f;
            }
            if ((dirtyFlags & 0x80820L) != 0) {
                ObservableInt limit = null;
                if (viewModel != null) {
                    // Slot 5 holds upsellVisibility, which sets textSubtitle's visibility, not its
                    // text.
                    limit = viewModel.upsellVisibility;
                }
                updateRegistration(5, limit);

                if (limit != null) {
                    subtitleVisibilityValue = limit.get();
                }
            }
            if ((dirtyFlags & 0x80840L) != 0) {
                ObservableInt max = null;
                if (viewModel != null) {
                    // Slot 6 holds instantCrushVisibility, which becomes likeButton's visibility.
                    max = viewModel.instantCrushVisibility;
                }
                updateRegistration(6, max);

                if (max != null) {
                    likeButtonVisibilityValue = max.get();
                }
            }
            if ((dirtyFlags & 0x80880L) != 0) {
                ObservableFloat btnAlpha = null;
                if (viewModel != null) {
                    // Slot 7's translationY becomes the overlay view's bottom margin; a missing
                    // field gives 0.
                    btnAlpha = viewModel.translationY;
                }
                updateRegistration(7, btnAlpha);

                if (btnAlpha != null) {
                    overlayMarginValue = btnAlpha.get();
                }
            }
            if ((dirtyFlags & 0x80900L) != 0) {
                ObservableInt offset = null;
                if (viewModel != null) {
                    // Slot 8's superLikeHintVisibility sets the visibility of ageText.
                    offset = viewModel.superLikeHintVisibility;
                }
                updateRegistration(8, offset);

                if (offset != null) {
                    ageVisibilityValue = offset.get();
                }
            }
            if ((dirtyFlags & 0x80a00L) != 0) {
                ObservableFloat btnScale = null;
                if (viewModel != null) {
                    // Slot 9's translationX becomes passButton's end margin; a missing field gives
                    // 0.
                    btnScale = viewModel.translationX;
                }
                updateRegistration(9, btnScale);

                if (btnScale != null) {
                    passButtonMarginValue = btnScale.get();
                }
            }
            if ((dirtyFlags & 0x80c00L) != 0) {
                ObservableInt age = null;
                if (viewModel != null) {
                    // read viewModel.superLikesAvailable
                    age = viewModel.superLikesAvailable;
                }
                updateRegistration(10, age);

                // Without the field the super-like count shows "0".
                ageValueText = String.valueOf(age != null ? age.get() : 0);
            }
        }
        // The listener objects are fixed at construction, so they are set again only on a full
        // rebind.
        if ((dirtyFlags & 0x80000L) != 0) {
            // Routing by source id: likeButton calls superLike, passButton calls rewind, imageLeft
            // calls onBoostIconClicked, imageRight calls onProfileInfoClicked, imageTop calls
            // onSayYesTooltip and imageBottom calls onPhotoVerificationClicked.
            this.likeButton.setOnClickListener(mUndoCallback);
            this.passButton.setOnClickListener(mSuperLikeCallback);
            this.imageLeft.setOnClickListener(mRewindCallback);
            this.imageRight.setOnClickListener(mDislikeCallback);
            this.imageTop.setOnClickListener(mLikeCallback);
            this.imageBottom.setOnClickListener(mPassCallback);
        }
        if ((dirtyFlags & 0x80840L) != 0) {
            this.likeButton.setVisibility(likeButtonVisibilityValue);
        }
        if ((dirtyFlags & 0x88804L) != 0) {
            // Both buttons share one enabled value derived from the answer state's busy property
            // (id 26, bit 0x8000).
            BindingAdapters.setFabEnabled(this.likeButton, buttonsEnabled);
            BindingAdapters.setFabEnabled(this.passButton, buttonsEnabled);
        }
        if ((dirtyFlags & 0x80a00L) != 0) {
            BindingAdapters.setEndMargin(this.passButton, passButtonMarginValue);
        }
        if ((dirtyFlags & 0x80810L) != 0) {
            // View.setAlpha exists from API 11, so below that only the tint is applied.
            if (getBuildSdkInt() >= 11) {
                this.passButton.setAlpha(passButtonAlpha);
            }
            BindingAdapters.setImageResourceOrTint(this.passButton, 0, passButtonTint);
        }
        if ((dirtyFlags & 0x80808L) != 0) {
            this.passButton.setVisibility(passButtonVisibilityValue);
        }
        if ((dirtyFlags & 0x84804L) != 0) {
            this.imageLeft.setVisibility(leftVisibility);
        }
        if ((dirtyFlags & 0xc0804L) != 0) {
            this.imageRight.setVisibility(rightVisibility);
        }
        if ((dirtyFlags & 0x81804L) != 0) {
            this.imageTop.setVisibility(topVisibility);
            // These three views share topVisibility, so they always appear or disappear together.
            this.cardImage.setVisibility(topVisibility);
            this.textCount.setVisibility(topVisibility);
        }
        if ((dirtyFlags & 0xa0804L) != 0) {
            this.imageBottom.setVisibility(bottomVisibility);
        }
        if ((dirtyFlags & 0x80c00L) != 0) {
            // ageText shows the superLikesAvailable count from slot 10, while its visibility comes
            // separately from slot 8.
            TextViewBindingAdapter.setText(this.ageText, ageValueText);
        }
        if ((dirtyFlags & 0x80900L) != 0) {
            this.ageText.setVisibility(ageVisibilityValue);
        }
        if ((dirtyFlags & 0x80802L) != 0) {
            this.progressBar.setVisibility(progressVisibilityValue);
        }
        if ((dirtyFlags & 0x80880L) != 0) {
            BindingAdapters.setBottomMargin(this.overlayView, overlayMarginValue);
        }
        if ((dirtyFlags & 0x80801L) != 0) {
            // textSubtitle takes its text from candidateInfo (slot 0) and its visibility from
            // upsellVisibility (slot 5), each under its own mask.
            TextViewBindingAdapter.setText(this.textSubtitle, titleText);
        }
        if ((dirtyFlags & 0x80820L) != 0) {
            this.textSubtitle.setVisibility(subtitleVisibilityValue);
        }
        if ((dirtyFlags & 0x90804L) != 0) {
            TextViewBindingAdapter.setText(this.textFooter, footerCountText);
        }
        if ((dirtyFlags & 0x82804L) != 0) {
            TextViewBindingAdapter.setText(this.textCount, countText);
        }
    }

    /**
     * Receives the source id of the ClickListener that fired and selects the matching view model
     * call; if no view model is set, the click does nothing.
     */
    public final void onViewClicked(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 5: {
                // localize variables for thread safety
                CarouselCardViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onPhotoVerificationClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                CarouselCardViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.superLike();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                CarouselCardViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onProfileInfoClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                CarouselCardViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.rewind();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                CarouselCardViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onSayYesTooltip(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                CarouselCardViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.onBoostIconClicked(callbackArg_0);
                }
                break;
            }
            default:
                break;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
