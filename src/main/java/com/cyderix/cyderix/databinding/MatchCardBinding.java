/*
 * Binds a CarouselMatchViewModel to a match card layout. The constructor captures seventeen views,
 * and each view-model observable read during a bind gets a numbered slot whose changes set one bit
 * in dirtyFlags. onFieldChange sets bits 0-13 when a registered observable reports a change,
 * setViewModel sets bit 14 and invalidateAll sets bit 15. executeBindings takes and clears those
 * bits under the lock, re-reads only the observables whose masks are hit, then pushes the values
 * into text, alpha, borders, click listeners and animations through BindingAdapters. The two
 * nested listener classes forward clicks to the view model set at the last bind.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableLong;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;
import com.cyderix.cyderix.util.SectionInterpolator;

public class MatchCardBinding extends AbstractUserListBinding {

  /**
   * Null, so mapBindings has no included layouts to resolve.
   */
  private static final ViewDataBinding.IncludedLayouts includes;
  /**
   * Maps view ids to their slots 8-16 in the bindings array; slots 0-7 are the views whose tags
   * the constructor clears.
   */
  private static final SparseIntArray viewIdsToIndex;
  /**
   * Created on the first bind that has a view model and reused on later binds; only its view model
   * reference is swapped through setValue.
   */
  private MatchCardBinding.PrimaryClickListener primaryClickListener;
  private MatchCardBinding.SecondaryClickListener secondaryClickListener;
  /**
   * Bit n for n in 0-13 stands for observable slot n, bit 14 (0x4000) for the view model variable
   * and bit 15 (0x8000) for a full rebind. Every mask in executeBindings ORs a step's own slot
   * bits with 0xc000, except the 0x8000-only step. Starts with every bit set; the constructor's
   * invalidateAll then narrows it to 0x8000.
   */
  private long dirtyFlags = -1;
  /**
   * The root ConstraintLayout from slot 0, kept here because the superclass call receives no
   * reference to it; the visibility step at 0xe004 animates it.
   */
  private final ConstraintLayout rootLayout;

  static {
    includes = null;
    viewIdsToIndex = new SparseIntArray();
    // The guidelines and the message list are only handed to the superclass; no step in
    // executeBindings touches them.
    viewIdsToIndex.put(R.id.guideline_photo_top, 8);
    viewIdsToIndex.put(R.id.guideline_center, 9);
    viewIdsToIndex.put(R.id.guideline_photo_left, 10);
    viewIdsToIndex.put(R.id.guideline_photo_right, 11);
    viewIdsToIndex.put(R.id.guideline_leftHeartMargin, 12);
    viewIdsToIndex.put(R.id.guideline_rightHeartMargin, 13);
    viewIdsToIndex.put(R.id.guideline_description_left, 14);
    viewIdsToIndex.put(R.id.guideline_description_right, 15);
    viewIdsToIndex.put(R.id.recycler_message_box, 16);
  }

  /**
   * mapBindings walks root and fills an array of 17 views (slots 0-16), using viewIdsToIndex for
   * slots 8-16, before the private constructor casts each slot.
   */
  public MatchCardBinding(
      final DataBindingComponent bindingComponent,
      final View root) {
    this(
        bindingComponent,
        root,
        mapBindings(bindingComponent, root, 17, includes, viewIdsToIndex));
  }

  /**
   * Casts each slot to its view type in the superclass's parameter order, which differs from slot
   * order (slot 7 first, slot 1 last); a wrong index here would throw ClassCastException or wire
   * the wrong view.
   */
  private MatchCardBinding(
      final DataBindingComponent bindingComponent,
      final android.view.View root,
      final java.lang.Object[] bindings) {
    // The 14 is the number of observable slots, one per case in onFieldChange and per dirty bit
    // 0-13.
    super(
        bindingComponent,
        root,
        14
        ,(android.widget.Button) bindings[7]
        ,(androidx.constraintlayout.widget.Guideline) bindings[9]
        ,(androidx.constraintlayout.widget.Guideline) bindings[14]
        ,(androidx.constraintlayout.widget.Guideline) bindings[15]
        ,(androidx.constraintlayout.widget.Guideline) bindings[12]
        ,(androidx.constraintlayout.widget.Guideline) bindings[10]
        ,(androidx.constraintlayout.widget.Guideline) bindings[11]
        ,(androidx.constraintlayout.widget.Guideline) bindings[8]
        ,(androidx.constraintlayout.widget.Guideline) bindings[13]
        ,(android.widget.ImageView) bindings[4]
        ,(com.cyderix.cyderix.ui.widgets.UserImageView) bindings[2]
        ,(com.cyderix.cyderix.ui.widgets.UserImageView) bindings[3]
        ,(androidx.recyclerview.widget.RecyclerView) bindings[16]
        ,(android.widget.TextView) bindings[6]
        ,(android.widget.TextView) bindings[5]
        ,(android.view.View) bindings[1]
        );
    this.actionButton.setTag(null);
    this.avatarImage.setTag(null);
    this.primaryUserImage.setTag(null);
    this.secondaryUserImage.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.divider.setTag(null);
    // invalidateAll comes last so the first rebind sees every view field assigned; its bit 15 runs
    // every step of executeBindings, including the one-time shape setup.
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Replaces the pending bits rather than ORing into them; since every mask in executeBindings
   * contains 0x8000, that single bit still refreshes everything.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x8000L;
    }
    requestRebind();
  }

  /**
   * True while any bit is set; executeBindings zeroes the field when it takes its snapshot, so
   * this turns false as soon as a pass begins.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
    /**
     * Only variable id 31 is handled, by routing it to setViewModel, which needs a
     * CarouselMatchViewModel or null, or the cast throws ClassCastException. Every other id
     * returns false, so the caller can tell the variable was not taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setViewModel((com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


  /**
   * Stores the new view model (null allowed) and sets bit 14, which is in every mask except the
   * 0x8000-only step, so the next pass re-reads all fourteen observables from it and re-registers
   * their slots. Example: after setViewModel(null), every local in executeBindings keeps its
   * default, so titleText gets null text, avatarImage gets alpha 0f and both click listeners are
   * removed.
   */
  @Override
  public void setViewModel(final com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x4000L;
    }
    // Reports the change under the same id 31 that setVariable accepts.
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  /**
   * Routes a change from observable slot n to a handler that sets bit 1<<n, for example slot 0 to
   * 0x1 and slot 13 to 0x2000. Returning true marks the change as needing a rebind; an unknown
   * slot returns false.
   */
  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onNameChanged((ObservableField<String>) object, fieldId);
      case 1 :
        return onSubtitleChanged((ObservableField<String>) object, fieldId);
      case 2 :
        return onPrimaryListenerChanged((ObservableField<android.view.animation.Animation.AnimationListener>) object, fieldId);
      case 3 :
        return onSecondaryListenerChanged((ObservableField<android.view.animation.Animation.AnimationListener>) object, fieldId);
      case 4 :
        return onPrimaryCountChanged((androidx.databinding.ObservableInt) object, fieldId);
      case 5 :
        return onTimestampChanged((androidx.databinding.ObservableLong) object, fieldId);
      case 6 :
        return onStatusTextChanged((ObservableField<String>) object, fieldId);
      case 7 :
        return onSecondaryCountChanged((androidx.databinding.ObservableInt) object, fieldId);
      case 8 :
        return onPrimaryAnimationChanged((ObservableField<android.view.animation.Animation>) object, fieldId);
      case 9 :
        return onIndexChanged((androidx.databinding.ObservableInt) object, fieldId);
      case 10 :
        return onAlphaChanged((androidx.databinding.ObservableFloat) object, fieldId);
      case 11 :
        return onSecondaryAnimationChanged((ObservableField<android.view.animation.Animation>) object, fieldId);
      case 12 :
        return onDelayChanged((androidx.databinding.ObservableLong) object, fieldId);
      case 13 :
        return onVisibilityChanged((androidx.databinding.ObservableInt) object, fieldId);
      default :
        return false;
    }
  }

  /**
   * Each handler follows this pattern: only field id 0, the whole-value id that the observable
   * wrappers report, sets the bit; any other id leaves the flags alone and returns false.
   */
  private boolean onNameChanged(final ObservableField<String> viewModelName, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    return true;
  }

  /**
   * Bit 0x2 gates only the setUserGuid call on primaryUserImage.
   */
  private boolean onSubtitleChanged(final ObservableField<String> viewModelSubtitle, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x2L;
    }
    return true;
  }

  /**
   * Bit 0x4 shares mask 0xe004 with slot 13, so a listener change also re-applies the visibility
   * value on the root layout.
   */
  private boolean onPrimaryListenerChanged(final ObservableField<android.view.animation.Animation.AnimationListener> viewModelPrimaryLoadingListener, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x4L;
    }
    return true;
  }

  /**
   * Bit 0x8 replays the left-photo appear animation with the newly read listener.
   */
  private boolean onSecondaryListenerChanged(final ObservableField<android.view.animation.Animation.AnimationListener> viewModelSecondaryLoadingListener, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x8L;
    }
    return true;
  }

  /**
   * Bits 0x10 and 0x80 share mask 0xc090; either one re-reads both ints and re-applies the border
   * on both user images.
   */
  private boolean onPrimaryCountChanged(final androidx.databinding.ObservableInt viewModelPrimaryCount, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x10L;
    }
    return true;
  }

  /**
   * Bit 0x20 shares mask 0xc120 with 0x100, so a new duration also replays the fade-in on
   * actionButton, titleText and subtitleText.
   */
  private boolean onTimestampChanged(final androidx.databinding.ObservableLong viewModelTimestamp, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x20L;
    }
    return true;
  }

  private boolean onStatusTextChanged(final ObservableField<String> viewModelStatusText, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x40L;
    }
    return true;
  }

  private boolean onSecondaryCountChanged(final androidx.databinding.ObservableInt viewModelSecondaryCount, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x80L;
    }
    return true;
  }

  private boolean onPrimaryAnimationChanged(final ObservableField<android.view.animation.Animation> viewModelPrimaryAnimation, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x100L;
    }
    return true;
  }

  private boolean onIndexChanged(final androidx.databinding.ObservableInt viewModelIndex, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x200L;
    }
    return true;
  }

  /**
   * Bit 0x400 drives only the alpha of avatarImage.
   */
  private boolean onAlphaChanged(final androidx.databinding.ObservableFloat viewModelAlpha, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x400L;
    }
    return true;
  }

  /**
   * Bits 0x800 and 0x1000 share mask 0xd800, which also decides whether the heart interpolator is
   * fetched.
   */
  private boolean onSecondaryAnimationChanged(final ObservableField<android.view.animation.Animation> viewModelSecondaryAnimation, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x800L;
    }
    return true;
  }

  private boolean onDelayChanged(final androidx.databinding.ObservableLong viewModelDelay, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x1000L;
    }
    return true;
  }

  private boolean onVisibilityChanged(final androidx.databinding.ObservableInt viewModelVisibility, final int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x2000L;
    }
    return true;
  }

  /**
   * Runs in two phases: first it reads every observable whose mask is hit, re-registering its
   * slot, then it pushes values to the views under the same masks. A push step therefore only uses
   * values that were read in this same pass.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy and clear under the lock: a notification that arrives while this pass runs sets fresh
      // bits on the field, and the next pass picks them up.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Read once into a local, so the whole pass uses one view model reference even if setViewModel
    // runs during it.
    CarouselMatchViewModel viewModel = this.viewModel;
    // interpolator for the photo layout's secondary animation
    SectionInterpolator secondaryAnimationInterpolator = null;
    // The static spec is fetched only when the step that uses it will run; 0xd800 is exactly the
    // mask of the heart-animation step.
    if ((dirtyFlags & 0xd800L) != 0) {
        secondaryAnimationInterpolator = CarouselMatchViewModel.getHeartSpec();
    }
    // interpolator for the appearing photos
    SectionInterpolator photoAppearInterpolator = null;
    // 0xc008 contains 0x8000, so the 0x8000-only step that animates the right photo also gets this
    // interpolator.
    if ((dirtyFlags & 0xc008L) != 0) {
        photoAppearInterpolator = CarouselMatchViewModel.getAppearSpec();
    }
    MatchCardBinding.PrimaryClickListener viewModelCreatePrimaryClickListener = null;
    MatchCardBinding.SecondaryClickListener viewModelCreateSecondaryClickListener = null;
    // These defaults reach the views unchanged whenever the view model or one of its observables
    // is null: 0, 0L, 0f or null.
    int viewModelIndex = 0;
    long viewModelDelay = 0L;
    int viewModelVisibility = 0;
    String viewModelName = null;
    String viewModelSubtitle = null;
    Animation.AnimationListener viewModelSecondaryLoadingListener = null;
    float viewModelAlpha = 0f;
    Animation.AnimationListener viewModelPrimaryLoadingListener = null;
    String viewModelStatusText = null;
    Animation viewModelSecondaryAnimation = null;
    Animation viewModelPrimaryAnimation = null;
    long viewModelTimestamp = 0L;
    int viewModelSecondaryCount = 0;
    int viewModelPrimaryCount = 0;

    // 0xffff covers bits 0-15, so the read phase is skipped only when none of them is set.
    if ((dirtyFlags & 0xffffL) != 0) {


        // Example: after onNameChanged the snapshot is 0x1. 0x1 & 0xc001 is nonzero, so the name
        // is re-read, while 0x1 & 0xc002 is zero, so the subtitle step is skipped.
        if ((dirtyFlags & 0xc001L) != 0) {
                ObservableField<String> viewModelName1 = null;
                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName1 = viewModel.getBodyText();
                }
                // Points slot 0 at the observable that the current view model returns, so a later
                // change to it comes back to onFieldChange as case 0.
                updateRegistration(0, viewModelName1);


                if (viewModelName1 != null) {
                    // read viewModel.name.get()
                    viewModelName = viewModelName1.get();
                }
        }
        if ((dirtyFlags & 0xc002L) != 0) {
                ObservableField<String> viewModelSubtitle1 = null;
                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle1 = viewModel.getLeftUserId();
                }
                updateRegistration(1, viewModelSubtitle1);


                if (viewModelSubtitle1 != null) {
                    // read viewModel.subtitle.get()
                    viewModelSubtitle = viewModelSubtitle1.get();
                }
        }
        // Two observables share this step, so both slots 2 and 13 are re-registered and re-read
        // even when only one of them changed.
        if ((dirtyFlags & 0xe004L) != 0) {
                ObservableField<Animation.AnimationListener> viewModelPrimaryLoadingListener2 = null;
                ObservableInt viewModelVisibility1 = null;
                if (viewModel != null) {
                    // read viewModel.primaryLoadingListener
                    viewModelPrimaryLoadingListener2 = viewModel.getHeartAnimationListener();
                    // read viewModel.visibility
                    viewModelVisibility1 = viewModel.getAppearBackground();
                }
                updateRegistration(2, viewModelPrimaryLoadingListener2);
                updateRegistration(13, viewModelVisibility1);


                if (viewModelPrimaryLoadingListener2 != null) {
                    // read viewModel.primaryLoadingListener.get()
                    viewModelPrimaryLoadingListener = viewModelPrimaryLoadingListener2.get();
                }
                if (viewModelVisibility1 != null) {
                    // read viewModel.visibility.get()
                    viewModelVisibility = viewModelVisibility1.get();
                }
        }
        if ((dirtyFlags & 0xc008L) != 0) {
                ObservableField<Animation.AnimationListener> viewModelSecondaryLoadingListener3 = null;
                if (viewModel != null) {
                    // read viewModel.secondaryLoadingListener
                    viewModelSecondaryLoadingListener3 = viewModel.getAppearAnimationListener();
                }
                updateRegistration(3, viewModelSecondaryLoadingListener3);


                if (viewModelSecondaryLoadingListener3 != null) {
                    // read viewModel.secondaryLoadingListener.get()
                    viewModelSecondaryLoadingListener = viewModelSecondaryLoadingListener3.get();
                }
        }
        // The listener objects are created once and reused; setValue only repoints them. With a
        // null view model nothing runs here, the locals stay null, and the views lose their click
        // handlers below.
        if ((dirtyFlags & 0xc000L) != 0) {
                if (viewModel != null) {
                    if (primaryClickListener == null) {
                        primaryClickListener = new PrimaryClickListener();
                    }
                    viewModelCreatePrimaryClickListener = primaryClickListener.setValue(viewModel);
                    if (secondaryClickListener == null) {
                        secondaryClickListener = new SecondaryClickListener();
                    }
                    viewModelCreateSecondaryClickListener = secondaryClickListener.setValue(viewModel);
                }
        }
        if ((dirtyFlags & 0xc090L) != 0) {
                ObservableInt viewModelPrimaryCount1 = null;
                ObservableInt viewModelSecondaryCount1 = null;
                if (viewModel != null) {
                    // read viewModel.primaryCount
                    viewModelPrimaryCount1 = viewModel.getPhotoFrameThickness();
                    // read viewModel.secondaryCount
                    viewModelSecondaryCount1 = viewModel.getBackgroundColor();
                }
                updateRegistration(4, viewModelPrimaryCount1);
                updateRegistration(7, viewModelSecondaryCount1);


                if (viewModelPrimaryCount1 != null) {
                    // read viewModel.primaryCount.get()
                    viewModelPrimaryCount = viewModelPrimaryCount1.get();
                }
                if (viewModelSecondaryCount1 != null) {
                    // read viewModel.secondaryCount.get()
                    viewModelSecondaryCount = viewModelSecondaryCount1.get();
                }
        }
        if ((dirtyFlags & 0xc120L) != 0) {
                ObservableLong viewModelTimestamp1 = null;
                ObservableField<Animation> viewModelPrimaryAnimation1 = null;
                if (viewModel != null) {
                    // read viewModel.timestamp
                    viewModelTimestamp1 = viewModel.getAppearDuration();
                    // read viewModel.primaryAnimation
                    viewModelPrimaryAnimation1 = viewModel.getFadeInAnimation();
                }
                updateRegistration(5, viewModelTimestamp1);
                updateRegistration(8, viewModelPrimaryAnimation1);


                if (viewModelTimestamp1 != null) {
                    // read viewModel.timestamp.get()
                    viewModelTimestamp = viewModelTimestamp1.get();
                }
                if (viewModelPrimaryAnimation1 != null) {
                    // read viewModel.primaryAnimation.get()
                    viewModelPrimaryAnimation = viewModelPrimaryAnimation1.get();
                }
        }
        if ((dirtyFlags & 0xc040L) != 0) {
                ObservableField<String> viewModelStatusText1 = null;
                if (viewModel != null) {
                    // read viewModel.statusText
                    viewModelStatusText1 = viewModel.getRightUserId();
                }
                updateRegistration(6, viewModelStatusText1);


                if (viewModelStatusText1 != null) {
                    // read viewModel.statusText.get()
                    viewModelStatusText = viewModelStatusText1.get();
                }
        }
        if ((dirtyFlags & 0xc200L) != 0) {
                ObservableInt viewModelIndex1 = null;
                if (viewModel != null) {
                    // read viewModel.index
                    viewModelIndex1 = viewModel.getHeartVisibility();
                }
                updateRegistration(9, viewModelIndex1);


                if (viewModelIndex1 != null) {
                    // read viewModel.index.get()
                    viewModelIndex = viewModelIndex1.get();
                }
        }
        if ((dirtyFlags & 0xc400L) != 0) {
                ObservableFloat viewModelAlpha1 = null;
                if (viewModel != null) {
                    // read viewModel.alpha
                    viewModelAlpha1 = viewModel.getScale();
                }
                updateRegistration(10, viewModelAlpha1);


                if (viewModelAlpha1 != null) {
                    // read viewModel.alpha.get()
                    viewModelAlpha = viewModelAlpha1.get();
                }
        }
        if ((dirtyFlags & 0xd800L) != 0) {
                ObservableField<Animation> viewModelSecondaryAnimation1 = null;
                ObservableLong viewModelDelay1 = null;
                if (viewModel != null) {
                    // read viewModel.secondaryAnimation
                    viewModelSecondaryAnimation1 = viewModel.getHeartAnimation();
                    // read viewModel.delay
                    viewModelDelay1 = viewModel.getHeartAppearDuration();
                }
                updateRegistration(11, viewModelSecondaryAnimation1);
                updateRegistration(12, viewModelDelay1);


                if (viewModelSecondaryAnimation1 != null) {
                    // read viewModel.secondaryAnimation.get()
                    viewModelSecondaryAnimation = viewModelSecondaryAnimation1.get();
                }
                if (viewModelDelay1 != null) {
                    // read viewModel.delay.get()
                    viewModelDelay = viewModelDelay1.get();
                }
        }
    }
    // A click on actionButton calls onCloseClick and a click on secondaryUserImage calls
    // onProfileClick, each on the view model from the last bind.
    if ((dirtyFlags & 0xc000L) != 0) {

            this.actionButton.setOnClickListener(viewModelCreatePrimaryClickListener);
            this.secondaryUserImage.setOnClickListener(viewModelCreateSecondaryClickListener);
    }
    if ((dirtyFlags & 0xc120L) != 0) {

        // The same animation and duration go to all three views, each with no listener and no
        // interpolator.
        BindingAdapters.startAnimationWithOptions(this.actionButton, viewModelPrimaryAnimation, 0, viewModelTimestamp, (Animation.AnimationListener) null, (Interpolator) null);
        BindingAdapters.startAnimationWithOptions(this.titleText, viewModelPrimaryAnimation, 0, viewModelTimestamp, (Animation.AnimationListener) null, (Interpolator) null);
        BindingAdapters.startAnimationWithOptions(this.subtitleText, viewModelPrimaryAnimation, 0, viewModelTimestamp, (Animation.AnimationListener) null, (Interpolator) null);
    }
        if ((dirtyFlags & 0xc400L) != 0) {

            // View.setAlpha exists only from API 11, hence the build check.
            if (getBuildSdkInt() >= 11) {

                this.avatarImage.setAlpha(viewModelAlpha);
            }
        }
        if ((dirtyFlags & 0xd800L) != 0) {

            BindingAdapters.startAnimationWithOptions(this.avatarImage, viewModelSecondaryAnimation, 0, viewModelDelay, (Animation.AnimationListener) null, secondaryAnimationInterpolator);
        }
        // Runs only for bit 15 (invalidateAll, including the constructor's call) and not after
        // setViewModel. The shape settings and the right-photo animation are applied once per full
        // invalidation, while the left photo's animation at 0xc008 also replays for a new view
        // model.
        if ((dirtyFlags & 0x8000L) != 0) {

                BindingAdapters.setElliptical(this.primaryUserImage, true);
                BindingAdapters.setForceSquare((ZBetterImageView) this.primaryUserImage, true);
                BindingAdapters.setElliptical(this.secondaryUserImage, true);
                BindingAdapters.setForceSquare((ZBetterImageView) this.secondaryUserImage, true);
            // The animation is loaded from resources again on each such pass.
            BindingAdapters.startAnimationWithOptions(this.secondaryUserImage, AnimationUtils.loadAnimation(getRoot().getContext(), R.anim.carousel_match_appear_photo_right), 0, 0L, (Animation.AnimationListener) null, photoAppearInterpolator);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

                // The subtitle string is passed as the user GUID of the left image; the status
                // text at the 0xc040 step does the same for the right image.
                BindingAdapters.setUserGuid(this.primaryUserImage, viewModelSubtitle);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            BindingAdapters.startAnimationWithOptions(this.primaryUserImage, AnimationUtils.loadAnimation(getRoot().getContext(), R.anim.carousel_match_appear_photo_left), 0, 0L, viewModelSecondaryLoadingListener, photoAppearInterpolator);
        }
        if ((dirtyFlags & 0xc090L) != 0) {

                // Both images always receive the same pair of ints.
                BindingAdapters.setBorder(this.primaryUserImage, viewModelPrimaryCount, viewModelSecondaryCount);
                BindingAdapters.setBorder(this.secondaryUserImage, viewModelPrimaryCount, viewModelSecondaryCount);
        }
        if ((dirtyFlags & 0xc040L) != 0) {

                BindingAdapters.setUserGuid(this.secondaryUserImage, viewModelStatusText);
        }
        if ((dirtyFlags & 0xe004L) != 0) {

            // No Animation is passed here; the view model's int goes in the third argument, where
            // the other calls pass 0, together with the primary loading listener.
            BindingAdapters.startAnimationWithOptions(this.rootLayout, (Animation) null, viewModelVisibility, 0L, viewModelPrimaryLoadingListener, (Interpolator) null);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

                TextViewBindingAdapter.setText(this.titleText, viewModelName);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            // Same shape as the root call: no animation, and the index int in the third argument.
            BindingAdapters.startAnimationWithOptions(this.divider, (Animation) null, viewModelIndex, 0L, (Animation.AnimationListener) null, (Interpolator) null);
        }
  }

  // Listener Stub Implementations
  public static class PrimaryClickListener implements android.view.View.OnClickListener {
    /**
     * Never null while this listener is installed on a view, because executeBindings installs it
     * only after setValue has returned this for a non-null view model.
     */
    private com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel value;
    /**
     * Returns null for a null value, so the result can go straight to setOnClickListener and clear
     * the handler.
     */
    public PrimaryClickListener setValue(com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onCloseClick(arg0);
    }
  }
  /**
   * Same pattern as PrimaryClickListener, but clicks forward to onProfileClick.
   */
  public static class SecondaryClickListener implements android.view.View.OnClickListener {
    private com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel value;
    public SecondaryClickListener setValue(com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onProfileClick(arg0);
    }
  }
    /* flag mapping
        flag 0 (0x1L): viewModel.name
        flag 1 (0x2L): viewModel.subtitle
        flag 2 (0x4L): viewModel.primaryLoadingListener
        flag 3 (0x8L): viewModel.secondaryLoadingListener
        flag 4 (0x10L): viewModel.primaryCount
        flag 5 (0x20L): viewModel.timestamp
        flag 6 (0x40L): viewModel.statusText
        flag 7 (0x80L): viewModel.secondaryCount
        flag 8 (0x100L): viewModel.primaryAnimation
        flag 9 (0x200L): viewModel.index
        flag 10 (0x400L): viewModel.alpha
        flag 11 (0x800L): viewModel.secondaryAnimation
        flag 12 (0x1000L): viewModel.delay
        flag 13 (0x2000L): viewModel.visibility
        flag 14 (0x4000L): viewModel
        flag 15 (0x8000L): null
    flag mapping end*/
}
