/*
 * Binds a Presenter to a layout with a count text, a progress bar and a list inherited from
 * BasePresenterListBinding. As in AnimatedListBinding, setPresenter, onFieldChange and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings takes and clears the
 * bits under the lock and reads and re-registers the observables returned by getDragEnabled,
 * getHintText and getPhotoLimit. It applies them to the progress bar, the text and the list
 * visibility.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.interactions.viewmodels.Presenter;

public class ProgressCountBinding extends BasePresenterListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view is found by its binding tag rather than by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.TextView countText;
    @NonNull
    private final android.widget.ProgressBar progressBar;

    public ProgressCountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: 0 root layout, 1 count text, 2 list, 3 progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProgressCountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots, matching the registrations under ids 0 to 2 in executeBindings.
        super(bindingComponent, root, 3
            , (RecyclerView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.countText = (android.widget.TextView) bindings[1];
        this.countText.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        // list is the inherited RecyclerView that the parent constructor took from slot 2.
        this.list.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask below, so one full invalidation refreshes all three views.
                mDirtyFlags = 0x10L;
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

    /**
     * Sets the presenter that holds the data.
     * @param Presenter the presenter
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and leaves the presenter unchanged.
        if (31 == variableId) {
            setPresenter((Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable Presenter Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // 0x8 is in all three field masks, so a new presenter re-reads and re-registers every
            // observable.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the ObservableBoolean from getDragEnabled. Slots 1 and 2 hold the
        // ObservableInts from getHintText and getPhotoLimit, as registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeCount((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeVisibility((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(androidx.databinding.ObservableBoolean LoadingObservable, int fieldId) {
        // Only field id 0, the whole-value change an observable primitive reports, sets this bit;
        // any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCount(androidx.databinding.ObservableInt CountObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisibility(androidx.databinding.ObservableInt VisibilityObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean presenterLoading = false;
        int presenterCount = 0;
        int presenterVisibility = 0;
        // Read once so the pass uses a single presenter even if setPresenter runs meanwhile.
        Presenter Presenter = this.presenter;

        if ((dirtyFlags & 0x1fL) != 0) {
            androidx.databinding.ObservableBoolean PresenterLoading = null;
            androidx.databinding.ObservableInt PresenterCount = null;
            androidx.databinding.ObservableInt PresenterVisibility = null;

            // 0x19 combines this observable's bit 0x1 with presenter 0x8 and invalidate 0x10.
            // Trace: when the getDragEnabled observable changes, dirtyFlags is 0x1, so only this
            // block and the progress-bar update run.
            if ((dirtyFlags & 0x19L) != 0) {
                PresenterLoading = Presenter != null ? Presenter.getDragEnabled() : null;
                // If the presenter changed, the old observable in slot 0 is dropped and the new
                // one is watched. A null presenter or null observable clears the slot.
                updateRegistration(0, PresenterLoading);
                // Falls back to false when there is no presenter or observable.
                presenterLoading= PresenterLoading != null ? PresenterLoading.get() : false;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                PresenterCount = Presenter != null ? Presenter.getHintText() : null;
                updateRegistration(1, PresenterCount);
                // Falls back to 0 in the same cases.
                presenterCount= PresenterCount != null ? PresenterCount.get() : 0;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                PresenterVisibility = Presenter != null ? Presenter.getPhotoLimit() : null;
                updateRegistration(2, PresenterVisibility);
                presenterVisibility= PresenterVisibility != null ? PresenterVisibility.get() : 0;
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // the value is a string resource id
            this.countText.setText(presenterCount);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The progress bar follows a boolean rather than an explicit visibility value.
            BindingAdapters.setVisible(this.progressBar, presenterLoading);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // A null presenter yields 0, which is View.VISIBLE, so the list shows by default.
            this.list.setVisibility(presenterVisibility);
        }
    }
    /* flag mapping
        flag 0 (0x1L): presenter.dragEnabled
        flag 1 (0x2L): presenter.hintText
        flag 2 (0x4L): presenter.photoLimit
        flag 3 (0x8L): presenter
        flag 4 (0x10L): null
    flag mapping end*/
}
