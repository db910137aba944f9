/*
 * Binds a carousel card layout to a CarouselCardViewModel and an ActionSheetViewModel. Setters,
 * invalidateAll and the observable-change callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the same lock and reads only the
 * view-model fields whose bits are set. It re-registers observers on those fields, writes the
 * results to the views, then flushes the three included bindings. Five buttons share one click
 * handler through ClickListener ids that onViewClicked routes to view-model actions. The progress
 * bar and title use the two nested listener classes, which are created lazily and rebound to each
 * new view model.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel;
import com.cyderix.cyderix.ui.carousel.CardItemState;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;
import com.cyderix.cyderix.ui.widgets.MaterialNumberProgressBar;

/**
 * Acts as its own ClickListener.ClickHandler, so every button callback below ends in onViewClicked
 * with the id it was built with.
 */
public class CarouselCardBinding extends AbstractCarouselBinding implements ClickListener.ClickHandler {

    /**
     * Tells mapBindings which slots of the 25-entry bindings array hold included layouts rather
     * than plain views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no layout tag to their fixed slots (19 to 24) in the bindings
     * array.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * The five callbacks are final and built once in the constructor, so they are attached only on
     * a full rebind and never replaced.
     */
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback2;

    /**
     * One bit per input. Local field n sets bit 1<<n (0x1 to 0x4000), 0x8000 marks viewModel,
     * 0x10000 listener, 0x20000 the busy property and 0x40000 a full rebind. Reads and writes
     * happen under synchronized(this); -1L is overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mRootLayout;
    private final FloatingActionButton mActionFab;
    private final TextView mLabelText;
    private final FrameLayout mContainerLeft;
    private final FrameLayout mContainerRight;
    private final ImageView mImageView;
    /**
     * Created on the first bind that has a view model and reused afterwards; only its view-model
     * reference changes.
     */
    private OnActionClickListener mPlayListener;
    private OnPlayClickListener mActionListener;

    static {
        sIncludes = new IncludedLayouts(25);
        IncludedLayouts includes = sIncludes;
        // Each call names a parent slot, the included layout inflated inside it and the slot its
        // binding lands in, e.g. the container at slot 15 gets carousel_vip_layout_material with
        // its binding in slot 18.
        includes.setIncludes(
                15,
                new String[]{"carousel_vip_layout_material"},
                new int[]{18},
                new int[]{R.layout.carousel_vip_layout_material}
        );
        includes.setIncludes(
                1,
                new String[]{"layout_carousel_play_content"},
                new int[]{16},
                new int[]{R.layout.layout_carousel_play_content}
        );
        includes.setIncludes(
                14,
                new String[]{"view_empty_action_material"},
                new int[]{17},
                new int[]{R.layout.view_empty_action_material}
        );
        sViewsWithIds = new SparseIntArray();
        SparseIntArray sparseIntArray = sViewsWithIds;
        sparseIntArray.put(R.id.guideline_border_left, 19);
        sparseIntArray.put(R.id.guideline_border_right, 20);
        sparseIntArray.put(R.id.progress_bar_mutuals_loading, 21);
        sparseIntArray.put(R.id.layout_maybe_container, 22);
        sparseIntArray.put(R.id.text_maybe_label, 23);
        sparseIntArray.put(R.id.layout_superLike, 24);
    }

