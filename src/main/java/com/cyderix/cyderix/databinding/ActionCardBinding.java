/*
 * Binds two view models to a card layout. A CardViewModel drives the click listeners, texts,
 * backgrounds, visibilities and animations of the inherited views, while a DetailViewModel
 * controls only the visibility of the root ZCardView. Setting either model, or a change in any of
 * the fourteen observables read from them, ORs a bit into mDirtyFlags and asks the base class for
 * a rebind. executeBindings then takes and clears those bits in one step, re-reads and
 * re-registers just the observables whose bits are set, and updates only the views that depend on
 * them. Bits 0x1 to 0x2000 belong to observable slots 0 to 13, 0x4000 to the actions model, 0x8000
 * to the profile model and 0x10000 to invalidateAll.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.DetailViewModel;
import com.cyderix.cyderix.ui.widgets.ZCardView;

/**
 * Adds only the root card view, two lazily created click listener holders and the dirty bit set;
 * the two models and the other views live in fields this class uses but does not declare.
 */
public class ActionCardBinding extends ViewInteractionsMessageBoxBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so mapBindings gets a null include table.
        sIncludes = null;
        // Only layout_container is found by its id rather than by a binding tag, and mapBindings
        // puts it at index 7 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.cyderix.cyderix.R.id.layout_container, 7);
    }
    // views
    @NonNull
    private final ZCardView cardView;
    // listeners
    private PrimaryClickListenerProvider mPrimaryListener;
    private SecondaryClickListenerProvider mSecondaryListener;
    /**
     * Starts with every bit set and is overwritten by invalidateAll in the constructor to 0x10000,
     * a bit that every mask in executeBindings contains.
     */
    private long mDirtyFlags = -1L;

    public ActionCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns 8 slots: index 0 is the root, tagged
        // views land at their tag index, and layout_container lands at index 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActionCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of observable slots, matching cases 0 to 13 in onFieldChange and the
        // ids given to updateRegistration; the casts fix the slots as 1 the ImageButton, 7 the
        // ConstraintLayout, 6 the LottieAnimationView and 2 to 5 the TextViews.
        super(bindingComponent, root, 14
            , (android.widget.ImageButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // The binding tags were only needed so mapBindings could locate these views, so they are
        // cleared here; the container at slot 7 was matched by id and is left alone.
        this.backButton.setTag(null);
        this.animationView.setTag(null);
        this.cardView = (com.cyderix.cyderix.ui.widgets.ZCardView) bindings[0];
        this.cardView.setTag(null);
        this.nameText.setTag(null);
        this.ageText.setTag(null);
        this.locationText.setTag(null);
        this.statusText.setTag(null);
        // Marks the root as owned by this binding, so DataBindingUtil can later return this object
        // for that view.
        setRootTag(root);
        // Sets the invalidate bit so the first pass applies every value, including the defaults
        // used while no model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning instead of OR-ing discards any single bits already set, which loses nothing
        // because 0x10000 is part of every mask tested in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        // requestRebind schedules executeBindings instead of running it at once, so several
        // changes made in a row fold into one pass.
        requestRebind();
    }

    /**
     * Any set bit, whether it came from a setter, an observable change or invalidateAll, means
     * executeBindings has not consumed it yet.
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
     * Maps variable id 30 to the CardViewModel setter and 31 to the DetailViewModel setter. Any
     * other id returns false so the caller can tell the variable is not used by this layout. A
     * value of the wrong type for a matched id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (30 == variableId) {
            setActionsModel((CardViewModel) variable);
        }
        else if (31 == variableId) {
            setProfileModel((DetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setActionsModel(@Nullable CardViewModel actionsModel) {
        // The model is stored before its bit is set, so a pass triggered by this call reads the
        // new model.
        this.actionsModel = actionsModel;
        synchronized(this) {
            // 0x4000 is in every mask for CardViewModel values, so a new model causes all of them,
            // and both click listeners, to be recomputed and re-registered.
            mDirtyFlags |= 0x4000L;
        }
        // Reports the change under the same id that setVariable accepts for this model.
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setProfileModel(@Nullable DetailViewModel profileModel) {
        this.profileModel = profileModel;
        synchronized(this) {
            // 0x8000 only appears in the 0x18008 mask, so replacing the DetailViewModel updates
            // nothing but the card visibility.
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    /**
     * The base class calls this when an observable registered through updateRegistration changes,
     * and localFieldId is the slot it was registered in. Each case casts to the type that slot
     * holds and turns the change into one dirty bit. A true result tells the base class to
     * schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIcon((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeHighlightEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeBadgeVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeCardVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeSubtitleCount((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeCountValue((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeHighlightVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeSecondaryIcon((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 9 :
                return onChangeAnimationState((androidx.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeFadeState((androidx.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangeTintState((androidx.databinding.ObservableInt) object, fieldId);
            case 12 :
                return onChangeSecondaryLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeRotationState((androidx.databinding.ObservableInt) object, fieldId);
        }
        // A slot outside 0 to 13 reports no change, so nothing is rebound.
        return false;
    }
    private boolean onChangeIcon(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> object, int fieldId) {
        // A fieldId of 0 means the whole observable changed, which is the only notification these
        // single-value observables send; other ids are ignored. Every onChange method below
        // follows this pattern, with its own bit from 0x1 for slot 0 doubling up to 0x2000 for
        // slot 13.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHighlightEnabled(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBadgeVisibility(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardVisibility(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitleCount(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLabel(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCountValue(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHighlightVisibility(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondaryIcon(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAnimationState(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFadeState(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTintState(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondaryLabel(androidx.databinding.ObservableField<java.lang.String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRotationState(androidx.databinding.ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a change that arrives during this
        // pass sets fresh bits and schedules another rebind, instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts at a default: null for objects, false for booleans and 0 for ints.
        // With a null model these defaults reach the views, so visibilities become 0, which is
        // View.VISIBLE.
        android.graphics.drawable.Drawable actionsModelIcon = null;
        androidx.databinding.ObservableBoolean actionsModelHighlightEnabled = null;
        boolean actionsModelHighlightEnabledGet = false;
        // The model field is read once into a local so the whole pass works against one model even
        // if a setter runs meanwhile.
        com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel actionsModel = this.actionsModel;
        androidx.databinding.ObservableInt actionsModelBadgeVisibility = null;
        int actionsModelBadgeVisibilityGet = 0;
        android.view.View.OnClickListener actionsModelSecondaryClickListenerAndroidViewViewOnClickListener = null;
        androidx.databinding.ObservableInt actionsModelSubtitleCount = null;
        int actionsModelSubtitleCountGet = 0;
        androidx.databinding.ObservableField<java.lang.String> actionsModelLabel = null;
        androidx.databinding.ObservableInt actionsModelCountValue = null;
        int actionsModelCountValueGet = 0;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> actionsModelIconGet = null;
        java.lang.String actionsModelLabelGet = null;
        androidx.databinding.ObservableInt actionsModelHighlightVisibility = null;
        int actionsModelHighlightVisibilityGet = 0;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> actionsModelSecondaryIconGet = null;
        android.graphics.drawable.Drawable actionsModelSecondaryIcon = null;
        androidx.databinding.ObservableInt actionsModelAnimationState = null;
        int actionsModelAnimationStateGet = 0;
        androidx.databinding.ObservableInt actionsModelFadeState = null;
        int actionsModelFadeStateGet = 0;
        androidx.databinding.ObservableInt actionsModelTintState = null;
        int actionsModelTintStateGet = 0;
        androidx.databinding.ObservableField<java.lang.String> actionsModelSecondaryLabel = null;
        java.lang.String actionsModelSecondaryLabelGet = null;
        androidx.databinding.ObservableInt actionsModelRotationState = null;
        int actionsModelRotationStateGet = 0;
        android.view.animation.Animation.AnimationListener actionsModelFadeAnimationListener = null;

        int profileModelCardVisibility = 0;
        com.cyderix.cyderix.ui.interactions.viewmodels.DetailViewModel profileModel = this.profileModel;
        androidx.databinding.ObservableInt profileModelCardVisibilityGet = null;
        android.view.View.OnClickListener actionsModelPrimaryClickListenerAndroidViewViewOnClickListener = null;

        // 0x17ff7 covers every actions-model slot bit plus 0x4000 and 0x10000 but leaves out 0x8
        // and 0x8000, so a change that concerns only the profile model skips all CardViewModel
        // reads.
        if ((dirtyFlags & 0x17ff7L) != 0) {


                // Each block below tests its slot bit together with 0x4000 and 0x10000. For
                // example, a change in the getCurrentIcon observable sets 0x1, and 0x1 & 0x14001
                // is nonzero, so only this read and nameText's background update run.
                if ((dirtyFlags & 0x14001L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.icon
                            actionsModelIconGet = actionsModel.getCurrentIcon();
                        }
                    // Registering replaces whatever slot 0 watched before, so an observable from a
                    // previous model stops triggering this binding; a null argument just
                    // unregisters the slot.
                    updateRegistration(0, actionsModelIconGet);


                    if (actionsModelIconGet != null) {
                        // read actionsModel.icon.get()
                        actionsModelIcon = actionsModelIconGet.get();
                    }
                }
                if ((dirtyFlags & 0x14002L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.highlightEnabled
                            actionsModelHighlightEnabled = actionsModel.getButtonEnabled();
                        }
                    updateRegistration(1, actionsModelHighlightEnabled);


                    if (actionsModelHighlightEnabled != null) {
                        // read actionsModel.highlightEnabled.get()
                        actionsModelHighlightEnabledGet = actionsModelHighlightEnabled.get();
                    }
                }
                // 0x16800 adds bits 0x2000 and 0x800 to the model bits because this listener is
                // passed to the animations driven by slots 13 and 11. If only slot 13 changed,
                // dirty is 0x2000, and 0x2000 & 0x16800 is nonzero, so the listener is read again
                // instead of reaching ageText as null. No registration is made because the
                // listener is not observable.
                if ((dirtyFlags & 0x16800L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.fadeAnimationListener
                            actionsModelFadeAnimationListener = actionsModel.getSlideAnimation();
                        }
                }
                // Both listeners are built only when the model is non-null, reusing holders
                // created on the first pass; with a null model both locals stay null and the views
                // lose their click listeners.
                if ((dirtyFlags & 0x14000L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel::onSecondaryClick
                            actionsModelSecondaryClickListenerAndroidViewViewOnClickListener = (((mSecondaryListener == null) ? (mSecondaryListener = new SecondaryClickListenerProvider()) : mSecondaryListener).setValue(actionsModel));
                            // read actionsModel::onPrimaryClick
                            actionsModelPrimaryClickListenerAndroidViewViewOnClickListener = (((mPrimaryListener == null) ? (mPrimaryListener = new PrimaryClickListenerProvider()) : mPrimaryListener).setValue(actionsModel));
                        }
                }
                if ((dirtyFlags & 0x14004L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.badgeVisibility
                            actionsModelBadgeVisibility = actionsModel.getLabelVisibility();
                        }
                    updateRegistration(2, actionsModelBadgeVisibility);


                    if (actionsModelBadgeVisibility != null) {
                        // read actionsModel.badgeVisibility.get()
                        actionsModelBadgeVisibilityGet = actionsModelBadgeVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x14010L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.subtitleCount
                            actionsModelSubtitleCount = actionsModel.getNextLabelResId();
                        }
                    updateRegistration(4, actionsModelSubtitleCount);


                    if (actionsModelSubtitleCount != null) {
                        // read actionsModel.subtitleCount.get()
                        actionsModelSubtitleCountGet = actionsModelSubtitleCount.get();
                    }
                }
                if ((dirtyFlags & 0x14020L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.label
                            actionsModelLabel = actionsModel.getCountText();
                        }
                    updateRegistration(5, actionsModelLabel);


                    if (actionsModelLabel != null) {
                        // read actionsModel.label.get()
                        actionsModelLabelGet = actionsModelLabel.get();
                    }
                }
                if ((dirtyFlags & 0x14040L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.countValue
                            actionsModelCountValue = actionsModel.getLabelResId();
                        }
                    updateRegistration(6, actionsModelCountValue);


                    if (actionsModelCountValue != null) {
                        // read actionsModel.countValue.get()
                        actionsModelCountValueGet = actionsModelCountValue.get();
                    }
                }
                if ((dirtyFlags & 0x14080L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.highlightVisibility
                            actionsModelHighlightVisibility = actionsModel.getButtonVisibility();
                        }
                    updateRegistration(7, actionsModelHighlightVisibility);


                    if (actionsModelHighlightVisibility != null) {
                        // read actionsModel.highlightVisibility.get()
                        actionsModelHighlightVisibilityGet = actionsModelHighlightVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x14100L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.secondaryIcon
                            actionsModelSecondaryIconGet = actionsModel.getNextIcon();
                        }
                    updateRegistration(8, actionsModelSecondaryIconGet);


                    if (actionsModelSecondaryIconGet != null) {
                        // read actionsModel.secondaryIcon.get()
                        actionsModelSecondaryIcon = actionsModelSecondaryIconGet.get();
                    }
                }
                if ((dirtyFlags & 0x14200L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.animationState
                            actionsModelAnimationState = actionsModel.getOutAnimTop();
                        }
                    updateRegistration(9, actionsModelAnimationState);


                    if (actionsModelAnimationState != null) {
                        // read actionsModel.animationState.get()
                        actionsModelAnimationStateGet = actionsModelAnimationState.get();
                    }
                }
                if ((dirtyFlags & 0x14400L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.fadeState
                            actionsModelFadeState = actionsModel.getOutAnimAlpha();
                        }
                    updateRegistration(10, actionsModelFadeState);


                    if (actionsModelFadeState != null) {
                        // read actionsModel.fadeState.get()
                        actionsModelFadeStateGet = actionsModelFadeState.get();
                    }
                }
                if ((dirtyFlags & 0x14800L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.tintState
                            actionsModelTintState = actionsModel.getInAnimAlpha();
                        }
                    updateRegistration(11, actionsModelTintState);


                    if (actionsModelTintState != null) {
                        // read actionsModel.tintState.get()
                        actionsModelTintStateGet = actionsModelTintState.get();
                    }
                }
                if ((dirtyFlags & 0x15000L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.secondaryLabel
                            actionsModelSecondaryLabel = actionsModel.getNextText();
                        }
                    updateRegistration(12, actionsModelSecondaryLabel);


                    if (actionsModelSecondaryLabel != null) {
                        // read actionsModel.secondaryLabel.get()
                        actionsModelSecondaryLabelGet = actionsModelSecondaryLabel.get();
                    }
                }
                if ((dirtyFlags & 0x16000L) != 0) {

                        if (actionsModel != null) {
                            // read actionsModel.rotationState
                            actionsModelRotationState = actionsModel.getInAnimBottom();
                        }
                    updateRegistration(13, actionsModelRotationState);


                    if (actionsModelRotationState != null) {
                        // read actionsModel.rotationState.get()
                        actionsModelRotationStateGet = actionsModelRotationState.get();
                    }
                }
        }
        // Only the DetailViewModel bit, slot 3's bit and the invalidate bit reach this block, so
        // slot 3 is registered against the profile model even though its number sits among the
        // actions-model slots.
        if ((dirtyFlags & 0x18008L) != 0) {



                    if (profileModel != null) {
                        // read profileModel.messageBoxVisibility
                        profileModelCardVisibilityGet = profileModel.getMessageBoxVisibility();
                    }
                updateRegistration(3, profileModelCardVisibilityGet);


                if (profileModelCardVisibilityGet != null) {
                    // read profileModel.messageBoxVisibility.get()
                    profileModelCardVisibility = profileModelCardVisibilityGet.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x14000L) != 0) {
            // api target 1

            this.backButton.setOnClickListener(actionsModelPrimaryClickListenerAndroidViewViewOnClickListener);
            // nameText and locationText share the secondary listener, which forwards to
            // onMessageClick, while backButton uses the primary one.
            this.nameText.setOnClickListener(actionsModelSecondaryClickListenerAndroidViewViewOnClickListener);
            this.locationText.setOnClickListener(actionsModelSecondaryClickListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x14080L) != 0) {
            // api target 1

            this.animationView.setVisibility(actionsModelHighlightVisibilityGet);
        }
        // The animation view's visibility and its running state come from two different
        // observables, slots 7 and 1, so each one updates without the other.
        if ((dirtyFlags & 0x14002L) != 0) {
            // api target 1

            com.cyderix.cyderix.ui.bindings.BindingAdapters.setLottieRunning(this.animationView, actionsModelHighlightEnabledGet);
        }
        // With a null profile model this sets the card to visibility 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x18008L) != 0) {
            // api target 1

            this.cardView.setVisibility(profileModelCardVisibility);
        }
        // The drawable from getCurrentIcon becomes nameText's background, and a null drawable
        // clears the background.
        if ((dirtyFlags & 0x14001L) != 0) {
            // api target 1

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.nameText, actionsModelIcon);
        }
        if ((dirtyFlags & 0x14020L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, actionsModelLabelGet);
        }
        // nameText, ageText, locationText and statusText each start an animation through this
        // adapter with a value from their own slot; only ageText and statusText also receive the
        // listener from getSlideAnimation.
        if ((dirtyFlags & 0x14200L) != 0) {
            // api target 1

            com.cyderix.cyderix.ui.bindings.BindingAdapters.startAnimationWithOptions(this.nameText, null, actionsModelAnimationStateGet, 0, null, null);
        }
        if ((dirtyFlags & 0x14100L) != 0) {
            // api target 1

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.ageText, actionsModelSecondaryIcon);
        }
        if ((dirtyFlags & 0x15000L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ageText, actionsModelSecondaryLabelGet);
        }
        // One value from getLabelVisibility sets the visibility of both ageText and statusText.
        if ((dirtyFlags & 0x14004L) != 0) {
            // api target 1

            this.ageText.setVisibility(actionsModelBadgeVisibilityGet);
            this.statusText.setVisibility(actionsModelBadgeVisibilityGet);
        }
        if ((dirtyFlags & 0x16000L) != 0) {
            // api target 1

            com.cyderix.cyderix.ui.bindings.BindingAdapters.startAnimationWithOptions(this.ageText, null, actionsModelRotationStateGet, 0, actionsModelFadeAnimationListener, null);
        }
        // Because the value is an int, setText(int) treats it as a string resource id rather than
        // as a number to show.
        if ((dirtyFlags & 0x14040L) != 0) {
            // api target 1

            this.locationText.setText(actionsModelCountValueGet);
        }
        if ((dirtyFlags & 0x14400L) != 0) {
            // api target 1

            com.cyderix.cyderix.ui.bindings.BindingAdapters.startAnimationWithOptions(this.locationText, null, actionsModelFadeStateGet, 0, null, null);
        }
        // As with locationText, this int from getNextLabelResId is used as a string resource id.
        if ((dirtyFlags & 0x14010L) != 0) {
            // api target 1

            this.statusText.setText(actionsModelSubtitleCountGet);
        }
        if ((dirtyFlags & 0x14800L) != 0) {
            // api target 1

            com.cyderix.cyderix.ui.bindings.BindingAdapters.startAnimationWithOptions(this.statusText, null, actionsModelTintStateGet, 0, actionsModelFadeAnimationListener, null);
        }
    }
    // Listener Stub Implementations
    public static class PrimaryClickListenerProvider implements android.view.View.OnClickListener {
        /**
         * The model that clicks are forwarded to; one holder instance is kept in mPrimaryListener
         * and just retargeted on each pass.
         */
        private com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel value;
        public PrimaryClickListenerProvider setValue(com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller install no listener instead of one
            // that would dereference null.
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked view to onPrimaryClick of the model most recently set.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrimaryClick(arg0);
        }
    }
    /**
     * Works like PrimaryClickListenerProvider but forwards clicks to onMessageClick.
     */
    public static class SecondaryClickListenerProvider implements android.view.View.OnClickListener {
        private com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel value;
        public SecondaryClickListenerProvider setValue(com.cyderix.cyderix.ui.interactions.viewmodels.CardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMessageClick(arg0);
        }
    }

}
