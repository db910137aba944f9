/*
 * Binds a carousel play layout to a card view model and an action sheet view model. Setters OR a
 * bit into dirtyFlags and request a rebind. Observable callbacks OR a bit and return true, so the
 * framework schedules one. executeBindings takes a snapshot of the flags and re-reads and
 * re-registers only the observables whose bits are set. It then pushes visibility, progress and
 * listeners onto the views before running the three included bindings. Clicks on the three action
 * buttons come back through onViewClicked, while the progress bar uses a reusable
 * OnClickListenerImpl.
 */
package com.cyderix.cyderix.databinding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;

public class CarouselPlayBinding extends MatchCardBindingBase implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The 18 is the size of the bindings array that mapBindings fills. Each setIncludes call
        // ties a container slot (10, 9, 2) to the layout it includes and to the slot (13, 12, 11)
        // that receives that layout's binding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(
                10,
                new String[]{"carousel_vip_layout_material"},
                new int[]{13},
                new int[]{R.layout.carousel_vip_layout_material}
        );
        sIncludes.setIncludes(
                9,
                new String[]{"view_empty_action_material"},
                new int[]{12},
                new int[]{R.layout.view_empty_action_material}
        );
        sIncludes.setIncludes(
                2,
                new String[]{"layout_carousel_play_content"},
                new int[]{11},
                new int[]{R.layout.layout_carousel_play_content});

        // Views that have an id but no binding expression still get fixed slots 14 to 17, so the
        // constructor can hand them to the base class.
        sViewsWithIds = new android.util.SparseIntArray();

        sViewsWithIds.put(R.id.guideline_border_left, 14);
        sViewsWithIds.put(R.id.guideline_border_right, 15);
        sViewsWithIds.put(R.id.progress_bar_mutuals_loading, 16);
        sViewsWithIds.put(R.id.view_bottomBackground, 17);
    }

    /**
     * Containers that only this class binds. executeBindings sets the visibility of vipFrame and
     * emptyFrame, while rootLayout and carouselLayout only have their tags cleared.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private final androidx.constraintlayout.widget.ConstraintLayout carouselLayout;

    private final android.widget.FrameLayout emptyFrame;

    private final android.widget.FrameLayout vipFrame;

    // listener reused for every rebind of the card view model
    private CarouselPlayBinding.OnClickListenerImpl clickHandler;

    /**
     * Each ClickListener carries the number that onViewClicked switches on: 1 answers no, 2 maybe
     * and 3 yes.
     */
    private final android.view.View.OnClickListener primaryClickListener;

    private final android.view.View.OnClickListener secondaryClickListener;

    private final android.view.View.OnClickListener dismissClickListener;

    /**
     * Pending-change bits, always read or changed under this object's lock. Bits 0x1 to 0x100
     * match local field ids 0 to 8. 0x200 is the card view model, 0x400 the action sheet view
     * model, 0x800 field 26 of the card state and 0x1000 a full refresh. The -1 start value is
     * overwritten by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    public CarouselPlayBinding(
            androidx.databinding.DataBindingComponent bindingComponent,
            android.view.View root) {
        // mapBindings walks the root's view tree and fills an 18-slot array with the tagged views,
        // included bindings and id-only views described by the two static tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private CarouselPlayBinding(
            androidx.databinding.DataBindingComponent bindingComponent,
            android.view.View root,
            Object[] bindings) {
        // The 9 matches local field ids 0 to 8 handled in onFieldChange. Array slots are passed in
        // the order the base constructor expects, not in index order.
        super(
                bindingComponent,
                root,
                9,
                (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6],
                (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5],
                (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8],
                (androidx.cardview.widget.CardView) bindings[1],
                (androidx.constraintlayout.widget.Guideline) bindings[14],
                (androidx.constraintlayout.widget.Guideline) bindings[15],
                (com.cyderix.cyderix.databinding.UserCardBinding) bindings[13],
                (android.widget.LinearLayout) bindings[3],
                (com.cyderix.cyderix.databinding.ActionSheetBinding) bindings[12],
                (com.cyderix.cyderix.databinding.CardStackBinding) bindings[11],
                (com.airbnb.lottie.LottieAnimationView) bindings[16],
                (com.cyderix.cyderix.ui.widgets.MaterialNumberProgressBar) bindings[4],
                (android.widget.TextView) bindings[7],
                (android.view.View) bindings[17]);
        // The tags mapBindings used to find these views are cleared once the views are held in
        // fields.
        this.likeButton.setTag(null);
        this.passButton.setTag(null);
        this.superLikeButton.setTag(null);
        this.photoCard.setTag(null);
        this.messageBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.vipFrame = (android.widget.FrameLayout) bindings[10];
        this.vipFrame.setTag(null);
        this.carouselLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.carouselLayout.setTag(null);
        this.emptyFrame = (android.widget.FrameLayout) bindings[9];
        this.emptyFrame.setTag(null);
        this.progressBar.setTag(null);
        this.titleText.setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // listeners
        primaryClickListener = new com.cyderix.cyderix.binding.callback.ClickListener(this, 1);
        secondaryClickListener = new com.cyderix.cyderix.binding.callback.ClickListener(this, 2);
        dismissClickListener = new com.cyderix.cyderix.binding.callback.ClickListener(this, 3);
        // Starts with a full refresh, so the first executeBindings also sets the click listeners
        // and title guarded by 0x1000.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed: 0x1000 is part of every mask tested in executeBindings,
            // so it alone makes each view be rewritten.
            dirtyFlags = 0x1000L;
        }
        // The included bindings keep their own flags, so they must be invalidated separately.
        headerLayout.invalidateAll();
        photoLayout.invalidateAll();
        actionBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks its own flags under the lock first, then each included binding in turn. A pending
        // change in any of them means a pass is still owed.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        if (photoLayout.hasPendingBindings()) {
            return true;
        }
        if (actionBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The 28 and 5 are the ids of the card view model and the action sheet view model. Any
        // other id returns false, telling the caller that this layout has no such variable.
        if (28 == variableId) {
            setCardViewModel((com.cyderix.cyderix.ui.carousel.CarouselCardViewModel) variable);
        }
        else if (5 == variableId) {
            setViewModel((com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setCardViewModel(com.cyderix.cyderix.ui.carousel.CarouselCardViewModel CarouselCardViewModel) {
        this.cardViewModel = CarouselCardViewModel;
        synchronized (this) {
            dirtyFlags |= 0x200L;
        }
        // Bit 0x200 is in every card mask, so the next pass re-reads and re-registers all of the
        // card view model's observables.
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setViewModel(com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x400L;
        }
        // Bit 0x400 only drives photoLayout.setViewModel in executeBindings.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings. Returning true
        // asks the framework for a rebind; returning false, including for an unknown slot, ignores
        // the change.
        switch (localFieldId) {
            case 0 :
                return onCounterChanged((ObservableInt) object, fieldId);
            case 1 :
                return onModelChanged((com.cyderix.cyderix.ui.carousel.CardItemState) object, fieldId);
            case 2 :
                return onFlagChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onIndexChanged((ObservableInt) object, fieldId);
            case 4 :
                return onVipBindingChanged((com.cyderix.cyderix.databinding.ActionSheetBinding) object, fieldId);
            case 5 :
                return onEmptyBindingChanged((com.cyderix.cyderix.databinding.UserCardBinding) object, fieldId);
            case 6 :
                return onSecondaryFlagChanged((ObservableBoolean) object, fieldId);
            case 7 :
                return onTertiaryFlagChanged((ObservableBoolean) object, fieldId);
            case 8 :
                return onCarouselBindingChanged((com.cyderix.cyderix.databinding.CardStackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onCounterChanged(ObservableInt Counter, int fieldId) {
        // An ObservableInt reports its change with fieldId 0, which marks bit 0x1. Any other id
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onModelChanged(com.cyderix.cyderix.ui.carousel.CardItemState Model, int fieldId) {
        // fieldId 0 means the whole CardItemState changed. fieldId 26 marks bit 0x800, which only
        // the 0x1a02 mask tests, so only the button visibility is recomputed.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 26) {
                synchronized (this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
            }
        return false;
    }
    private boolean onFlagChanged(ObservableBoolean Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onIndexChanged(ObservableInt Index, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onVipBindingChanged(com.cyderix.cyderix.databinding.ActionSheetBinding VipBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onEmptyBindingChanged(com.cyderix.cyderix.databinding.UserCardBinding EmptyBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondaryFlagChanged(ObservableBoolean SecondaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onTertiaryFlagChanged(ObservableBoolean TertiaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onCarouselBindingChanged(com.cyderix.cyderix.databinding.CardStackBinding CarouselBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the lock means a change arriving while the views
        // update sets a fresh bit and triggers another pass, instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Variables are read once into locals, so a setter called mid-pass cannot mix two models
        // in one pass.
        com.cyderix.cyderix.ui.carousel.CarouselCardViewModel cardViewModel = this.cardViewModel;
        com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel viewModel = this.viewModel;
        int progressMax;
        boolean buttonsVisible;
        boolean emptyVisible;
        CarouselPlayBinding.OnClickListenerImpl progressBarClickListener;
        boolean cardVisible;
        boolean vipVisible;
        int progress;

        // The 0x1acf mask covers every bit that depends on the card view model. It leaves out
        // 0x10, 0x20, 0x100 and 0x400, so a change only to an included binding or the action sheet
        // model skips this block and every value falls back to 0 or false.
        if ((dirtyFlags & 0x1acfL) != 0) {
            // The 0x1209 mask covers a full refresh, a new card view model, and either count
            // changing (slots 0 and 3).
            if ((dirtyFlags & 0x1209L) != 0) {
                ObservableInt progressObservable;
                ObservableInt progressMaxObservable;
                if (cardViewModel != null) {
                    progressObservable = cardViewModel.viewedCandidateCount;
                    progressMaxObservable = cardViewModel.totalCandidateCount;
                } else {
                    progressObservable = null;
                    progressMaxObservable = null;
                }
                // updateRegistration points slots 0 and 3 at the current observables. Passing null
                // drops the old listener, so a replaced or cleared view model stops triggering
                // rebinds.
                updateRegistration(0, progressObservable);
                updateRegistration(3, progressMaxObservable);
                if (progressObservable != null) {
                    progress = progressObservable.get();
                } else {
                    progress = 0;
                }
                // With no view model, both values stay 0 and the bar shows 0 of 0.
                progressMax = progressMaxObservable != null ? progressMaxObservable.get() : 0;
            } else {
                progress = 0;
                progressMax = 0;
            }
            // The 0x1a02 mask combines a full refresh, a new card view model, field 26 of the card
            // state, and the card state itself (slot 1).
            long cardStateDirtyFlags = dirtyFlags & 0x1a02L;
            if (cardStateDirtyFlags != 0) {
                com.cyderix.cyderix.ui.carousel.CardItemState cardState;
                if (cardViewModel != null) {
                    cardState = cardViewModel.getAnswerState();
                } else {
                    cardState = null;
                }
                buttonsVisible = true;
                updateRegistration(1, cardState);
                boolean changing;
                if (cardState != null) {
                    changing = cardState.isBusy();
                } else {
                    changing = false;
                }
                // remember which branch of the card state was bound
                if (cardStateDirtyFlags != 0) {
                    if (changing) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // The buttons are hidden while the card state reports an answer in flight; a null
                // state counts as not busy, so they stay visible.
                if (changing) {
                    buttonsVisible = false;
                }
            } else {
                buttonsVisible = false;
            }
            // emptyFrame's visibility follows yesOverlayVisible, registered in slot 2.
            if ((dirtyFlags & 0x1204L) != 0) {
                ObservableBoolean emptyVisibleObservable;
                if (cardViewModel != null) {
                    emptyVisibleObservable = cardViewModel.yesOverlayVisible;
                } else {
                    emptyVisibleObservable = null;
                }
                updateRegistration(2, emptyVisibleObservable);
                if (emptyVisibleObservable != null) {
                    emptyVisible = emptyVisibleObservable.get();
                } else {
                    emptyVisible = false;
                }
            } else {
                emptyVisible = false;
            }
            // The listener is built once and only retargeted afterwards. With no card view model,
            // the progress bar gets a null listener.
            if ((dirtyFlags & 0x1200L) != 0 && cardViewModel != null) {
                CarouselPlayBinding.OnClickListenerImpl listener = clickHandler;
                if (listener == null) {
                    listener = new CarouselPlayBinding.OnClickListenerImpl();
                    clickHandler = listener;
                }
                progressBarClickListener = listener.setValue(cardViewModel);
            } else {
                progressBarClickListener = null;
            }
            // photoCard and messageBox follow maybeOverlayVisible, registered in slot 6.
            if ((dirtyFlags & 0x1240L) != 0) {
                ObservableBoolean cardVisibleObservable;
                if (cardViewModel != null) {
                    cardVisibleObservable = cardViewModel.maybeOverlayVisible;
                } else {
                    cardVisibleObservable = null;
                }
                updateRegistration(6, cardVisibleObservable);
                if (cardVisibleObservable != null) {
                    cardVisible = cardVisibleObservable.get();
                } else {
                    cardVisible = false;
                }
            } else {
                cardVisible = false;
            }
            // vipFrame follows noOverlayVisible, registered in slot 7.
            if ((dirtyFlags & 0x1280L) != 0) {
                ObservableBoolean vipVisibleObservable;
                if (cardViewModel != null) {
                    vipVisibleObservable = cardViewModel.noOverlayVisible;
                } else {
                    vipVisibleObservable = null;
                }
                updateRegistration(7, vipVisibleObservable);
                if (vipVisibleObservable != null) {
                    vipVisible = vipVisibleObservable.get();
                } else {
                    vipVisible = false;
                }
            } else {
                vipVisible = false;
            }
        } else {
            progressBarClickListener = null;
            progress = 0;
            progressMax = 0;
            buttonsVisible = false;
            emptyVisible = false;
            cardVisible = false;
            vipVisible = false;
        }
        // The action sheet model is pushed on a full refresh or after setViewModel.
        long viewModelDirtyFlags = 0x1400L & dirtyFlags;

        // Parts set only on a full refresh. passButton answers no (id 1), likeButton answers maybe
        // (id 2), superLikeButton answers yes (id 3), and the title takes the Maybe string
        // resource.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.likeButton.setOnClickListener(this.secondaryClickListener);
            this.passButton.setOnClickListener(this.primaryClickListener);
            this.superLikeButton.setOnClickListener(this.dismissClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, this.titleText.getResources().getString(R.string.Maybe));
        }
        // All three action buttons share one visibility value. For example, a busy card state
        // hides all of them together.
        if ((dirtyFlags & 0x1a02L) != 0) {
            BindingAdapters.setVisible(this.likeButton, buttonsVisible);
            BindingAdapters.setVisible(this.passButton, buttonsVisible);
            BindingAdapters.setVisible(this.superLikeButton, buttonsVisible);
        }
        if ((dirtyFlags & 0x1240L) != 0) {
            BindingAdapters.setVisible(this.photoCard, cardVisible);
            BindingAdapters.setVisible(this.messageBox, cardVisible);
        }
        // The action bar and the progress bar's click listener change only with the card view
        // model or a full refresh.
        if ((dirtyFlags & 0x1200L) != 0) {
            this.actionBarLayout.setViewModel(cardViewModel);
            this.progressBar.setOnClickListener(progressBarClickListener);
        }
        if (viewModelDirtyFlags != 0) {
            this.photoLayout.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x1280L) != 0) {
            BindingAdapters.setVisible(this.vipFrame, vipVisible);
        }
        if ((dirtyFlags & 0x1204L) != 0) {
            BindingAdapters.setVisible(this.emptyFrame, emptyVisible);
        }
        // Example: a viewedCandidateCount of 3 and a totalCandidateCount of 10 call
        // setNumberProgress(progressBar, 10, 3), with the maximum first.
        if ((dirtyFlags & 0x1209L) != 0) {
            BindingAdapters.setNumberProgress(this.progressBar, progressMax, progress);
        }
        // Included layouts are bound last, so photoLayout and actionBarLayout already hold the
        // view models set above.
        executeBindingsOn(headerLayout);
        executeBindingsOn(photoLayout);
        executeBindingsOn(actionBarLayout);
    }

    /**
     * sourceId is the number the ClickListener was built with. Each case does nothing when no card
     * view model is set, and an unknown id is ignored.
     */
    public final void onViewClicked(int sourceId , android.view.View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        boolean carouselBindingJavaLangObjectNull = false;
        com.cyderix.cyderix.ui.carousel.CarouselCardViewModel cardViewModel = this.cardViewModel;
        switch(sourceId) {

            case 1: {

                viewModelJavaLangObjectNull = (cardViewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    cardViewModel.answerNo();
                }
                break;
            }
            case 2: {

                carouselBindingJavaLangObjectNull = (cardViewModel) != (null);
                if (carouselBindingJavaLangObjectNull) {
                    cardViewModel.answerMaybe();
                }
                break;
            }
            case 3: {

                carouselBindingJavaLangObjectNull = (cardViewModel) != (null);
                if (carouselBindingJavaLangObjectNull) {
                    cardViewModel.answerYes();
                }
                break;
            }
        }
    }

    /**
     * Reusable progress-bar listener. setValue retargets it and returns null for a null model, so
     * in that case no listener is installed.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cyderix.cyderix.ui.carousel.CarouselCardViewModel model;
        public OnClickListenerImpl setValue(com.cyderix.cyderix.ui.carousel.CarouselCardViewModel model) {
            this.model = model;
            return model == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model last given to setValue.
            model.onProgressBarClicked(arg0);
        }
    }
}