    public CarouselCardBinding(DataBindingComponent bindingComponent, View root) {
        // Finds the tagged and id-mapped views once and passes the resulting array to the private
        // constructor, which casts each slot to its view or binding type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private CarouselCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 15 passed up is the local field count, matching the ids 0 to 14 that onFieldChange
        // handles.
        super(
                bindingComponent,
                root,
                15,
                (FloatingActionButton) bindings[7],
                (FloatingActionButton) bindings[6],
                (FloatingActionButton) bindings[11],
                (CardView) bindings[1],
                (MagicProgressCircle) bindings[9],
                (FloatingActionButton) bindings[5],
                (Guideline) bindings[19],
                (Guideline) bindings[20],
                (CardStackBinding) bindings[16],
                (ConstraintLayout) bindings[4],
                (UserCardBinding) bindings[18],
                (FrameLayout) bindings[22],
                (FrameLayout) bindings[24],
                (ActionSheetBinding) bindings[17],
                (LottieAnimationView) bindings[21],
                (MaterialNumberProgressBar) bindings[3],
                (TextView) bindings[10],
                (TextView) bindings[23],
                (View) bindings[2]
        );
        // Clears the layout tag each bound view carried for mapBindings, now that the view has
        // been located.
        primaryButton.setTag(null);
        secondaryButton.setTag(null);
        tertiaryButton.setTag(null);
        cardView.setTag(null);
        progressCircle.setTag(null);
        fabAction.setTag(null);
        contentLayout.setTag(null);
        mRootLayout = (ConstraintLayout) bindings[0];
        mRootLayout.setTag(null);
        mActionFab = (FloatingActionButton) bindings[12];
        mActionFab.setTag(null);
        mLabelText = (TextView) bindings[13];
        mLabelText.setTag(null);
        mContainerLeft = (FrameLayout) bindings[14];
        mContainerLeft.setTag(null);
        mContainerRight = (FrameLayout) bindings[15];
        mContainerRight.setTag(null);
        mImageView = (ImageView) bindings[8];
        mImageView.setTag(null);
        progressBar.setTag(null);
        titleText.setTag(null);
        bottomBackground.setTag(null);
        // Attaches this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        // The integer given to each ClickListener is the case onViewClicked switches on, so
        // changing one means changing the matching case there.
        mCallback4 = new ClickListener(this, 4);
        mCallback5 = new ClickListener(this, 5);
        mCallback1 = new ClickListener(this, 1);
        mCallback3 = new ClickListener(this, 3);
        mCallback2 = new ClickListener(this, 2);
        // Schedules the first full bind; without it no view would receive a value until some input
        // changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are replaced by the full-rebind bit,
            // which every view mask in executeBindings contains anyway.
            mDirtyFlags = 0x40000L;
        }
        // Included bindings keep their own dirty state, so each is invalidated separately before
        // one rebind is requested.
        playContent.invalidateAll();
        vipContent.invalidateAll();
        emptyAction.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A pending change anywhere, in this binding or in any included one, means bindings
            // are still pending; checks stop at the first hit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (playContent.hasPendingBindings()) {
            return true;
        }
        if (vipContent.hasPendingBindings()) {
            return true;
        }
        if (emptyAction.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (28 == variableId) {
            setViewModel((CarouselCardViewModel) variable);
        }
        else if (5 == variableId) {
            setListener((ActionSheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setViewModel(CarouselCardViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x8000 is in every view-model mask of executeBindings, so a new view model
            // rereads each field and moves each observer registration onto the new model's fields.
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setListener(ActionSheetViewModel listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 0x10000 lies outside the view-model mask 0x6b9ff, so a new listener alone skips
            // the view-model block and only reaches vipContent.
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used in updateRegistration, or for 9, 10 and 14 an included
        // binding. A true result means a bit was set and a rebind is needed; any other slot or
        // field id is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeCarouselIndex((ObservableInt) object, fieldId);
            case 1:
                return onChangePlaying((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeShowSuperLike((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeExpanded((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeItemState((CardItemState) object, fieldId);
            case 5:
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeSelected((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeProgress((ObservableInt) object, fieldId);
            case 8:
                return onChangeProgressMax((ObservableInt) object, fieldId);
            case 9:
                return onChangeStatus((ActionSheetBinding) object, fieldId);
            case 10:
                return onChangeAction((UserCardBinding) object, fieldId);
            case 11:
                return onChangeVisible((ObservableBoolean) object, fieldId);
            case 12:
                return onChangeCount((ObservableInt) object, fieldId);
            case 13:
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 14:
                return onChangePlayContent((CardStackBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCarouselIndex(ObservableInt object, int fieldId) {
        // Field id 0 reports a change of the whole observable value; other ids change nothing
        // here.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePlaying(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowSuperLike(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExpanded(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemState(CardItemState object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x10L;
            }
            return true;
        } else if (fieldId == 26) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x20000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelected(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgress(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgressMax(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStatus(ActionSheetBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAction(UserCardBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeVisible(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCount(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabled(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x2000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePlayContent(CardStackBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = mDirtyFlags | 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        synchronized (this) {
            // Taking and clearing the flags in one locked step means a change arriving while views
            // are being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Reads each variable once, so a setter called during this pass cannot mix two view models
        // in one bind.
        CarouselCardViewModel viewModel = this.viewModel;
        ActionSheetViewModel listener = this.listener;

        OnPlayClickListener actionListener2;
        boolean playing;
        boolean actionButtonsVisible;
        boolean enabled;
        String title;
        int carouselIndex;
        int progressMax;
        float actionAlpha;
        int playingVisibility;
        boolean notPlaying;
        boolean maybeVisible;
        OnActionClickListener actionListener;
        int playPercent;
        String countText;
        boolean answerButtonsVisible;
        boolean selected;
        boolean showSuperLike;

        // Example: a listener-only change leaves 0x10000, and 0x10000 & 0x6b9ff is 0, so all
        // locals take the defaults in the else branch.
        if ((0x6b9ffL & dirtyFlags) != 0) {
            // Both counts are reread when either one changes, because setNumberProgress needs both
            // together. A missing view model or field yields 0.
            if ((dirtyFlags & 0x48101L) != 0) {
                ObservableInt carouselIndexField = viewModel != null ? viewModel.viewedCandidateCount : null;
                ObservableInt progressMaxField = viewModel != null ? viewModel.totalCandidateCount : null;
                updateRegistration(0, carouselIndexField);
                updateRegistration(8, progressMaxField);
                carouselIndex = carouselIndexField != null ? carouselIndexField.get() : 0;
                progressMax = progressMaxField != null ? progressMaxField.get() : 0;
            } else {
                carouselIndex = 0;
                progressMax = 0;
            }

            // With no view model both listeners stay null, and a full or view-model rebind then
            // clears the click listeners on progressBar and titleText.
            if ((dirtyFlags & 0x48000L) != 0 && viewModel != null) {
                // Lazy init listeners and bind viewModel
                actionListener = mPlayListener == null
                        ? (mPlayListener = new OnActionClickListener()).setViewModel(viewModel)
                        : mPlayListener.setViewModel(viewModel);
                actionListener2 = mActionListener == null
                        ? (mActionListener = new OnPlayClickListener()).setViewModel(viewModel)
                        : mActionListener.setViewModel(viewModel);
            } else {
                actionListener = null;
                actionListener2 = null;
            }

            if ((dirtyFlags & 0x48002L) != 0) {
                // Playing comes from maybeButtonEnabled: true gives VISIBLE, false gives GONE, and
                // notPlaying is its inverse for the views shown in the other state.
                ObservableBoolean playingField = viewModel != null ? viewModel.maybeButtonEnabled : null;
                updateRegistration(1, playingField);
                playing = playingField != null && playingField.get();
                if ((dirtyFlags & 0x48002L) != 0) {
                    dirtyFlags |= playing ? 0x100000L : 0x80000L;
                }
                playingVisibility = playing ? View.VISIBLE : View.GONE;
                notPlaying = !playing;
            } else {
                playing = false;
                playingVisibility = 0;
                notPlaying = false;
            }

            if ((dirtyFlags & 0x48004L) != 0) {
                // A missing view model or field counts as false, so the super-like count label is
                // hidden.
                ObservableBoolean showSuperLikeField = viewModel != null ? viewModel.canSuperLike : null;
                updateRegistration(2, showSuperLikeField);
                showSuperLike = showSuperLikeField != null && showSuperLikeField.get();
            } else {
                showSuperLike = false;
            }

            if ((dirtyFlags & 0x48008L) != 0) {
                ObservableBoolean expandedField = viewModel != null ? viewModel.lastAnswerWasNo : null;
                updateRegistration(3, expandedField);
                boolean expanded = expandedField != null && expandedField.get();
                if ((dirtyFlags & 0x48008L) != 0) {
                    dirtyFlags |= expanded ? 0x400000L : 0x200000L;
                }
                // With nothing to undo, alpha is 0.8, not 0. The 0.0 in the else branch is never
                // applied, because the alpha setter runs under the same mask.
                actionAlpha = expanded ? 1.0F : 0.8F;
            } else {
                actionAlpha = 0.0F;
            }

            // 0x20000 is included here because CardItemState is itself observable. A property
            // change with id 26 (busy) must refresh the buttons even when the state object itself
            // stays the same.
            if ((dirtyFlags & 0x68010L) != 0) {
                // Registering the state object itself lets its busy notifications reach
                // onChangeItemState through local field 4.
                CardItemState itemState = viewModel != null ? viewModel.getAnswerState() : null;
                updateRegistration(4, itemState);
                boolean itemAnswered;
                if (itemState != null) {
                    // With no item state, the card counts as not busy, so the answer and action
                    // buttons stay shown.
                    itemAnswered = itemState.isBusy();
                } else {
                    itemAnswered = false;
                }
                if ((dirtyFlags & 0x68010L) != 0) {
                    dirtyFlags |= itemAnswered ? 0x1000000L : 0x800000L;
                }
                // Both groups follow the same busy flag: busy hides the answer and action buttons
                // together.
                actionButtonsVisible = !itemAnswered;
                answerButtonsVisible = !itemAnswered;
            } else {
                actionButtonsVisible = false;
                answerButtonsVisible = false;
            }

            if ((dirtyFlags & 0x48020L) != 0) {
                ObservableField<String> titleField = viewModel != null ? viewModel.progressText : null;
                updateRegistration(5, titleField);
                // A missing view model or field gives null, which setText shows as empty text.
                title = titleField != null ? titleField.get() : null;
            } else {
                title = null;
            }

            if ((dirtyFlags & 0x48040L) != 0) {
                ObservableBoolean selectedField = viewModel != null ? viewModel.yesOverlayVisible : null;
                updateRegistration(6, selectedField);
                selected = selectedField != null && selectedField.get();
            } else {
                selected = false;
            }

            if ((dirtyFlags & 0x48080L) != 0) {
                ObservableInt progressField = viewModel != null ? viewModel.progressPercent : null;
                updateRegistration(7, progressField);
                playPercent = progressField != null ? progressField.get() : 0;
            } else {
                playPercent = 0;
            }

            if ((dirtyFlags & 0x48800L) != 0) {
                ObservableBoolean visibleField = viewModel != null ? viewModel.maybeOverlayVisible : null;
                updateRegistration(11, visibleField);
                maybeVisible = visibleField != null && visibleField.get();
            } else {
                maybeVisible = false;
            }

            if ((dirtyFlags & 0x49000L) != 0) {
                ObservableInt countField = viewModel != null ? viewModel.superLikesAvailable : null;
                updateRegistration(12, countField);
                // The count is shown as text, e.g. 3 becomes "3"; with no view model or field it
                // shows "0".
                countText = String.valueOf(countField != null ? countField.get() : 0);
            } else {
                countText = null;
            }

            if ((dirtyFlags & 0x4a000L) != 0) {
                ObservableBoolean enabledField = viewModel != null ? viewModel.noOverlayVisible : null;
                updateRegistration(13, enabledField);
                enabled = enabledField != null && enabledField.get();
            } else {
                enabled = false;
            }
        } else {
            // None of the setters below reads these defaults, since each of their masks lies
            // inside 0x6b9ff; they exist only because Java requires every local to be assigned
            // before use.
            actionListener = null;
            actionListener2 = null;
            countText = null;
            title = null;
            playingVisibility = 0;
            notPlaying = false;
            answerButtonsVisible = false;
            maybeVisible = false;
            playPercent = 0;
            actionAlpha = 0.0F;
            actionButtonsVisible = false;
            showSuperLike = false;
            playing = false;
            selected = false;
            enabled = false;
            progressMax = 0;
            carouselIndex = 0;
        }

        // True on a full rebind or a new listener; the view-model bit is not part of it.
        boolean listenerChanged = (dirtyFlags & 0x50000L) != 0;

        if ((dirtyFlags & 0x40000L) != 0) {
            // Mapping of views to callback ids: primaryButton 3 (maybe), secondaryButton 2 (no),
            // tertiaryButton 4 (yes), fabAction 1 (rewind), mActionFab 5 (super like).
            primaryButton.setOnClickListener(mCallback3);
            secondaryButton.setOnClickListener(mCallback2);
            tertiaryButton.setOnClickListener(mCallback4);
            fabAction.setOnClickListener(mCallback1);
            mActionFab.setOnClickListener(mCallback5);
        }

        if ((dirtyFlags & 0x48002L) != 0) {
            // primaryButton visibility is also written by the busy-state block below. When
            // both masks match in one pass, the busy state is applied last and wins.
            primaryButton.setVisibility(playingVisibility);
            // Playing shows progressBar and bottomBackground and hides progressCircle and
            // titleText; not playing does the reverse.
            BindingAdapters.setVisible(progressCircle, notPlaying);
            mImageView.setVisibility(playingVisibility);
            BindingAdapters.setVisible(progressBar, playing);
            BindingAdapters.setVisible(titleText, notPlaying);
            BindingAdapters.setVisible(bottomBackground, playing);
        }

        if ((dirtyFlags & 0x68010L) != 0) {
            // Runs after the playing block, so for primaryButton the busy state is the last write
            // in a pass where both masks match.
            BindingAdapters.setVisible(primaryButton, answerButtonsVisible);
            BindingAdapters.setVisible(secondaryButton, answerButtonsVisible);
            BindingAdapters.setVisible(tertiaryButton, actionButtonsVisible);
            BindingAdapters.setVisible(fabAction, actionButtonsVisible);
            BindingAdapters.setVisible(mActionFab, actionButtonsVisible);
        }

        if ((dirtyFlags & 0x48800L) != 0) {
            // The card view and content layout both follow maybeOverlayVisible.
            BindingAdapters.setVisible(cardView, maybeVisible);
            BindingAdapters.setVisible(contentLayout, maybeVisible);
        }

        if ((dirtyFlags & 0x48080L) != 0) {
            // progressPercent from the view model drives progressCircle; with no view model it is
            // set to 0.
            BindingAdapters.setProgressPercent(progressCircle, playPercent);
        }

        if ((dirtyFlags & 0x48008L) != 0) {
            // View.setAlpha exists only from API level 11, so older builds keep the default alpha.
            if (getBuildSdkInt() >= 11) {
                fabAction.setAlpha(actionAlpha);
            }
        }

        if ((dirtyFlags & 0x48000L) != 0) {
            // emptyAction is handed the card's view model, while vipContent below receives the
            // listener.
            emptyAction.setViewModel(viewModel);
            progressBar.setOnClickListener(actionListener2);
            titleText.setOnClickListener(actionListener);
        }

        if (listenerChanged) {
            vipContent.setViewModel(listener);
        }

        if ((dirtyFlags & 0x49000L) != 0) {
            // Text and visibility of the label have separate masks, so a count change does not
            // reread canSuperLike and the other way round.
            TextViewBindingAdapter.setText(mLabelText, countText);
        }

        if ((dirtyFlags & 0x48004L) != 0) {
            BindingAdapters.setVisible(mLabelText, showSuperLike);
        }

        if ((dirtyFlags & 0x48040L) != 0) {
            // The left container follows yesOverlayVisible and the right one follows
            // noOverlayVisible.
            BindingAdapters.setVisible(mContainerLeft, selected);
        }

        if ((dirtyFlags & 0x4a000L) != 0) {
            BindingAdapters.setVisible(mContainerRight, enabled);
        }

        if ((dirtyFlags & 0x48101L) != 0) {
            // Arguments go as maximum then current, e.g. 10 total and 3 viewed show 3 of 10.
            BindingAdapters.setNumberProgress(progressBar, progressMax, carouselIndex);
        }

        if ((dirtyFlags & 0x48020L) != 0) {
            TextViewBindingAdapter.setText(titleText, title);
        }

        // Included bindings are flushed after this binding's own views, so their pending changes
        // apply in the same pass.
        executeBindingsOn(playContent);
        executeBindingsOn(vipContent);
        executeBindingsOn(emptyAction);
    }

    @Override
    public final void onViewClicked(int callbackId, View view) {
        switch (callbackId) {
            case 1:
                // Each case reads viewModel once and does nothing when it is null, so taps before
                // a view model is set are ignored.
                CarouselCardViewModel cb1 = viewModel;
                if (cb1 != null) {
                    cb1.rewind();
                }
                break;
            case 2:
                CarouselCardViewModel cb2 = viewModel;
                if (cb2 != null) {
                    cb2.answerNo();
                }
                break;
            case 3:
                CarouselCardViewModel cb3 = viewModel;
                if (cb3 != null) {
                    cb3.answerMaybe();
                }
                break;
            case 4:
                CarouselCardViewModel cb4 = viewModel;
                if (cb4 != null) {
                    cb4.answerYes();
                }
                break;
            case 5:
                CarouselCardViewModel cb5 = viewModel;
                if (cb5 != null) {
                    cb5.superLike();
                }
                break;
        }
    }

    /**
     * Sends a click on titleText to onRewardsTooltip of the view model with the clicked view.
     */
    public static class OnActionClickListener implements View.OnClickListener {
        private CarouselCardViewModel viewModel;

        public OnActionClickListener setViewModel(CarouselCardViewModel value) {
            viewModel = value;
            // Returning null for a null model lets the caller pass the result straight to
            // setOnClickListener and so clear the listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            viewModel.onRewardsTooltip(v);
        }
    }

    /**
     * Sends a click on progressBar to onProgressBarClicked of the view model with the clicked
     * view.
     */
    public static class OnPlayClickListener implements View.OnClickListener {
        private CarouselCardViewModel viewModel;

        public OnPlayClickListener setViewModel(CarouselCardViewModel value) {
            viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            viewModel.onProgressBarClicked(v);
        }
    }
}
