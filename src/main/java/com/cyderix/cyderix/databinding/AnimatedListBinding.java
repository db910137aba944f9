/*
 * Binds a SearchResultsPresenter to a list screen with a Lottie animation and two touch areas.
 * Changes arrive on three paths: setModel replaces the model, onFieldChange reports that one of
 * five registered observables changed, and invalidateAll forces everything. Each path sets bits in
 * mDirtyFlags and requests a rebind. executeBindings takes and clears those bits in one locked
 * step, reads and re-registers only the observables whose bits are set, and pushes their values
 * onto the views. Clicks on the touch areas return through onViewClicked and go to the model.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.interactions.viewmodels.SearchResultsPresenter;

public class AnimatedListBinding extends AbstractAnimatedListBinding implements com.cyderix.cyderix.binding.callback.ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The guidelines are placed by id into slots 5 and 6. Slots 0 to 4 come from the views the
        // layout tags for binding.
        sViewsWithIds.put(R.id.guideline_left, 5);
        sViewsWithIds.put(R.id.guideline_right, 6);
    }

    /**
     * Starts with all bits set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.view.View leftTouchArea;
    @NonNull
    private final android.view.View rightTouchArea;
    /**
     * Created once in the constructor and attached only when the 0x40 bit is set, so replacing the
     * model never reattaches listeners.
     */
    @Nullable
    private final android.view.View.OnClickListener leftClickListener;
    @Nullable
    private final android.view.View.OnClickListener rightClickListener;

    public AnimatedListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 7-slot array, matching the casts below: 0 root layout, 1 recycler, 2
        // animation view, 3 and 4 touch areas, 5 and 6 guidelines.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AnimatedListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 sizes the observable registration table; executeBindings registers under ids 0 to
        // 4.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (com.cyderix.cyderix.ui.widgets.VerticalRecyclerView) bindings[1]
            );
        // Removes the layout's binding marker from each view once that view has been captured.
        this.rootLayout.setTag(null);
        this.leftTouchArea = (android.view.View) bindings[3];
        this.leftTouchArea.setTag(null);
        this.rightTouchArea = (android.view.View) bindings[4];
        this.rightTouchArea.setTag(null);
        this.animationView.setTag(null);
        this.recyclerView.setTag(null);
        // Attaches this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // The ids 1 and 2 are the sourceId values that onViewClicked switches on: 1 for the left
        // area, 2 for the right.
        this.leftClickListener = new com.cyderix.cyderix.binding.callback.ClickListener(this, 1);
        this.rightClickListener = new com.cyderix.cyderix.binding.callback.ClickListener(this, 2);
        // Must run after the listeners exist, because the first pass attaches them when it sees
        // the 0x40 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x40 alone is enough because every mask in
                // executeBindings includes it, so all five values are re-read and every view is
                // set.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this binding has no such variable.
        if (31 == variableId) {
            setModel((SearchResultsPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setModel(@Nullable SearchResultsPresenter model) {
        this.model = model;
        synchronized(this) {
            // Bit 0x20 is in every field mask, so a new model re-reads and re-registers all five
            // observables. It is not in the 0x40 listener mask, so the listeners stay as they are.
            mDirtyFlags |= 0x20L;
        }
        // Uses the same id 31 that setVariable accepts.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot used in updateRegistration. For example, slot 0 holds
        // model.listVisibility even though its handler is named onChangeCount.
        switch (localFieldId) {
            case 0 :
                return onChangeCount((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeSecondCount((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeAlpha((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCount(androidx.databinding.ObservableInt CountObservable, int fieldId) {
        // Observable primitives report a value change with field id 0. Any other id is ignored and
        // returns false, so no rebind is scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                    // Each handler sets only its own bit, here 0x1, so the next pass refreshes
                    // only the views tied to that observable.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabled(androidx.databinding.ObservableBoolean EnabledObservable, int fieldId) {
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
    private boolean onChangeSecondCount(androidx.databinding.ObservableInt SecondCountObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlpha(androidx.databinding.ObservableFloat AlphaObservable, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a change that arrives while views are being updated
            // sets fresh bits and gets its own pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Read once so the whole pass works from one model even if setModel runs meanwhile.
        SearchResultsPresenter model = this.model;
        int leftTouchAreaVisibility = 0;
        float touchAreaHeight = 0f;
        int listVisibility = 0;
        boolean animationPlaying = false;
        int animationVisibility = 0;

        // 0x7f covers all seven flags; with none set, the pass does nothing.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x61 is listVisibility's own bit 0x1 plus model 0x20 and invalidate 0x40. Trace: a
            // listVisibility change leaves dirtyFlags at 0x1, so only this block runs and only the
            // recycler's visibility is set.
            if ((dirtyFlags & 0x61L) != 0) {
                androidx.databinding.ObservableInt modelListVisibility = model != null ? model.listVisibility : null;
                // If the model changed, the old observable in slot 0 is dropped and the new one is
                // watched. A null observable clears the slot.
                updateRegistration(0, modelListVisibility);
                // A null model or field yields 0, which is View.VISIBLE.
                listVisibility = modelListVisibility != null ? modelListVisibility.get() : 0;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                androidx.databinding.ObservableBoolean modelAnimationPlaying = model != null ? model.animationPlaying : null;
                updateRegistration(1, modelAnimationPlaying);
                animationPlaying = modelAnimationPlaying != null ? modelAnimationPlaying.get() : false;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                androidx.databinding.ObservableInt modelLeftTouchAreaVisibility = model != null ? model.leftTouchAreaVisibility : null;
                updateRegistration(2, modelLeftTouchAreaVisibility);
                leftTouchAreaVisibility = modelLeftTouchAreaVisibility != null ? modelLeftTouchAreaVisibility.get() : 0;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                androidx.databinding.ObservableInt modelAnimationVisibility = model != null ? model.animationVisibility : null;
                updateRegistration(3, modelAnimationVisibility);
                animationVisibility = modelAnimationVisibility != null ? modelAnimationVisibility.get() : 0;
            }
            // Bit 0x10 covers touchAreaHeight, which feeds both touch areas below.
            if ((dirtyFlags & 0x70L) != 0) {
                androidx.databinding.ObservableFloat modelTouchAreaHeight = model != null ? model.touchAreaHeight : null;
                updateRegistration(4, modelTouchAreaHeight);
                touchAreaHeight = modelTouchAreaHeight != null ? modelTouchAreaHeight.get() : 0f;
            }
        }

        // Both areas take the same height, so they stay equal.
        if ((dirtyFlags & 0x70L) != 0) {
            BindingAdapters.setHeight(this.leftTouchArea, touchAreaHeight);
            BindingAdapters.setHeight(this.rightTouchArea, touchAreaHeight);
        }
        // Runs only on full invalidation, which means the constructor's first pass plus any later
        // invalidateAll call.
        if ((dirtyFlags & 0x40L) != 0) {
            this.leftTouchArea.setOnClickListener(leftClickListener);
            this.rightTouchArea.setOnClickListener(rightClickListener);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Only the left area's visibility is bound; the right area keeps its layout
            // visibility.
            this.leftTouchArea.setVisibility(leftTouchAreaVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.animationView.setVisibility(animationVisibility);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // The playing state comes from its own flag, independent of animationVisibility.
            BindingAdapters.setAnimationPlaying(this.animationView, animationPlaying);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.recyclerView.setVisibility(listVisibility);
        }
    }

    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        SearchResultsPresenter model = this.model;
        boolean modelJavaLangObjectNull = false;

        switch(sourceId) {
            case 1: {
                // With no model, the click is dropped.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    model.onLeftTouchAreaClicked();
                }
                break;
            }
            case 2: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    model.onRightTouchAreaClicked();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.listVisibility
        flag 1 (0x2L): model.animationPlaying
        flag 2 (0x4L): model.leftTouchAreaVisibility
        flag 3 (0x8L): model.animationVisibility
        flag 4 (0x10L): model.touchAreaHeight
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
}
