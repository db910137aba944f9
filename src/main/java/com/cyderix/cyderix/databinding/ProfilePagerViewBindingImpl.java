/*
 * Binds a PagerProfilePresenter to a fixed set of views. Twenty-three of its observable fields
 * drive alpha, visibility, tint, text, margin and height, and three cached listeners forward
 * clicks to it. setViewModel and invalidateAll set bits in mDirtyFlags and request a rebind, and
 * each onChange handler sets one bit when its observable reports a change. executeBindings then
 * takes and clears those bits under the lock, re-reads and re-registers only the observables whose
 * bits are set, and pushes the values onto the views. Bit 23 (view model replaced) and bit 24
 * (full invalidation) are part of every mask, so either one refreshes everything.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.cyderix.cyderix.ui.widgets.ZCardView;

public class ProfilePagerViewBindingImpl extends ProfilePagerViewBinding  {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by id rather than by binding
     * tag; slots 14 to 16 are filled this way.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view_profile, 14);
        sViewsWithIds.put(R.id.layout_quick_hello_sent, 15);
        sViewsWithIds.put(R.id.text_sent_label, 16);
    }
    /**
     * Cached listener instances, one per click target. executeBindings creates each on first need
     * and re-points it at every new view model instead of allocating again.
     */
    private ProfilePagerViewBindingImpl.TertiaryClickListener mViewModelOnBadgeClickAndroidViewViewOnClickListener;
    private ProfilePagerViewBindingImpl.SecondaryClickListener mViewModelOnProfileClickAndroidViewViewOnClickListener;
    private ProfilePagerViewBindingImpl.PrimaryClickListener mViewModelOnPhotoClickAndroidViewViewOnClickListener;
    /**
     * Pending-change bits. Bits 0 to 22 (0x1 to 0x400000) belong to the registered observables,
     * 0x800000 to a new view model and 0x1000000 to invalidateAll. Starting at -1 sets every bit
     * until the constructor's invalidateAll replaces the value with 0x1000000.
     */
    private long mDirtyFlags = -1L;
    /**
     * Bound view at slot 13, held privately by this class; executeBindings gives it the same
     * footer visibility as nameText.
     */
    private final View mboundView13;

    public ProfilePagerViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings scans the inflated tree into a 17-element array, slots 0 to 16, which the
        // private constructor then casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ProfilePagerViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 23 is the number of observable slots, matching registration ids 0 to 22 used in
        // executeBindings and onFieldChange.
        super(bindingComponent, root, 23
            , (ImageButton) bindings[4]
            , (ImageView) bindings[6]
            , (ImageView) bindings[5]
            , (ZCardView) bindings[0]
            , (View) bindings[15]
            , (LottieAnimationView) bindings[12]
            , (RecyclerView) bindings[3]
            , (RecyclerView) bindings[14]
            , (TextView) bindings[7]
            , (TextView) bindings[16]
            , (TextView) bindings[8]
            , (View) bindings[9]
            , (FrameLayout) bindings[11]
            , (ProfileInteractionsView) bindings[10]
            , (View) bindings[2]
            , (ConstraintLayout) bindings[1]
            );
        // Clears the tag each bound view carried so that mapBindings could locate it.
        this.backButton.setTag(null);
        this.coverImage.setTag(null);
        this.iconImage.setTag(null);
        this.card.setTag(null);
        this.loadingAnimation.setTag(null);
        this.mboundView13 = (View) bindings[13];
        this.mboundView13.setTag(null);
        this.photosRecycler.setTag(null);
        this.nameText.setTag(null);
        this.locationText.setTag(null);
        this.backgroundView.setTag(null);
        this.container.setTag(null);
        this.interactionsView.setTag(null);
        this.shadowView.setTag(null);
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first full bind; until it runs, no view holds a value from the presenter.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them. Bit 0x1000000 alone is enough
                // because every mask in executeBindings includes it.
                mDirtyFlags = 0x1000000L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit, even a single observable's, is still unprocessed.
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 33 is the variable id for viewModel. Any other id is left unhandled and reported with
        // false.
        if (33 == variableId) {
            setViewModel((PagerProfilePresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(PagerProfilePresenter ViewModel) {
        // The field is written before the flag is set, so the next executeBindings, which reads
        // this.viewModel, sees the new presenter.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 23 is in every mask. A new presenter, or null, therefore makes all 23
            // observables be re-read and re-registered and all three listeners be rebound.
            mDirtyFlags |= 0x800000L;
        }
        // Tells observers of this binding that variable 33 changed.
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration, so each case must stay in
        // step with the id used for the same observable in executeBindings. A true return asks for
        // a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOverlayAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeViewModelPhotoAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 2 :
                return onChangeViewModelHeaderVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelButtonAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 4 :
                return onChangeViewModelSecondaryVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelSecondaryAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 6 :
                return onChangeViewModelDividerProgress((androidx.databinding.ObservableFloat) object, fieldId);
            case 7 :
                return onChangeViewModelFooterVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeViewModelFavorite((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeViewModelRightAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 10 :
                return onChangeViewModelLeftAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 11 :
                return onChangeViewModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelTrailingAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 13 :
                return onChangeViewModelBadgeVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 14 :
                return onChangeViewModelTintColor((androidx.databinding.ObservableInt) object, fieldId);
            case 15 :
                return onChangeViewModelIconTint((androidx.databinding.ObservableFloat) object, fieldId);
            case 16 :
                return onChangeViewModelRowVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 17 :
                return onChangeViewModelIconAlpha((androidx.databinding.ObservableFloat) object, fieldId);
            case 18 :
                return onChangeViewModelTagVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 19 :
                return onChangeViewModelLabelVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 20 :
                return onChangeViewModelActionVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 21 :
                return onChangeViewModelIndicatorVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 22 :
                return onChangeViewModelBottomVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        // Unknown slots report no change.
        return false;
    }
    /**
     * Like every handler below, sets one dirty bit only when fieldId is 0 and returns whether it
     * did; any other fieldId is ignored. Bit 0x1 re-reads overlayAlpha and re-applies
     * backgroundView's alpha.
     */
    private boolean onChangeViewModelOverlayAlpha(androidx.databinding.ObservableFloat ViewModelOverlayAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 re-reads titleAlpha, which sets the alpha of both nameText and locationText.
     */
    private boolean onChangeViewModelPhotoAlpha(androidx.databinding.ObservableFloat ViewModelPhotoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 re-reads headerVisibility for interactionsView.
     */
    private boolean onChangeViewModelHeaderVisibility(androidx.databinding.ObservableInt ViewModelHeaderVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 re-reads interestsTitleAlpha for backButton's alpha.
     */
    private boolean onChangeViewModelButtonAlpha(androidx.databinding.ObservableFloat ViewModelButtonAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 re-reads fabVisibility for iconImage.
     */
    private boolean onChangeViewModelSecondaryVisibility(androidx.databinding.ObservableInt ViewModelSecondaryVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 re-reads secondaryAlpha for iconImage's alpha.
     */
    private boolean onChangeViewModelSecondaryAlpha(androidx.databinding.ObservableFloat ViewModelSecondaryAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 re-reads gradientHeight, which is passed to BindingAdapters.setHeight on
     * shadowView.
     */
    private boolean onChangeViewModelDividerProgress(androidx.databinding.ObservableFloat ViewModelDividerProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 re-reads footerVisibility, which mboundView13 and nameText share.
     */
    private boolean onChangeViewModelFooterVisibility(androidx.databinding.ObservableInt ViewModelFooterVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 re-reads swipeEnabled, which is passed to BindingAdapters.setVisible on
     * loadingAnimation.
     */
    private boolean onChangeViewModelFavorite(androidx.databinding.ObservableBoolean ViewModelFavorite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 re-reads dimAlpha for rootLayout's alpha.
     */
    private boolean onChangeViewModelRightAlpha(androidx.databinding.ObservableFloat ViewModelRightAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 re-reads interestsAlpha for coverImage's alpha.
     */
    private boolean onChangeViewModelLeftAlpha(androidx.databinding.ObservableFloat ViewModelLeftAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 re-reads messageText, which becomes the text of locationText.
     */
    private boolean onChangeViewModelText(androidx.databinding.ObservableField<java.lang.String> ViewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 re-reads headerAlpha for shadowView's alpha.
     */
    private boolean onChangeViewModelTrailingAlpha(androidx.databinding.ObservableFloat ViewModelTrailingAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 re-reads overlayVisibility for backgroundView.
     */
    private boolean onChangeViewModelBadgeVisibility(androidx.databinding.ObservableInt ViewModelBadgeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 re-reads toolbarColor, which becomes backButton's image tint.
     */
    private boolean onChangeViewModelTintColor(androidx.databinding.ObservableInt ViewModelTintColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 re-reads listHeight, which is passed to BindingAdapters.setTopMargin on
     * interactionsView.
     */
    private boolean onChangeViewModelIconTint(androidx.databinding.ObservableFloat ViewModelIconTint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 re-reads verifiedBadgeVisibility for coverImage.
     */
    private boolean onChangeViewModelRowVisibility(androidx.databinding.ObservableInt ViewModelRowVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 re-reads tabAlpha for photosRecycler's alpha.
     */
    private boolean onChangeViewModelIconAlpha(androidx.databinding.ObservableFloat ViewModelIconAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 re-reads messageContainerVisibility for container.
     */
    private boolean onChangeViewModelTagVisibility(androidx.databinding.ObservableInt ViewModelTagVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000 re-reads messageVisibility for locationText.
     */
    private boolean onChangeViewModelLabelVisibility(androidx.databinding.ObservableInt ViewModelLabelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100000 re-reads navVisibility for backButton.
     */
    private boolean onChangeViewModelActionVisibility(androidx.databinding.ObservableInt ViewModelActionVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200000 re-reads progressVisibility for loadingAnimation.
     */
    private boolean onChangeViewModelIndicatorVisibility(androidx.databinding.ObservableInt ViewModelIndicatorVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400000 re-reads gridVisibility for rootLayout.
     */
    private boolean onChangeViewModelBottomVisibility(androidx.databinding.ObservableInt ViewModelBottomVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the pending bits and clears them in one locked step. A change that arrives while
        // the views are being updated sets a fresh bit for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every block in this pass uses the same presenter even if setViewModel runs
        // meanwhile.
        PagerProfilePresenter viewModel = this.viewModel;
        // These defaults are what the views receive when the presenter or one of its observables
        // is null: alpha 0.0f, visibility 0 (the value of View.VISIBLE), tint color 0, null text
        // and null listeners.
        float viewModelIconAlphaGet = 0.0f;
        ProfilePagerViewBindingImpl.TertiaryClickListener viewModelOnBadgeClickAndroidViewViewOnClickListener = null;
        ProfilePagerViewBindingImpl.SecondaryClickListener viewModelOnProfileClickAndroidViewViewOnClickListener = null;
        ProfilePagerViewBindingImpl.PrimaryClickListener viewModelOnPhotoClickAndroidViewViewOnClickListener = null;
        float viewModelButtonAlphaGet = 0.0f;
        int viewModelSecondaryVisibilityGet = 0;
        float viewModelSecondaryAlphaGet = 0.0f;
        int viewModelTintColorGet = 0;
        int viewModelBottomVisibilityGet = 0;
        float viewModelOverlayAlphaGet = 0.0f;
        int viewModelHeaderVisibilityGet = 0;
        float viewModelDividerProgressGet = 0.0f;
        boolean viewModelFavoriteGet = false;
        float viewModelRightAlphaGet = 0.0f;
        java.lang.String viewModelTextGet = null;
        float viewModelTrailingAlphaGet = 0.0f;
        int viewModelBadgeVisibilityGet = 0;
        float viewModelIconTintGet = 0.0f;
        int viewModelTagVisibilityGet = 0;
        int viewModelLabelVisibilityGet = 0;
        int viewModelActionVisibilityGet = 0;
        int viewModelIndicatorVisibilityGet = 0;
        float viewModelLeftAlphaGet = 0.0f;
        int viewModelRowVisibilityGet = 0;
        int viewModelFooterVisibilityGet = 0;
        float viewModelPhotoAlphaGet = 0.0f;

        // 0x1ffffff covers all 25 bits, 0 to 24.
        if ((dirtyFlags & 0x1ffffffL) != 0) {
            // Each mask is one observable's bit plus 0x800000 and 0x1000000. For overlayAlpha, 0x1
            // | 0x800000 | 0x1000000 = 0x1800001, so the block runs on its own change, on a new
            // presenter or on a full invalidation.
            if ((dirtyFlags & 0x1800001L) != 0) {
                ObservableFloat viewModelOverlayAlpha = null;
                if (viewModel != null) {
                    viewModelOverlayAlpha = viewModel.overlayAlpha;
                }
                // Points slot 0 at this observable, replacing whatever the slot watched before.
                // Without a presenter, null is passed and the slot is left without an observable.
                updateRegistration(0, viewModelOverlayAlpha);
                if (viewModelOverlayAlpha != null) {
                    viewModelOverlayAlphaGet = viewModelOverlayAlpha.get();
                }
            }
            // Only bits 23 and 24 reach this block, because the listeners depend on the presenter
            // reference alone and not on any observable.
            if ((dirtyFlags & 0x1800000L) != 0) {
                // click listeners are reused and resolve to null without a view model
                if (viewModel != null) {
                    // read viewModel::onBadgeClick
                    viewModelOnBadgeClickAndroidViewViewOnClickListener = (mViewModelOnBadgeClickAndroidViewViewOnClickListener == null) ? (mViewModelOnBadgeClickAndroidViewViewOnClickListener = new ProfilePagerViewBindingImpl.TertiaryClickListener()) : mViewModelOnBadgeClickAndroidViewViewOnClickListener;
                    // Inside this null check, setValue hands back the same cached instance, now
                    // holding the presenter.
                    viewModelOnBadgeClickAndroidViewViewOnClickListener = viewModelOnBadgeClickAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if (viewModel != null) {
                    // read viewModel::onProfileClick
                    viewModelOnProfileClickAndroidViewViewOnClickListener = (mViewModelOnProfileClickAndroidViewViewOnClickListener == null) ? (mViewModelOnProfileClickAndroidViewViewOnClickListener = new ProfilePagerViewBindingImpl.SecondaryClickListener()) : mViewModelOnProfileClickAndroidViewViewOnClickListener;
                    viewModelOnProfileClickAndroidViewViewOnClickListener = viewModelOnProfileClickAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if (viewModel != null) {
                    // read viewModel::onPhotoClick
                    viewModelOnPhotoClickAndroidViewViewOnClickListener = (mViewModelOnPhotoClickAndroidViewViewOnClickListener == null) ? (mViewModelOnPhotoClickAndroidViewViewOnClickListener = new ProfilePagerViewBindingImpl.PrimaryClickListener()) : mViewModelOnPhotoClickAndroidViewViewOnClickListener;
                    viewModelOnPhotoClickAndroidViewViewOnClickListener = viewModelOnPhotoClickAndroidViewViewOnClickListener.setValue(viewModel);
                }
            }
            // titleAlpha sits in slot 1; its value is later applied to two text views.
            if ((dirtyFlags & 0x1800002L) != 0) {
                ObservableFloat viewModelPhotoAlpha = null;
                if (viewModel != null) {
                    viewModelPhotoAlpha = viewModel.titleAlpha;
                }
                updateRegistration(1, viewModelPhotoAlpha);
                if (viewModelPhotoAlpha != null) {
                    viewModelPhotoAlphaGet = viewModelPhotoAlpha.get();
                }
            }
            if ((dirtyFlags & 0x1800004L) != 0) {
                ObservableInt viewModelHeaderVisibility = null;
                if (viewModel != null) {
                    viewModelHeaderVisibility = viewModel.headerVisibility;
                }
                updateRegistration(2, viewModelHeaderVisibility);
                if (viewModelHeaderVisibility != null) {
                    viewModelHeaderVisibilityGet = viewModelHeaderVisibility.get();
                }
            }
            if ((dirtyFlags & 0x1800008L) != 0) {
                ObservableFloat viewModelButtonAlpha = null;
                if (viewModel != null) {
                    viewModelButtonAlpha = viewModel.interestsTitleAlpha;
                }
                updateRegistration(3, viewModelButtonAlpha);
                if (viewModelButtonAlpha != null) {
                    viewModelButtonAlphaGet = viewModelButtonAlpha.get();
                }
            }
            if ((dirtyFlags & 0x1800010L) != 0) {
                ObservableInt viewModelSecondaryVisibility = null;
                if (viewModel != null) {
                    viewModelSecondaryVisibility = viewModel.fabVisibility;
                }
                updateRegistration(4, viewModelSecondaryVisibility);
                if (viewModelSecondaryVisibility != null) {
                    viewModelSecondaryVisibilityGet = viewModelSecondaryVisibility.get();
                }
            }
            if ((dirtyFlags & 0x1800020L) != 0) {
                ObservableFloat viewModelSecondaryAlpha = null;
                if (viewModel != null) {
                    viewModelSecondaryAlpha = viewModel.secondaryAlpha;
                }
                updateRegistration(5, viewModelSecondaryAlpha);
                if (viewModelSecondaryAlpha != null) {
                    viewModelSecondaryAlphaGet = viewModelSecondaryAlpha.get();
                }
            }
            // gradientHeight is read as a float here and used later as a height, not an alpha.
            if ((dirtyFlags & 0x1800040L) != 0) {
                ObservableFloat viewModelDividerProgress = null;
                if (viewModel != null) {
                    viewModelDividerProgress = viewModel.gradientHeight;
                }
                updateRegistration(6, viewModelDividerProgress);
                if (viewModelDividerProgress != null) {
                    viewModelDividerProgressGet = viewModelDividerProgress.get();
                }
            }
            if ((dirtyFlags & 0x1800080L) != 0) {
                ObservableInt viewModelFooterVisibility = null;
                if (viewModel != null) {
                    viewModelFooterVisibility = viewModel.footerVisibility;
                }
                updateRegistration(7, viewModelFooterVisibility);
                if (viewModelFooterVisibility != null) {
                    viewModelFooterVisibilityGet = viewModelFooterVisibility.get();
                }
            }
            // The only boolean observable. Without a presenter it stays false, and that false is
            // still passed to BindingAdapters.setVisible.
            if ((dirtyFlags & 0x1800100L) != 0) {
                ObservableBoolean viewModelFavorite = null;
                if (viewModel != null) {
                    viewModelFavorite = viewModel.swipeEnabled;
                }
                updateRegistration(8, viewModelFavorite);
                if (viewModelFavorite != null) {
                    viewModelFavoriteGet = viewModelFavorite.get();
                }
            }
            if ((dirtyFlags & 0x1800200L) != 0) {
                ObservableFloat viewModelRightAlpha = null;
                if (viewModel != null) {
                    viewModelRightAlpha = viewModel.dimAlpha;
                }
                updateRegistration(9, viewModelRightAlpha);
                if (viewModelRightAlpha != null) {
                    viewModelRightAlphaGet = viewModelRightAlpha.get();
                }
            }
            if ((dirtyFlags & 0x1800400L) != 0) {
                ObservableFloat viewModelLeftAlpha = null;
                if (viewModel != null) {
                    viewModelLeftAlpha = viewModel.interestsAlpha;
                }
                updateRegistration(10, viewModelLeftAlpha);
                if (viewModelLeftAlpha != null) {
                    viewModelLeftAlphaGet = viewModelLeftAlpha.get();
                }
            }
            // The only reference-typed value; without a presenter or field, locationText's text is
            // set to null.
            if ((dirtyFlags & 0x1800800L) != 0) {
                ObservableField<String> viewModelText = null;
                if (viewModel != null) {
                    viewModelText = viewModel.messageText;
                }
                updateRegistration(11, viewModelText);
                if (viewModelText != null) {
                    viewModelTextGet = viewModelText.get();
                }
            }
            if ((dirtyFlags & 0x1801000L) != 0) {
                ObservableFloat viewModelTrailingAlpha = null;
                if (viewModel != null) {
                    viewModelTrailingAlpha = viewModel.headerAlpha;
                }
                updateRegistration(12, viewModelTrailingAlpha);
                if (viewModelTrailingAlpha != null) {
                    viewModelTrailingAlphaGet = viewModelTrailingAlpha.get();
                }
            }
            if ((dirtyFlags & 0x1802000L) != 0) {
                ObservableInt viewModelBadgeVisibility = null;
                if (viewModel != null) {
                    viewModelBadgeVisibility = viewModel.overlayVisibility;
                }
                updateRegistration(13, viewModelBadgeVisibility);
                if (viewModelBadgeVisibility != null) {
                    viewModelBadgeVisibilityGet = viewModelBadgeVisibility.get();
                }
            }
            // An int color read from toolbarColor; it is applied as a tint only on API 21 and up.
            if ((dirtyFlags & 0x1804000L) != 0) {
                ObservableInt viewModelTintColor = null;
                if (viewModel != null) {
                    viewModelTintColor = viewModel.toolbarColor;
                }
                updateRegistration(14, viewModelTintColor);
                if (viewModelTintColor != null) {
                    viewModelTintColorGet = viewModelTintColor.get();
                }
            }
            // listHeight is read as a float and used later as a top margin.
            if ((dirtyFlags & 0x1808000L) != 0) {
                ObservableFloat viewModelIconTint = null;
                if (viewModel != null) {
                    viewModelIconTint = viewModel.listHeight;
                }
                updateRegistration(15, viewModelIconTint);
                if (viewModelIconTint != null) {
                    viewModelIconTintGet = viewModelIconTint.get();
                }
            }
            if ((dirtyFlags & 0x1810000L) != 0) {
                ObservableInt viewModelRowVisibility = null;
                if (viewModel != null) {
                    viewModelRowVisibility = viewModel.verifiedBadgeVisibility;
                }
                updateRegistration(16, viewModelRowVisibility);
                if (viewModelRowVisibility != null) {
                    viewModelRowVisibilityGet = viewModelRowVisibility.get();
                }
            }
            if ((dirtyFlags & 0x1820000L) != 0) {
                ObservableFloat viewModelIconAlpha = null;
                if (viewModel != null) {
                    viewModelIconAlpha = viewModel.tabAlpha;
                }
                updateRegistration(17, viewModelIconAlpha);
                if (viewModelIconAlpha != null) {
                    viewModelIconAlphaGet = viewModelIconAlpha.get();
                }
            }
            if ((dirtyFlags & 0x1840000L) != 0) {
                ObservableInt viewModelTagVisibility = null;
                if (viewModel != null) {
                    viewModelTagVisibility = viewModel.messageContainerVisibility;
                }
                updateRegistration(18, viewModelTagVisibility);
                if (viewModelTagVisibility != null) {
                    viewModelTagVisibilityGet = viewModelTagVisibility.get();
                }
            }
            if ((dirtyFlags & 0x1880000L) != 0) {
                ObservableInt viewModelLabelVisibility = null;
                if (viewModel != null) {
                    viewModelLabelVisibility = viewModel.messageVisibility;
                }
                updateRegistration(19, viewModelLabelVisibility);
                if (viewModelLabelVisibility != null) {
                    viewModelLabelVisibilityGet = viewModelLabelVisibility.get();
                }
            }
            if ((dirtyFlags & 0x1900000L) != 0) {
                ObservableInt viewModelActionVisibility = null;
                if (viewModel != null) {
                    viewModelActionVisibility = viewModel.navVisibility;
                }
                updateRegistration(20, viewModelActionVisibility);
                if (viewModelActionVisibility != null) {
                    viewModelActionVisibilityGet = viewModelActionVisibility.get();
                }
            }
            if ((dirtyFlags & 0x1a00000L) != 0) {
                ObservableInt viewModelIndicatorVisibility = null;
                if (viewModel != null) {
                    viewModelIndicatorVisibility = viewModel.progressVisibility;
                }
                updateRegistration(21, viewModelIndicatorVisibility);
                if (viewModelIndicatorVisibility != null) {
                    viewModelIndicatorVisibilityGet = viewModelIndicatorVisibility.get();
                }
            }
            if ((dirtyFlags & 0x1c00000L) != 0) {
                ObservableInt viewModelBottomVisibility = null;
                if (viewModel != null) {
                    viewModelBottomVisibility = viewModel.gridVisibility;
                }
                updateRegistration(22, viewModelBottomVisibility);
                if (viewModelBottomVisibility != null) {
                    viewModelBottomVisibilityGet = viewModelBottomVisibility.get();
                }
            }
        }
        // Alpha is applied only when getBuildSdkInt() is at least 11, here and for every setAlpha
        // below. On older platforms the value is read but not applied.
        if ((dirtyFlags & 0x1800008L) != 0 && getBuildSdkInt() >= 11) {
            this.backButton.setAlpha(viewModelButtonAlphaGet);
        }
        if ((dirtyFlags & 0x1800000L) != 0) {
            // All three listeners are set together, each to its cached instance or to null.
            // backButton forwards to onPhotoClick, coverImage to onBadgeClick and iconImage to
            // onProfileClick.
            this.backButton.setOnClickListener(viewModelOnPhotoClickAndroidViewViewOnClickListener);
            this.coverImage.setOnClickListener(viewModelOnBadgeClickAndroidViewViewOnClickListener);
            this.iconImage.setOnClickListener(viewModelOnProfileClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1804000L) != 0 && getBuildSdkInt() >= 21) {
            // Wraps the single color in a ColorStateList; with the default 0, the tint list holds
            // color 0.
            this.backButton.setImageTintList(Converters.convertColorToColorStateList(viewModelTintColorGet));
        }
        if ((dirtyFlags & 0x1900000L) != 0) {
            this.backButton.setVisibility(viewModelActionVisibilityGet);
        }
        if ((dirtyFlags & 0x1800400L) != 0 && getBuildSdkInt() >= 11) {
            this.coverImage.setAlpha(viewModelLeftAlphaGet);
        }
        if ((dirtyFlags & 0x1810000L) != 0) {
            this.coverImage.setVisibility(viewModelRowVisibilityGet);
        }
        if ((dirtyFlags & 0x1800020L) != 0 && getBuildSdkInt() >= 11) {
            this.iconImage.setAlpha(viewModelSecondaryAlphaGet);
        }
        if ((dirtyFlags & 0x1800010L) != 0) {
            this.iconImage.setVisibility(viewModelSecondaryVisibilityGet);
        }
        if ((dirtyFlags & 0x1a00000L) != 0) {
            this.loadingAnimation.setVisibility(viewModelIndicatorVisibilityGet);
        }
        // When both progressVisibility and swipeEnabled are dirty, as on a full bind,
        // setVisibility runs first and BindingAdapters.setVisible second. Whatever setVisible does
        // to loadingAnimation therefore comes last.
        if ((dirtyFlags & 0x1800100L) != 0) {
            BindingAdapters.setVisible(this.loadingAnimation, viewModelFavoriteGet);
        }
        if ((dirtyFlags & 0x1800080L) != 0) {
            // One value drives two views, so mboundView13 and nameText receive the same
            // visibility.
            this.mboundView13.setVisibility(viewModelFooterVisibilityGet);
            this.nameText.setVisibility(viewModelFooterVisibilityGet);
        }
        if ((dirtyFlags & 0x1820000L) != 0 && getBuildSdkInt() >= 11) {
            this.photosRecycler.setAlpha(viewModelIconAlphaGet);
        }
        if ((dirtyFlags & 0x1800002L) != 0 && getBuildSdkInt() >= 11) {
            // nameText and locationText both take their alpha from titleAlpha.
            this.nameText.setAlpha(viewModelPhotoAlphaGet);
            this.locationText.setAlpha(viewModelPhotoAlphaGet);
        }
        if ((dirtyFlags & 0x1800800L) != 0) {
            // TextViewBindingAdapter.setText skips the update when the new text equals the current
            // one.
            TextViewBindingAdapter.setText(this.locationText, viewModelTextGet);
        }
        if ((dirtyFlags & 0x1880000L) != 0) {
            this.locationText.setVisibility(viewModelLabelVisibilityGet);
        }
        if ((dirtyFlags & 0x1800001L) != 0 && getBuildSdkInt() >= 11) {
            this.backgroundView.setAlpha(viewModelOverlayAlphaGet);
        }
        if ((dirtyFlags & 0x1802000L) != 0) {
            this.backgroundView.setVisibility(viewModelBadgeVisibilityGet);
        }
        if ((dirtyFlags & 0x1840000L) != 0) {
            this.container.setVisibility(viewModelTagVisibilityGet);
        }
        if ((dirtyFlags & 0x1808000L) != 0) {
            // With no presenter, 0.0f is passed as the top margin.
            BindingAdapters.setTopMargin(this.interactionsView, viewModelIconTintGet);
        }
        if ((dirtyFlags & 0x1800004L) != 0) {
            this.interactionsView.setVisibility(viewModelHeaderVisibilityGet);
        }
        if ((dirtyFlags & 0x1800040L) != 0) {
            // With no presenter, 0.0f is passed as shadowView's height.
            BindingAdapters.setHeight(this.shadowView, viewModelDividerProgressGet);
        }
        if ((dirtyFlags & 0x1801000L) != 0 && getBuildSdkInt() >= 11) {
            this.shadowView.setAlpha(viewModelTrailingAlphaGet);
        }
        if ((dirtyFlags & 0x1800200L) != 0 && getBuildSdkInt() >= 11) {
            // rootLayout takes both dimAlpha and gridVisibility. With no presenter it ends at
            // alpha 0.0f on API 11 and up, and at visibility 0.
            this.rootLayout.setAlpha(viewModelRightAlphaGet);
        }
        if ((dirtyFlags & 0x1c00000L) != 0) {
            this.rootLayout.setVisibility(viewModelBottomVisibilityGet);
        }
    }

    /**
     * Forwards clicks to the stored presenter's onPhotoClick. One instance is kept per binding and
     * re-pointed through setValue.
     */
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        private com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter value;
        public PrimaryClickListener setValue(com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter value) {
            this.value = value;
            // Returning null for a null presenter lets the caller pass the result straight to
            // setOnClickListener, which clears the view's listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPhotoClick(arg0);
        }
    }

    /**
     * Same holder shape as PrimaryClickListener, but forwarding to onProfileClick; in
     * executeBindings it serves iconImage.
     */
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter value;
        public SecondaryClickListener setValue(com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onProfileClick(arg0);
        }
    }

    /**
     * Same holder shape, forwarding to onBadgeClick; in executeBindings it serves coverImage.
     */
    public static class TertiaryClickListener implements android.view.View.OnClickListener{
        private com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter value;
        public TertiaryClickListener setValue(com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBadgeClick(arg0);
        }
    }
}
