/*
 * Binds a carousel card view model to a user card layout with two user images, three buttons and a
 * loading area. Setting the view model, or a change in any of its six observables, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings then rereads and re-registers only the
 * observables whose bits are set and writes the matching views. Clicks on the accept, action and
 * decline buttons go through onViewClicked to whichever view model is present at click time.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import com.cyderix.cyderix.R;

public class VipUserImagesBinding extends UserCardBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Slots 13 to 17 come from these ids; slots 0 to 12 come from binding tags in the layout, and
    // slot 12 becomes the private container below.
    sViewsWithIds.put(R.id.relativeLayoutUserImageViewsVIP, 13);
    sViewsWithIds.put(R.id.relativeLayoutUserImageViewVIPCurrentGroup, 14);
    sViewsWithIds.put(R.id.relativeLayoutUserImageViewVIPOtherGroup, 15);
    sViewsWithIds.put(R.id.progress_bar, 16);
    sViewsWithIds.put(R.id.text_loading, 17);
  }
  // views
  private final androidx.constraintlayout.widget.ConstraintLayout container;
  // listeners
  private final android.view.View.OnClickListener mCallback1;
  /**
   * Each listener carries an id from 1 to 3 that onViewClicked switches on: 1 is set on
   * acceptButton, 2 on actionButton and 3 on declineButton.
   */
  private final android.view.View.OnClickListener mCallback2;
  private final android.view.View.OnClickListener mCallback3;
  // dirty flag
  private  long mDirtyFlags = -1L;
  @Override
  protected void executeBindings() {
    // Bits: 0x1 matchMessage, 0x2 matchNotFound, 0x4 matchLoadingVisibility, 0x8 matchGuid, 0x10
    // nextCardVisibility, 0x20 currentUserGuid, 0x40 a new view model, 0x80 a full invalidation.
    // The flags are copied and cleared under the lock, so a change arriving during the pass sets
    // fresh bits and schedules another pass.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // These defaults stand when the view model or an observable is null: null strings, false, and
    // 0, which is View.VISIBLE for the two visibility values.
    java.lang.String currentUserGuid = null;
    java.lang.String matchGuid = null;
    androidx.databinding.ObservableBoolean matchNotFound = null;
    boolean matchNotFoundBoolean = false;
    int matchLoadingVisibility = 0;
    boolean matchNotFound1 = false;
    androidx.databinding.ObservableField<java.lang.String> currentUserGuid1 = null;
    androidx.databinding.ObservableInt nextCardVisibility = null;
    int nextCardVisibilityGet = 0;
    java.lang.String matchMessage = null;
    androidx.databinding.ObservableInt matchLoadingVisibility1 = null;
    androidx.databinding.ObservableField<java.lang.String> matchGuid1 = null;
    androidx.databinding.ObservableField<java.lang.String> matchMessage1 = null;

    // The view model is read once into a local, so the whole pass works against a single instance.
    com.cyderix.cyderix.ui.carousel.CarouselCardViewModel viewModel = this.mViewModel;

    // 0xff covers all eight bits, so when nothing is dirty every read is skipped.
    if ((dirtyFlags & 0xffL) != 0) {


        // Each mask is the observable's own bit plus 0x40 and 0x80, so 0xc1 fires when
        // matchMessage changed, when a new view model was set, or on a full invalidation. For
        // example, after setViewModel the flags are 0x40, so all six blocks run and every
        // observable is reread and re-registered.
        if ((dirtyFlags & 0xc1L) != 0) {

                if (viewModel != null) {
                    // read viewModel.matchMessage
                    matchMessage1 = viewModel.matchMessage;
                }
                // Points slot 0 at the current observable and drops any earlier one, so later
                // changes reach onChangeViewModelMatchMessage; a null observable leaves the slot
                // unregistered.
                updateRegistration(0, matchMessage1);


                if (matchMessage1 != null) {
                    // read viewModel.matchMessage.get()
                    matchMessage = matchMessage1.get();
                }
        }
        if ((dirtyFlags & 0xc2L) != 0) {

                if (viewModel != null) {
                    // read viewModel.matchNotFound
                    matchNotFound = viewModel.matchNotFound;
                }
                updateRegistration(1, matchNotFound);


                if (matchNotFound != null) {
                    // read viewModel.matchNotFound.get()
                    matchNotFound1 = matchNotFound.get();
                }


                // The negated value drives the views shown when a match exists; with no view
                // model, matchNotFound1 stays false, so this is true.
                matchNotFoundBoolean = !matchNotFound1;
        }
        if ((dirtyFlags & 0xc4L) != 0) {

                if (viewModel != null) {
                    // read viewModel.matchLoadingVisibility
                    matchLoadingVisibility1 = viewModel.matchLoadingVisibility;
                }
                updateRegistration(2, matchLoadingVisibility1);


                if (matchLoadingVisibility1 != null) {
                    // read viewModel.matchLoadingVisibility.get()
                    matchLoadingVisibility = matchLoadingVisibility1.get();
                }
        }
        if ((dirtyFlags & 0xc8L) != 0) {

                if (viewModel != null) {
                    // read viewModel.matchGuid
                    matchGuid1 = viewModel.matchGuid;
                }
                updateRegistration(3, matchGuid1);


                if (matchGuid1 != null) {
                    // read viewModel.matchGuid.get()
                    matchGuid = matchGuid1.get();
                }
        }
        if ((dirtyFlags & 0xd0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.nextCardVisibility
                    nextCardVisibility = viewModel.nextCardVisibility;
                }
                updateRegistration(4, nextCardVisibility);


                if (nextCardVisibility != null) {
                    // read viewModel.nextCardVisibility.get()
                    nextCardVisibilityGet = nextCardVisibility.get();
                }
        }
        if ((dirtyFlags & 0xe0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.currentUserGuid
                    currentUserGuid1 = viewModel.currentUserGuid;
                }
                updateRegistration(5, currentUserGuid1);


                if (currentUserGuid1 != null) {
                    // read viewModel.currentUserGuid.get()
                    currentUserGuid = currentUserGuid1.get();
                }
        }
    }
    // Only a full invalidation (0x80) sets the listeners and the fixed image styling; setting a
    // new view model alone (0x40) does not repeat this work.
    if ((dirtyFlags & 0x80L) != 0) {

            this.actionButton.setOnClickListener(mCallback2);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setElliptical(this.badgeIcon, true);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setForceSquare((com.cyderix.cyderix.ui.widgets.ZBetterImageView) this.badgeIcon, true);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setBorder(this.badgeIcon, 1, R.color.darkGray);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setElliptical(this.iconAndPhoto, true);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setForceSquare((com.cyderix.cyderix.ui.widgets.ZBetterImageView) this.iconAndPhoto, true);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setBorder(this.iconAndPhoto, 1, R.color.darkGray);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setPlaceholderDrawable(this.iconImage, R.color.grayRing, R.dimen.ring_drawable_normal_thickness, R.color.material_theme_window_background);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setPlaceholderDrawable(this.imagePlus, R.color.material_theme_primary, R.dimen.ring_drawable_normal_thickness, R.color.material_theme_window_background);
            this.declineButton.setOnClickListener(mCallback3);
            this.acceptButton.setOnClickListener(mCallback1);
    }
    // detailsLayout takes the nextCardVisibility integer directly, which is 0 when no view model
    // is set.
    if ((dirtyFlags & 0xd0L) != 0) {

            this.detailsLayout.setVisibility(nextCardVisibilityGet);
    }
    // The two pairs always receive opposite values: actionButton and subtitleText get the
    // negation, while declineButton and statsLabel get the raw matchNotFound value.
    if ((dirtyFlags & 0xc2L) != 0) {

            com.cyderix.cyderix.ui.bindings.BindingAdapters.setVisible(this.actionButton, matchNotFoundBoolean);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setVisible(this.declineButton, matchNotFound1);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setVisible(this.statsLabel, matchNotFound1);
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setVisible(this.subtitleText, matchNotFoundBoolean);
    }
    if ((dirtyFlags & 0xc4L) != 0) {

            // The private container from slot 12 takes the loading visibility integer directly.
            this.container.setVisibility(matchLoadingVisibility);
    }
    if ((dirtyFlags & 0xc1L) != 0) {

            // subtitleLabel receives matchMessage, which stays null when the view model or its
            // field is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleLabel, matchMessage);
    }
    if ((dirtyFlags & 0xe0L) != 0) {

            // badgeIcon tracks the current user's guid and iconAndPhoto the match's guid; each is
            // set only when its own bit, the view model bit or the full bit is set.
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setUserGuid(this.badgeIcon, currentUserGuid);
    }
    if ((dirtyFlags & 0xc8L) != 0) {

            com.cyderix.cyderix.ui.bindings.BindingAdapters.setUserGuid(this.iconAndPhoto, matchGuid);
    }
  }
  // Invalidate
  @Override
  public void invalidateAll() {
    synchronized(this) {
            // 0x80 alone is enough, since every mask tested in executeBindings includes it: the
            // next pass rereads everything and also rebinds the listeners and styling.
            mDirtyFlags = 0x80L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
    }
    return false;
  }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 28, the same id setViewModel reports through
        // notifyPropertyChanged; any other id returns false and stores nothing.
        if (28 == variableId) {
            setViewModel((com.cyderix.cyderix.ui.carousel.CarouselCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

  @Override
  public void setViewModel(com.cyderix.cyderix.ui.carousel.CarouselCardViewModel ViewModel) {
    // The inherited field is written before the bit is set, so the next pass reads the new model.
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x40 makes every observable block in executeBindings run, because all six masks include
        // it, which moves the registrations onto the new model's observables.
        mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(28);
    // This only schedules the pass; nothing on screen changes until it runs.
    super.requestRebind();
  }

  public VipUserImagesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 18 slots cover indices 0 to 17.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private VipUserImagesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 6 reserves observable slots 0 to 5, used by updateRegistration and onFieldChange. The
    // casts follow the superclass parameter order, which is not slot order.
    super(bindingComponent, root, 6
      , (android.widget.Button) bindings[9]
      , (android.widget.Button) bindings[11]
      , (android.widget.Button) bindings[10]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (android.widget.LinearLayout) bindings[8]
      , (android.widget.ProgressBar) bindings[16]
      , (android.widget.RelativeLayout) bindings[14]
      , (android.widget.RelativeLayout) bindings[15]
      , (android.widget.RelativeLayout) bindings[13]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[17]
      , (android.widget.TextView) bindings[1]
      , (android.widget.TextView) bindings[2]
      , (com.cyderix.cyderix.ui.widgets.UserImageView) bindings[5]
      , (com.cyderix.cyderix.ui.widgets.UserImageView) bindings[7]
      , (android.widget.ImageView) bindings[4]
      , (android.widget.ImageView) bindings[6]
      );
    // Clears the binding tags on the views that executeBindings writes, now that mapBindings has
    // found them.
    this.acceptButton.setTag(null);
    this.declineButton.setTag(null);
    this.actionButton.setTag(null);
    this.topLayout.setTag(null);
    this.detailsLayout.setTag(null);
    this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[12];
    this.container.setTag(null);
    this.statsLabel.setTag(null);
    this.subtitleLabel.setTag(null);
    this.subtitleText.setTag(null);
    this.badgeIcon.setTag(null);
    this.iconAndPhoto.setTag(null);
    this.iconImage.setTag(null);
    this.imagePlus.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new com.cyderix.cyderix.binding.callback.ClickListener(this, 1);
    // The listeners are built before invalidateAll, so the first pass, which sets them on the
    // buttons under bit 0x80, finds them assigned.
    mCallback2 = new com.cyderix.cyderix.binding.callback.ClickListener(this, 2);
    mCallback3 = new com.cyderix.cyderix.binding.callback.ClickListener(this, 3);
    invalidateAll();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration, from 0 for matchMessage to 5 for
    // currentUserGuid; each handler sets only its own dirty bit.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelMatchMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelMatchNotFound((androidx.databinding.ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeViewModelMatchLoadingVisibility((androidx.databinding.ObservableInt) object, fieldId);
      case 3 :
        return onChangeViewModelMatchGuid((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeViewModelNextCardVisibility((androidx.databinding.ObservableInt) object, fieldId);
      case 5 :
        return onChangeViewModelCurrentUserGuid((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelMatchMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelMatchMessage, int fieldId) {
    // Field id 0 means the whole observable changed. Returning true makes the library schedule a
    // rebind, and bit 0x1 limits the next pass's reads to the matchMessage block.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelMatchNotFound(androidx.databinding.ObservableBoolean ViewModelMatchNotFound, int fieldId) {
    // Bit 0x2 limits the next pass to rereading matchNotFound and setting the four views that
    // depend on it.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelMatchLoadingVisibility(androidx.databinding.ObservableInt ViewModelMatchLoadingVisibility, int fieldId) {
    // Bit 0x4 refreshes only the container's visibility on the next pass.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelMatchGuid(androidx.databinding.ObservableField<java.lang.String> ViewModelMatchGuid, int fieldId) {
    // Bit 0x8 refreshes only the guid shown by iconAndPhoto.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelNextCardVisibility(androidx.databinding.ObservableInt ViewModelNextCardVisibility, int fieldId) {
    // Bit 0x10 refreshes only detailsLayout's visibility.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelCurrentUserGuid(androidx.databinding.ObservableField<java.lang.String> ViewModelCurrentUserGuid, int fieldId) {
    // Bit 0x20 refreshes only the guid shown by badgeIcon.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  // Listener Stub Implementations
  @Override
  public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
    // The view model is read at click time, so a click goes to whichever model is set now; with
    // none set, a click does nothing.
    com.cyderix.cyderix.ui.carousel.CarouselCardViewModel viewModel = this.mViewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;
    // viewModel != null
    boolean viewModelJavaLangObjectNull1 = false;
    // viewModel != null
    boolean viewModelJavaLangObjectNull2 = false;



    // sourceId is the id given to each ClickListener in the constructor: 1 for acceptButton, 2 for
    // actionButton, 3 for declineButton.
    switch(sourceId) {
      // acceptButton calls onKeepPlayingClicked.
      case 1: {
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // viewModel != null
        if (viewModelJavaLangObjectNull) {
          // viewModel.onKeepPlayingClicked()
          viewModel.onKeepPlayingClicked();
        }
        break;
        }
      // actionButton, which is shown when a match exists, calls reloadMatch.
      case 2: {
        // viewModel != null
        viewModelJavaLangObjectNull1 = (viewModel) != (null);
        // viewModel != null
        if (viewModelJavaLangObjectNull1) {
          // viewModel.reloadMatch()
          viewModel.reloadMatch();
        }
        break;
        }
      // declineButton, which is shown when matchNotFound is true, calls reloadMatchView.
      case 3: {
        // viewModel != null
        viewModelJavaLangObjectNull2 = (viewModel) != (null);
        // viewModel != null
        if (viewModelJavaLangObjectNull2) {
          // viewModel.reloadMatchView()
          viewModel.reloadMatchView();
        }
        break;
        }
    }
  }
}
