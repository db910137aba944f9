/*
 * Binds a MessageViewModel onto a card layout. Its observable strings, ints and one boolean drive
 * the card's texts, visibilities, avatar images, root padding and button margin, and three small
 * listener classes forward clicks to the view model. Each observable gets a local id from 0 to 17
 * with dirty bit 1 << id; a new view model sets bit 0x40000 and a full invalidation sets 0x80000.
 * onFieldChange and setViewModel only set bits and request a rebind, and executeBindings later
 * takes the bits and updates just the views whose masks they hit. The constructor ends with
 * invalidateAll, so the first pass reads every field and applies the one-time avatar styling.
 */
package com.cyderix.cyderix.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.inbox.paywall.MessageViewModel;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;

/**
 * The parent class holds the view model and the views it receives from the constructor; this class
 * adds the views it keeps privately, the dirty-bit state and the binding logic.
 */
public class BoostMessageCardBinding extends AbstractBoostMessageCardBinding {

  /**
   * Always null, so mapBindings is given no included layouts to resolve.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps view ids to slots 24 to 31 of the bindings array, after the slots 0 to 23 used by tagged
   * views, so mapBindings can also place views that are found by id alone.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Every id placed here is passed to the parent constructor from its slot; none of them is
    // bound to data in executeBindings.
    sViewsWithIds.put(R.id.imageView_boost, 24);
    sViewsWithIds.put(R.id.textView_boostMessage, 25);
    sViewsWithIds.put(R.id.imageView_freeMessages, 26);
    sViewsWithIds.put(R.id.image_message_background, 27);
    sViewsWithIds.put(R.id.layout_number_container, 28);
    sViewsWithIds.put(R.id.layout_text_container, 29);
    sViewsWithIds.put(R.id.view_crush_sender_wrapper, 30);
    sViewsWithIds.put(R.id.image_crush_icon, 31);
  }

  // views
  private final ConstraintLayout rootLayout;
  private final TextView firstLabel;
  private final TextView secondLabel;
  private final TextView thirdLabel;
  private final TextView fourthLabel;
  private final ConstraintLayout containerLayout;
  private final ImageView crushIconView;
  private final LottieAnimationView animationView;
  private final ImageView boostIconView;
  private final PercentRelativeLayout numberContainer;
  private final TextView messageLabel;
  // cached click listeners
  private MessageClickListener mMessageClickListener;
  private BoostClickListener mBoostClickListener;
  private SenderClickListener mSenderClickListener;
  /**
   * Starts with every bit set until the constructor's invalidateAll replaces it with 0x80000.
   */
  private long mDirtyFlags = -1;

  /**
   * Public entry point: mapBindings fills a 32-slot array (indices 0 to 31) from the inflated
   * root, and the private constructor casts those slots to the views.
   */
  public BoostMessageCardBinding(final DataBindingComponent bindingComponent,
      final View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
  }

