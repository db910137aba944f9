/*
 * Binds a SwipeItemViewModel to the carousel swipe item: it watches five observables from the
 * model and writes their values into the progress bar and the swipe view. Observable callbacks and
 * setViewModel only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the lock, re-reads just the model values whose bits are set, and then
 * applies them. The constructor maps the views, clears their tags and invalidates everything, so
 * the first pass binds every value.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.carousel.SwipeItemViewModel;

public class CarouselSwipeItemBindingImpl extends CarouselSwipeItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views found by id fill slots 3 and 4 of the bindings array; mapBindings fills the
        // remaining slots from the other views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_swipeBackground, 3);
        sViewsWithIds.put(R.id.image_swipe, 4);
    }

    public CarouselSwipeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of view slots in the bindings array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CarouselSwipeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This 5 is the number of observable listener slots. The arguments map slot 4 to
        // imageSwipe, 0 to swipeBackground, 2 to progressBar, 3 to swipeOverlay and 1 to
        // swipeView, so this order must stay in step with sViewsWithIds.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            , (com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[1]
            );
        // Once the views are held in fields, their lookup tags are no longer needed, so they are
        // cleared.
        this.swipeBackground.setTag(null);
        this.progressBar.setTag(null);
        this.swipeView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with flag 6 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 6 (0x40) alone marks everything dirty, because every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no included layouts, so pending work means simply that some dirty bit is
            // set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 31 is accepted, and it is routed to setViewModel. Any other id returns
        // false, telling the caller this binding has no such variable.
        if (31 == variableId) {
            setViewModel((SwipeItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SwipeItemViewModel ViewModel) {
        // The model is stored and flag 5 is set even when the same model is passed again. Because
        // 0x20 is in every mask, all four view updates run on the next pass.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration in executeBindings: 0 getProgress,
        // 1 getBackButtonVisibility, 2 getSelectedIndex, 3 getNextButtonVisibility, 4
        // getTabClickListener. Returning true marks the binding dirty, so a rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgress((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelSwipeViewVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelStepCount((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelProgressBarVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelTabClickListener((androidx.databinding.ObservableField<com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar.TabClickListener>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProgress(androidx.databinding.ObservableInt ViewModelProgress, int fieldId) {
        // set() on an ObservableInt or ObservableField notifies with field id 0; any other id
        // changes no flag.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSwipeViewVisibility(androidx.databinding.ObservableInt ViewModelSwipeViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStepCount(androidx.databinding.ObservableInt ViewModelStepCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressBarVisibility(androidx.databinding.ObservableInt ViewModelProgressBarVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTabClickListener(androidx.databinding.ObservableField<com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar.TabClickListener> ViewModelTabClickListener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a change that arrives while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelSwipeViewVisibilityGet = 0;
        int viewModelStepCountGet = 0;
        int viewModelProgressBarVisibilityGet = 0;
        int viewModelProgressGet = 0;
        androidx.databinding.ObservableField<com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar.TabClickListener> viewModelTabClickListener = null;
        androidx.databinding.ObservableInt viewModelProgress = null;
        androidx.databinding.ObservableInt viewModelStepCount = null;
        androidx.databinding.ObservableInt viewModelProgressBarVisibility = null;
        com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar.TabClickListener viewModelTabClickListenerGet = null;
        androidx.databinding.ObservableInt viewModelSwipeViewVisibility = null;
        SwipeItemViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x65 covers flags 0, 2, 5 and 6; progress and the selected index are read together
            // because setStepsAndProgress takes both. Example: if only progress fires, dirtyFlags
            // is 0x1. Since 0x1 & 0x65 is non-zero, both values are read and passed on. Since 0x1
            // & 0x62, 0x68 and 0x70 are all 0, the visibilities and the listener are left alone.
            if ((dirtyFlags & 0x65L) != 0) {

                    // With a null model every value stays 0 or null. Both views then get
                    // visibility 0 (View.VISIBLE), setStepsAndProgress gets 0 and 0, and the
                    // listener is set to null.
                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgress = viewModel.getProgress();
                        // read viewModel.stepCount
                        viewModelStepCount = viewModel.getSelectedIndex();
                    }
                    // updateRegistration moves each slot's listener to the current observable, or
                    // drops it when the model is null, so observables of a replaced model stop
                    // marking this binding dirty.
                    updateRegistration(0, viewModelProgress);
                    updateRegistration(2, viewModelStepCount);


                    if (viewModelProgress != null) {
                        // read viewModel.progress.get()
                        viewModelProgressGet = viewModelProgress.get();
                    }
                    if (viewModelStepCount != null) {
                        // read viewModel.stepCount.get()
                        viewModelStepCountGet = viewModelStepCount.get();
                    }
            }
            // 0x62 covers flags 1, 5 and 6; the swipe view's visibility comes from
            // getBackButtonVisibility.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.swipeViewVisibility
                        viewModelSwipeViewVisibility = viewModel.getBackButtonVisibility();
                    }
                    updateRegistration(1, viewModelSwipeViewVisibility);


                    if (viewModelSwipeViewVisibility != null) {
                        // read viewModel.swipeViewVisibility.get()
                        viewModelSwipeViewVisibilityGet = viewModelSwipeViewVisibility.get();
                    }
            }
            // 0x68 covers flags 3, 5 and 6; the progress bar's visibility comes from
            // getNextButtonVisibility.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressBarVisibility
                        viewModelProgressBarVisibility = viewModel.getNextButtonVisibility();
                    }
                    updateRegistration(3, viewModelProgressBarVisibility);


                    if (viewModelProgressBarVisibility != null) {
                        // read viewModel.progressBarVisibility.get()
                        viewModelProgressBarVisibilityGet = viewModelProgressBarVisibility.get();
                    }
            }
            // 0x70 covers flags 4, 5 and 6; the listener is unwrapped here and handed to
            // setTabClickListener below.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tabClickListener
                        viewModelTabClickListener = viewModel.getTabClickListener();
                    }
                    updateRegistration(4, viewModelTabClickListener);


                    if (viewModelTabClickListener != null) {
                        // read viewModel.tabClickListener.get()
                        viewModelTabClickListenerGet = viewModelTabClickListener.get();
                    }
            }
        }
        // Views are written only after all reads are done, and each write is guarded by the same
        // mask as its read.
        if ((dirtyFlags & 0x68L) != 0) {
            this.progressBar.setVisibility(viewModelProgressBarVisibilityGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            com.cyderix.cyderix.ui.bindings.BindingAdapters.setTabClickListener(this.progressBar, viewModelTabClickListenerGet);
        }
        if ((dirtyFlags & 0x65L) != 0) {

            com.cyderix.cyderix.ui.bindings.BindingAdapters.setStepsAndProgress(this.progressBar, viewModelStepCountGet, viewModelProgressGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.swipeView.setVisibility(viewModelSwipeViewVisibilityGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.progress
        flag 1 (0x2L): viewModel.swipeViewVisibility
        flag 2 (0x4L): viewModel.stepCount
        flag 3 (0x8L): viewModel.progressBarVisibility
        flag 4 (0x10L): viewModel.tabClickListener
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