  private BoostMessageCardBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The 18 passed here is the count of observable slots, matching local field ids 0 to 17
    // handled in onFieldChange; each slot index below must match the index the layout gives that
    // view.
    super(bindingComponent, root, 18
        , (Button) bindings[4]
        , (MaterialUserImageView) bindings[19]
        , (MaterialUserImageView) bindings[17]
        , (MaterialUserImageView) bindings[18]
        , (MaterialUserImageView) bindings[15]
        , (MaterialUserImageView) bindings[16]
        , (ImageView) bindings[31]
        , (ImageView) bindings[27]
        , (ImageView) bindings[24]
        , (ImageView) bindings[26]
        , (RelativeLayout) bindings[1]
        , (PercentFrameLayout) bindings[28]
        , (RelativeLayout) bindings[2]
        , (LinearLayout) bindings[29]
        , (TextView) bindings[21]
        , (TextView) bindings[20]
        , (TextView) bindings[8]
        , (TextView) bindings[7]
        , (TextView) bindings[25]
        , (TextView) bindings[3]
        , (View) bindings[30]
    );
    // Clearing the tags left on the views by the layout's binding markers frees the views' tag for
    // other uses once the mapping is done.
    this.subscribeButton.setTag(null);
    this.avatarOne.setTag(null);
    this.avatarTwo.setTag(null);
    this.avatarThree.setTag(null);
    this.avatarFour.setTag(null);
    this.avatarFive.setTag(null);
    this.senderIcon.setTag(null);
    this.boostIcon.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.firstLabel = (TextView) bindings[10];
    this.firstLabel.setTag(null);
    this.secondLabel = (TextView) bindings[11];
    this.secondLabel.setTag(null);
    this.thirdLabel = (TextView) bindings[12];
    this.thirdLabel.setTag(null);
    this.fourthLabel = (TextView) bindings[13];
    this.fourthLabel.setTag(null);
    this.containerLayout = (ConstraintLayout) bindings[14];
    this.containerLayout.setTag(null);
    this.crushIconView = (ImageView) bindings[22];
    this.crushIconView.setTag(null);
    this.animationView = (LottieAnimationView) bindings[23];
    this.animationView.setTag(null);
    this.boostIconView = (ImageView) bindings[5];
    this.boostIconView.setTag(null);
    this.numberContainer = (PercentRelativeLayout) bindings[6];
    this.numberContainer.setTag(null);
    this.messageLabel = (TextView) bindings[9];
    this.messageLabel.setTag(null);
    this.nameText.setTag(null);
    this.countText.setTag(null);
    this.messageText.setTag(null);
    this.freeMessagesText.setTag(null);
    this.boostButtonText.setTag(null);
    // setRootTag links the root view to this binding, and invalidateAll then schedules the first
    // full bind.
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Sets only 0x80000, but every mask in executeBindings includes that bit (0xc0000 = 0x80000 |
   * 0x40000), so the next pass refetches all fields, rebuilds the listeners and also reapplies the
   * avatar styling that only this bit triggers.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x80000L;
    }
    requestRebind();
  }

  /**
   * Any remaining dirty bit means executeBindings has not yet consumed a change; the read is
   * locked because other methods set bits under the same lock.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
    /**
     * Accepts only variable id 31, the same id setViewModel reports through notifyPropertyChanged;
     * any other id returns false so the caller knows the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setViewModel((MessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


  /**
   * Sets bit 0x40000 rather than 0x80000, so the next pass rereads every field and rebuilds the
   * listeners but skips the one-time avatar styling; notifyPropertyChanged reports the change to
   * observers of this binding.
   */
  @Override
  public void setViewModel(final MessageViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x40000L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  /**
   * Routes a change from a registered observable to its handler by the slot id used in
   * updateRegistration; the casts hold only while each slot keeps its type (slots 0, 1, 4, 8 to
   * 11, 13, 15 and 16 are strings, 17 a boolean, the rest ints).
   */
  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object,
      final int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeStringField0((ObservableField<String>) object, fieldId);
      case 1:
        return onChangeStringField1((ObservableField<String>) object, fieldId);
      case 2:
        return onChangeIntField2((ObservableInt) object, fieldId);
      case 3:
        return onChangeIntField3((ObservableInt) object, fieldId);
      case 4:
        return onChangeStringField4((ObservableField<String>) object, fieldId);
      case 5:
        return onChangeIntField5((ObservableInt) object, fieldId);
      case 6:
        return onChangeIntField6((ObservableInt) object, fieldId);
      case 7:
        return onChangeIntField7((ObservableInt) object, fieldId);
      case 8:
        return onChangeStringField8((ObservableField<String>) object, fieldId);
      case 9:
        return onChangeStringField9((ObservableField<String>) object, fieldId);
      case 10:
        return onChangeStringField10((ObservableField<String>) object, fieldId);
      case 11:
        return onChangeStringField11((ObservableField<String>) object, fieldId);
      case 12:
        return onChangeIntField12((ObservableInt) object, fieldId);
      case 13:
        return onChangeStringField13((ObservableField<String>) object, fieldId);
      case 14:
        return onChangeIntField14((ObservableInt) object, fieldId);
      case 15:
        return onChangeStringField15((ObservableField<String>) object, fieldId);
      case 16:
        return onChangeStringField16((ObservableField<String>) object, fieldId);
      case 17:
        return onChangeBooleanField17((ObservableBoolean) object, fieldId);
    }
    // An id outside 0 to 17 is ignored, and returning false means no rebind is requested.
    return false;
  }

  /**
   * Each handler below follows this pattern: only a change reported with field id 0 sets the
   * slot's bit (here 0x1 for slot 0) and returns true so a rebind is requested; any other field id
   * is ignored.
   */
  private boolean onChangeStringField0(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField1(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 2 carries the count shown in countText.
   */
  private boolean onChangeIntField2(final ObservableInt localFieldObservable, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIntField3(final ObservableInt localFieldObservable, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField4(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIntField5(final ObservableInt localFieldObservable, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIntField6(final ObservableInt localFieldObservable, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIntField7(final ObservableInt localFieldObservable, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField8(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField9(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x200L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField10(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x400L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField11(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x800L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIntField12(final ObservableInt localFieldObservable, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1000L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField13(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2000L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIntField14(final ObservableInt localFieldObservable, final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4000L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField15(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8000L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStringField16(final ObservableField<String> localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x10000L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 17 is the only boolean and sets bit 0x20000, which executeBindings tests through the mask
   * 0xe0000 together with the view-model and invalidation bits.
   */
  private boolean onChangeBooleanField17(final ObservableBoolean localFieldObservable,
      final int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x20000L;
      }
      return true;
    }
    return false;
  }

  /**
   * Runs on the binding pass after a rebind request and turns the dirty bits into view updates.
   * Local defaults mean that with no view model, texts become null, ints 0 (View.VISIBLE) and the
   * listeners null.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The bits are copied and cleared under the lock, so a change that arrives while views are
    // being updated sets its bit again and causes another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MessageViewModel viewModel = mViewModel;
    String viewModelSubscribeButtonTextGet = null;
    MessageClickListener viewModelMessageClickListener = null;
    BoostClickListener viewModelBoostClickListener = null;
    float subscribeButtonMargin = 0;
    String viewModelNameTextGet = null;
    int numberContainerVisibility = 0;
    String viewModelCountString = null;
    String viewModelFreeMessageCountString = null;
    int viewModelContainerVisibilityGet = 0;
    int messageLabelVisibility = 0;
    SenderClickListener viewModelSenderClickListener = null;
    String viewModelAvatarFourGuidGet = null;
    int avatarFourVisibility = 0;
    String viewModelAvatarFiveGuidGet = null;
    int avatarFiveVisibility = 0;
    String viewModelAvatarTwoGuidGet = null;
    int avatarTwoVisibility = 0;
    String viewModelAvatarOneGuidGet = null;
    int avatarOneVisibility = 0;
    String viewModelAvatarThreeGuidGet = null;
    int avatarThreeVisibility = 0;
    String viewModelBoostButtonTextGet = null;
    String viewModelMessageLabelTextGet = null;
    int boostIconVisibility = 0;
    int viewModelSenderVisibilityGet = 0;
    String viewModelMessageTextGet = null;
    float rootPadding = 0;
    int viewModelSubscribeButtonVisibilityGet = 0;
    int labelsVisibility = 0;
    int viewModelCrushVisibilityGet = 0;

    // 0xfffff covers bits 0 to 19, so every bit that the handlers, setViewModel or invalidateAll
    // can set enters this block.
    if ((dirtyFlags & 0xfffffL) != 0) {

      // Each section's mask is its slot bit plus 0xc0000; for example, if only avatarThree's
      // observable changed, dirtyFlags is 0x1, this mask matches and every later section except
      // the listener rebuild and the 0xfffff block is skipped.
      if ((dirtyFlags & 0xc0001L) != 0) {
        ObservableField<String> viewModelAvatarThreeGuid = null;
        if (viewModel != null) {
          viewModelAvatarThreeGuid = viewModel.getAvatarThreeGuid();
        }
        // Points slot 0 at the observable now held by the view model, so a replaced
        // ObservableField is watched instead of the old one; later changes arrive in onFieldChange
        // as id 0.
        updateRegistration(0, viewModelAvatarThreeGuid);
        if (viewModelAvatarThreeGuid != null) {
          viewModelAvatarThreeGuidGet = viewModelAvatarThreeGuid.get();
        }
        // A null GUID, or a missing view model or observable, hides the avatar with GONE; any
        // non-null value shows it and is passed to setUserGuid.
        boolean viewModelAvatarThreeGuidGetIsNull = viewModelAvatarThreeGuidGet == null;
        if ((dirtyFlags & 0xc0001L) != 0) {
          if (viewModelAvatarThreeGuidGetIsNull) {
            // These higher bits are only OR-ed into the local copy and are not tested by any mask
            // in this method.
            dirtyFlags |= 0x8000000L;
          } else {
            dirtyFlags |= 0x4000000L;
          }
        }
        avatarThreeVisibility = viewModelAvatarThreeGuidGetIsNull ? View.GONE : View.VISIBLE;
      }
      if ((dirtyFlags & 0xc0002L) != 0) {
        ObservableField<String> viewModelSubscribeButtonText = null;
        if (viewModel != null) {
          viewModelSubscribeButtonText = viewModel.getSubscribeButtonText();
        }
        updateRegistration(1, viewModelSubscribeButtonText);
        if (viewModelSubscribeButtonText != null) {
          viewModelSubscribeButtonTextGet = viewModelSubscribeButtonText.get();
        }
      }
      if ((dirtyFlags & 0xc0004L) != 0) {
        ObservableInt viewModelCount = null;
        if (viewModel != null) {
          viewModelCount = viewModel.getCount();
        }
        updateRegistration(2, viewModelCount);
        // A missing observable shows as "0", since valueOf receives 0 when viewModelCount is null.
        viewModelCountString = String.valueOf(viewModelCount != null ? viewModelCount.get() : 0);
      }
      if ((dirtyFlags & 0xc0008L) != 0) {
        ObservableInt viewModelContainerVisibility = null;
        if (viewModel != null) {
          viewModelContainerVisibility = viewModel.getContainerVisibility();
        }
        updateRegistration(3, viewModelContainerVisibility);
        if (viewModelContainerVisibility != null) {
          viewModelContainerVisibilityGet = viewModelContainerVisibility.get();
        }
      }
      if ((dirtyFlags & 0xc0010L) != 0) {
        ObservableField<String> viewModelNameText = null;
        if (viewModel != null) {
          viewModelNameText = viewModel.getNameText();
        }
        updateRegistration(4, viewModelNameText);
        if (viewModelNameText != null) {
          viewModelNameTextGet = viewModelNameText.get();
        }
      }
      // The free-message count chooses three visibilities at once: for 3 the message label and
      // number container show and the four labels and boostIconView hide; for 0 the labels and
      // boostIconView show and the other two hide; for -1 only the number container shows.
      if ((dirtyFlags & 0xc0020L) != 0) {
        ObservableInt viewModelFreeMessageCount = null;
        if (viewModel != null) {
          viewModelFreeMessageCount = viewModel.getFreeMessageCount();
        }
        updateRegistration(5, viewModelFreeMessageCount);
        int viewModelFreeMessageCountGet = 0;
        if (viewModelFreeMessageCount != null) {
          viewModelFreeMessageCountGet = viewModelFreeMessageCount.get();
        }
        // The count is also shown as text, so freeMessagesText reads "0" when the observable is
        // missing.
        viewModelFreeMessageCountString = String.valueOf(viewModelFreeMessageCountGet);
        boolean viewModelFreeMessageCountIsPositive = viewModelFreeMessageCountGet > 0;
        boolean viewModelFreeMessageCountIsZero = viewModelFreeMessageCountGet == 0;
        if ((dirtyFlags & 0xc0020L) != 0) {
          if (viewModelFreeMessageCountIsPositive) {
            dirtyFlags |= 0x200000L;
          } else {
            dirtyFlags |= 0x100000L;
          }
        }
        if ((dirtyFlags & 0xc0020L) != 0) {
          if (viewModelFreeMessageCountIsZero) {
            dirtyFlags |= 0x80000000L | 0x800000000L;
          } else {
            dirtyFlags |= 0x40000000L | 0x400000000L;
          }
        }
        messageLabelVisibility = viewModelFreeMessageCountIsPositive ? View.VISIBLE : View.GONE;
        labelsVisibility = viewModelFreeMessageCountIsZero ? View.VISIBLE : View.GONE;
        numberContainerVisibility = viewModelFreeMessageCountIsZero ? View.GONE : View.VISIBLE;
      }
      // Listeners are rebuilt only on a new view model or full invalidation, and only when a view
      // model exists; otherwise the locals stay null and the later setOnClickListener calls clear
      // any previous listeners.
      if ((dirtyFlags & 0xc0000L) != 0 && viewModel != null) {
        MessageClickListener messageClickListener = mMessageClickListener;
        if (messageClickListener == null) {
          messageClickListener = new MessageClickListener();
          mMessageClickListener = messageClickListener;
        }
        // Reusing the cached listener avoids allocating a new one each pass; setViewModel returns
        // the same instance here because viewModel is known to be non-null.
        viewModelMessageClickListener = messageClickListener.setViewModel(viewModel);
        BoostClickListener boostClickListener = mBoostClickListener;
        if (boostClickListener == null) {
          boostClickListener = new BoostClickListener();
          mBoostClickListener = boostClickListener;
        }
        viewModelBoostClickListener = boostClickListener.setViewModel(viewModel);
        SenderClickListener senderClickListener = mSenderClickListener;
        if (senderClickListener == null) {
          senderClickListener = new SenderClickListener();
          mSenderClickListener = senderClickListener;
        }
        viewModelSenderClickListener = senderClickListener.setViewModel(viewModel);
      }
      // The same crush visibility value is later applied to both crushIconView and animationView.
      if ((dirtyFlags & 0xc0040L) != 0) {
        ObservableInt viewModelCrushVisibility = null;
        if (viewModel != null) {
          viewModelCrushVisibility = viewModel.getCrushVisibility();
        }
        updateRegistration(6, viewModelCrushVisibility);
        if (viewModelCrushVisibility != null) {
          viewModelCrushVisibilityGet = viewModelCrushVisibility.get();
        }
      }
      if ((dirtyFlags & 0xc0080L) != 0) {
        ObservableInt viewModelSubscribeButtonVisibility = null;
        if (viewModel != null) {
          viewModelSubscribeButtonVisibility = viewModel.getSubscribeButtonVisibility();
        }
        updateRegistration(7, viewModelSubscribeButtonVisibility);
        if (viewModelSubscribeButtonVisibility != null) {
          viewModelSubscribeButtonVisibilityGet = viewModelSubscribeButtonVisibility.get();
        }
      }
      if ((dirtyFlags & 0xc0100L) != 0) {
        ObservableField<String> viewModelAvatarFiveGuid = null;
        if (viewModel != null) {
          viewModelAvatarFiveGuid = viewModel.getAvatarFiveGuid();
        }
        updateRegistration(8, viewModelAvatarFiveGuid);
        if (viewModelAvatarFiveGuid != null) {
          viewModelAvatarFiveGuidGet = viewModelAvatarFiveGuid.get();
        }
        boolean viewModelAvatarFiveGuidGetIsNull = viewModelAvatarFiveGuidGet == null;
        if ((dirtyFlags & 0xc0100L) != 0) {
          if (viewModelAvatarFiveGuidGetIsNull) {
            dirtyFlags |= 0x20000000000L;
          } else {
            dirtyFlags |= 0x10000000000L;
          }
        }
        avatarFiveVisibility = viewModelAvatarFiveGuidGetIsNull ? View.GONE : View.VISIBLE;
      }
      if ((dirtyFlags & 0xc0200L) != 0) {
        ObservableField<String> viewModelAvatarFourGuid = null;
        if (viewModel != null) {
          viewModelAvatarFourGuid = viewModel.getAvatarFourGuid();
        }
        updateRegistration(9, viewModelAvatarFourGuid);
        if (viewModelAvatarFourGuid != null) {
          viewModelAvatarFourGuidGet = viewModelAvatarFourGuid.get();
        }
        boolean viewModelAvatarFourGuidGetIsNull = viewModelAvatarFourGuidGet == null;
        if ((dirtyFlags & 0xc0200L) != 0) {
          if (viewModelAvatarFourGuidGetIsNull) {
            dirtyFlags |= 0x800000L;
          } else {
            dirtyFlags |= 0x400000L;
          }
        }
        avatarFourVisibility = viewModelAvatarFourGuidGetIsNull ? View.GONE : View.VISIBLE;
      }
      if ((dirtyFlags & 0xc0400L) != 0) {
        ObservableField<String> viewModelBoostButtonText = null;
        if (viewModel != null) {
          viewModelBoostButtonText = viewModel.getBoostButtonText();
        }
        updateRegistration(10, viewModelBoostButtonText);
        if (viewModelBoostButtonText != null) {
          viewModelBoostButtonTextGet = viewModelBoostButtonText.get();
        }
      }
      if ((dirtyFlags & 0xc0800L) != 0) {
        ObservableField<String> viewModelMessageLabelText = null;
        if (viewModel != null) {
          viewModelMessageLabelText = viewModel.getMessageLabelText();
        }
        updateRegistration(11, viewModelMessageLabelText);
        if (viewModelMessageLabelText != null) {
          viewModelMessageLabelTextGet = viewModelMessageLabelText.get();
        }
      }
      // Slot 12 is read only to decide boostIcon's visibility: a count above 0 shows it, and 0, a
      // negative count or a missing observable hide it; the count itself is not displayed.
      if ((dirtyFlags & 0xc1000L) != 0) {
        ObservableInt viewModelBoostCount = null;
        if (viewModel != null) {
          viewModelBoostCount = viewModel.getBoostCount();
        }
        updateRegistration(12, viewModelBoostCount);
        boolean viewModelBoostCountIsPositive =
            (viewModelBoostCount != null ? viewModelBoostCount.get() : 0) > 0;
        if ((dirtyFlags & 0xc1000L) != 0) {
          if (viewModelBoostCountIsPositive) {
            dirtyFlags |= 0x20000000L;
          } else {
            dirtyFlags |= 0x10000000L;
          }
        }
        boostIconVisibility = viewModelBoostCountIsPositive ? View.VISIBLE : View.GONE;
      }
      if ((dirtyFlags & 0xc2000L) != 0) {
        ObservableField<String> viewModelAvatarOneGuid = null;
        if (viewModel != null) {
          viewModelAvatarOneGuid = viewModel.getAvatarOneGuid();
        }
        updateRegistration(13, viewModelAvatarOneGuid);
        if (viewModelAvatarOneGuid != null) {
          viewModelAvatarOneGuidGet = viewModelAvatarOneGuid.get();
        }
        boolean viewModelAvatarOneGuidGetIsNull = viewModelAvatarOneGuidGet == null;
        if ((dirtyFlags & 0xc2000L) != 0) {
          if (viewModelAvatarOneGuidGetIsNull) {
            dirtyFlags |= 0x8000000000L;
          } else {
            dirtyFlags |= 0x4000000000L;
          }
        }
        avatarOneVisibility = viewModelAvatarOneGuidGetIsNull ? View.GONE : View.VISIBLE;
      }
      if ((dirtyFlags & 0xc4000L) != 0) {
        ObservableInt viewModelSenderVisibility = null;
        if (viewModel != null) {
          viewModelSenderVisibility = viewModel.getSenderVisibility();
        }
        updateRegistration(14, viewModelSenderVisibility);
        if (viewModelSenderVisibility != null) {
          viewModelSenderVisibilityGet = viewModelSenderVisibility.get();
        }
      }
      if ((dirtyFlags & 0xc8000L) != 0) {
        ObservableField<String> viewModelMessageText = null;
        if (viewModel != null) {
          viewModelMessageText = viewModel.getMessageText();
        }
        updateRegistration(15, viewModelMessageText);
        if (viewModelMessageText != null) {
          viewModelMessageTextGet = viewModelMessageText.get();
        }
      }
      // avatarTwo uses slot 16, so its mask is 0xd0000 (0x10000 | 0xc0000) rather than a
      // 0xc-prefixed one.
      if ((dirtyFlags & 0xd0000L) != 0) {
        ObservableField<String> viewModelAvatarTwoGuid = null;
        if (viewModel != null) {
          viewModelAvatarTwoGuid = viewModel.getAvatarTwoGuid();
        }
        updateRegistration(16, viewModelAvatarTwoGuid);
        if (viewModelAvatarTwoGuid != null) {
          viewModelAvatarTwoGuidGet = viewModelAvatarTwoGuid.get();
        }
        boolean viewModelAvatarTwoGuidGetIsNull = viewModelAvatarTwoGuidGet == null;
        if ((dirtyFlags & 0xd0000L) != 0) {
          if (viewModelAvatarTwoGuidGetIsNull) {
            dirtyFlags |= 0x2000000000L;
          } else {
            dirtyFlags |= 0x1000000000L;
          }
        }
        avatarTwoVisibility = viewModelAvatarTwoGuidGetIsNull ? View.GONE : View.VISIBLE;
      }
      // The extra-spacing flag picks both the root padding and the subscribe button's bottom
      // margin; a missing observable counts as false.
      if ((dirtyFlags & 0xe0000L) != 0) {
        ObservableBoolean viewModelUseExtraSpacing = null;
        if (viewModel != null) {
          viewModelUseExtraSpacing = viewModel.getUseExtraSpacing();
        }
        updateRegistration(17, viewModelUseExtraSpacing);
        boolean viewModelUseExtraSpacingGet = false;
        if (viewModelUseExtraSpacing != null) {
          viewModelUseExtraSpacingGet = viewModelUseExtraSpacing.get();
        }
        if ((dirtyFlags & 0xe0000L) != 0) {
          if (viewModelUseExtraSpacingGet) {
            dirtyFlags |= 0x2000000L | 0x200000000L;
          } else {
            dirtyFlags |= 0x1000000L | 0x100000000L;
          }
        }
        if (viewModelUseExtraSpacingGet) {
          // Padding is read from resources as pixels, so the value follows screen density; when
          // false, the zero dimension is used so that earlier extra padding is removed.
          rootPadding = this.rootLayout.getResources()
              .getDimension(R.dimen.material_paywall_extra_padding);
        } else {
          rootPadding = this.rootLayout.getResources().getDimension(R.dimen.zero);
        }
        Resources resources;
        int marginDimenId;
        // Both branches read from the same Resources and differ only in the dimension id.
        if (viewModelUseExtraSpacingGet) {
          resources = this.subscribeButton.getResources();
          marginDimenId = R.dimen.material_paywall_subscribe_extra_margin;
        } else {
          resources = this.subscribeButton.getResources();
          marginDimenId = R.dimen.material_paywall_subscribe_margin;
        }
        subscribeButtonMargin = resources.getDimension(marginDimenId);
      }
    }

    // The writing phase starts here; each view is written only when its section's mask matches,
    // using the values computed above.
    if ((dirtyFlags & 0xe0000L) != 0) {
      BindingAdapters.setBottomMargin(this.subscribeButton, subscribeButtonMargin);
      androidx.databinding.adapters.ViewBindingAdapter.setPadding(this.rootLayout, rootPadding);
    }
    // The subscribe button gets the boost handler and the boostIcon view gets the message handler,
    // so a tap on boostIcon calls onMessageClick.
    if ((dirtyFlags & 0xc0000L) != 0) {
      this.subscribeButton.setOnClickListener(viewModelBoostClickListener);
      this.senderIcon.setOnClickListener(viewModelSenderClickListener);
      this.boostIcon.setOnClickListener(viewModelMessageClickListener);
    }
    if ((dirtyFlags & 0xc0002L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subscribeButton, viewModelSubscribeButtonTextGet);
    }
    if ((dirtyFlags & 0xc0080L) != 0) {
      this.subscribeButton.setVisibility(viewModelSubscribeButtonVisibilityGet);
    }
    if ((dirtyFlags & 0xc2000L) != 0) {
      this.avatarOne.setVisibility(avatarOneVisibility);
      BindingAdapters.setUserGuid(this.avatarOne, viewModelAvatarOneGuidGet);
    }
    // Only the invalidation bit selects this block, so the avatar styling runs after invalidateAll
    // but not after setViewModel or a field change.
    if ((dirtyFlags & 0x80000L) != 0) {
      // avatarOne gets shape, square sizing and border like the others, but unlike avatars two to
      // five it is not given setBlurImage.
      BindingAdapters.setElliptical(this.avatarOne, true);
      BindingAdapters.setForceSquare((ZBetterImageView) this.avatarOne, true);
      // The 3 is passed with the yellow color resource to setBorder for all five avatars.
      BindingAdapters.setBorder(this.avatarOne, 3, R.color.material_yellow);
      BindingAdapters.setBlurImage(this.avatarTwo, true);
      BindingAdapters.setElliptical(this.avatarTwo, true);
      BindingAdapters.setForceSquare((ZBetterImageView) this.avatarTwo, true);
      BindingAdapters.setBorder(this.avatarTwo, 3, R.color.material_yellow);
      BindingAdapters.setBlurImage(this.avatarThree, true);
      BindingAdapters.setElliptical(this.avatarThree, true);
      BindingAdapters.setForceSquare((ZBetterImageView) this.avatarThree, true);
      BindingAdapters.setBorder(this.avatarThree, 3, R.color.material_yellow);
      BindingAdapters.setBlurImage(this.avatarFour, true);
      BindingAdapters.setElliptical(this.avatarFour, true);
      BindingAdapters.setForceSquare((ZBetterImageView) this.avatarFour, true);
      BindingAdapters.setBorder(this.avatarFour, 3, R.color.material_yellow);
      BindingAdapters.setBlurImage(this.avatarFive, true);
      BindingAdapters.setElliptical(this.avatarFive, true);
      BindingAdapters.setForceSquare((ZBetterImageView) this.avatarFive, true);
      BindingAdapters.setBorder(this.avatarFive, 3, R.color.material_yellow);
    }
    if ((dirtyFlags & 0xd0000L) != 0) {
      this.avatarTwo.setVisibility(avatarTwoVisibility);
      BindingAdapters.setUserGuid(this.avatarTwo, viewModelAvatarTwoGuidGet);
    }
    if ((dirtyFlags & 0xc0001L) != 0) {
      this.avatarThree.setVisibility(avatarThreeVisibility);
      BindingAdapters.setUserGuid(this.avatarThree, viewModelAvatarThreeGuidGet);
    }
    if ((dirtyFlags & 0xc0200L) != 0) {
      this.avatarFour.setVisibility(avatarFourVisibility);
      BindingAdapters.setUserGuid(this.avatarFour, viewModelAvatarFourGuidGet);
    }
    if ((dirtyFlags & 0xc0100L) != 0) {
      this.avatarFive.setVisibility(avatarFiveVisibility);
      BindingAdapters.setUserGuid(this.avatarFive, viewModelAvatarFiveGuidGet);
    }
    if ((dirtyFlags & 0xc4000L) != 0) {
      this.senderIcon.setVisibility(viewModelSenderVisibilityGet);
    }
    if ((dirtyFlags & 0xc1000L) != 0) {
      this.boostIcon.setVisibility(boostIconVisibility);
    }
    // All views driven by the free-message count update together, so their visibilities stay
    // consistent with the same value.
    if ((dirtyFlags & 0xc0020L) != 0) {
      this.firstLabel.setVisibility(labelsVisibility);
      this.secondLabel.setVisibility(labelsVisibility);
      this.thirdLabel.setVisibility(labelsVisibility);
      this.fourthLabel.setVisibility(labelsVisibility);
      this.boostIconView.setVisibility(labelsVisibility);
      this.numberContainer.setVisibility(numberContainerVisibility);
      this.messageLabel.setVisibility(messageLabelVisibility);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.freeMessagesText, viewModelFreeMessageCountString);
    }
    if ((dirtyFlags & 0xc0008L) != 0) {
      this.containerLayout.setVisibility(viewModelContainerVisibilityGet);
    }
    if ((dirtyFlags & 0xc0040L) != 0) {
      this.crushIconView.setVisibility(viewModelCrushVisibilityGet);
      this.animationView.setVisibility(viewModelCrushVisibilityGet);
    }
    if ((dirtyFlags & 0xc0800L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageLabel, viewModelMessageLabelTextGet);
    }
    if ((dirtyFlags & 0xc0010L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, viewModelNameTextGet);
    }
    if ((dirtyFlags & 0xc0004L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, viewModelCountString);
    }
    if ((dirtyFlags & 0xc8000L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelMessageTextGet);
    }
    if ((dirtyFlags & 0xc0400L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.boostButtonText, viewModelBoostButtonTextGet);
    }
  }

  /**
   * Forwards a click to onMessageClick of the view model stored by the last setViewModel call.
   */
  public static class MessageClickListener implements View.OnClickListener {

    private MessageViewModel viewModel;

    /**
     * Returns null when given null, so executeBindings would attach no listener rather than one
     * that has no view model to call.
     */
    public MessageClickListener setViewModel(final MessageViewModel viewModel) {
      this.viewModel = viewModel;
      return viewModel == null ? null : this;
    }

    @Override
    public void onClick(final View arg0) {
      this.viewModel.onMessageClick(arg0);
    }
  }

  /**
   * Forwards a click to onBoostClick; executeBindings attaches it to the subscribe button.
   */
  public static class BoostClickListener implements View.OnClickListener {

    private MessageViewModel viewModel;

    public BoostClickListener setViewModel(final MessageViewModel viewModel) {
      this.viewModel = viewModel;
      return viewModel == null ? null : this;
    }

    @Override
    public void onClick(final View arg0) {
      this.viewModel.onBoostClick(arg0);
    }
  }

  /**
   * Forwards a click to onSenderClick; executeBindings attaches it to the sender icon, whose
   * visibility comes from slot 14.
   */
  public static class SenderClickListener implements View.OnClickListener {

    private MessageViewModel viewModel;

    public SenderClickListener setViewModel(final MessageViewModel viewModel) {
      this.viewModel = viewModel;
      return viewModel == null ? null : this;
    }

    @Override
    public void onClick(final View arg0) {
      this.viewModel.onSenderClick(arg0);
    }
  }
}
