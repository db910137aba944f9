/*
 * Keeps the expanded-interests views in step with three observables on InterestsModel: blockHeight
 * sets the spacer's height, interestsVisible drives the animation, and placeholderVisibility sets
 * the visibility of the animation and the bottom spacer. Each observable has its own bit in
 * dirtyFlags and its own listener slot, so when one changes, onFieldChange sets only that bit and
 * the next pass re-reads and applies only that value. Replacing the model or invalidating sets a
 * bit that every mask includes, so all three values are registered and applied again.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.interactions.viewmodels.InterestsModel;
import com.cyderix.cyderix.ui.views.profile.material.InterestsRecyclerView;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;

public class ExpandedInterestsBindingImpl extends ExpandedInterestsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the recycler and the interactions view are located by id, in slots 4 and 5, while
        // slots 0 to 3 come from binding tags.
        sViewsWithIds.put(R.id.recyclerView_interests, 4);
        sViewsWithIds.put(R.id.view_profile_interactions, 5);
    }

    /**
     * The bits are 0x1 for blockHeight, 0x2 for interestsVisible, 0x4 for placeholderVisibility,
     * 0x8 for a replaced model and 0x10 for a full refresh.
     */
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    public ExpandedInterestsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ExpandedInterestsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three local fields match the three updateRegistration slots used in executeBindings.
        super(bindingComponent, root, 3
                , (LottieAnimationView) bindings[3]
                , (InterestsRecyclerView) bindings[4]
                , (View) bindings[1]
                , (ProfileInteractionsView) bindings[5]
                , (View) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.animationView.setTag(null);
        this.spacerView.setTag(null);
        this.bottomSpacer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 16 is the full-refresh bit on its own, and it lies in every mask, so the next pass
            // re-reads all three observables.
            dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 29 is accepted, and any other id returns false.
        if (29 == variableId) {
            setInterestsModel((InterestsModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setInterestsModel(InterestsModel interestsModel) {
        this.interestsModel = interestsModel;
        synchronized(this) {
            // 0x8 lies in masks 0x19, 0x1a and 0x1c, so a new model, even a null one, re-registers
            // listeners on all three of its observables.
            dirtyFlags |= 0x8;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was given to updateRegistration: 0 for blockHeight, 1 for
        // interestsVisible and 2 for placeholderVisibility. Returning true makes the base class
        // schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelScore((ObservableFloat) object, fieldId);
            case 1 :
                return onChangeModelFlag((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelCount((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelScore(ObservableFloat ModelScore, int fieldId) {
        // Only field id 0 sets the bit, and any other id returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelFlag(ObservableBoolean ModelFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCount(ObservableInt ModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a change that fires during the
            // pass sets its bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        float modelScore = 0.0f;
        androidx.databinding.ObservableFloat modelScoreObj = null;
        androidx.databinding.ObservableInt modelCountGet = null;
        int modelCount = 0;
        androidx.databinding.ObservableBoolean modelFlagObj = null;
        com.cyderix.cyderix.ui.interactions.viewmodels.InterestsModel interestsModel = this.interestsModel;
        boolean modelFlag = false;

        // 0x1f covers all five bits, and each inner mask combines one observable's bit with the
        // model bit and the refresh bit.
        if ((dirtyFlags & 0x1f) != 0) {


            // For example, if blockHeight changes, the flags are 0x1. Since 0x1 & 0x19 is nonzero
            // while 0x1 & 0x1a and 0x1 & 0x1c are zero, only the height is read and applied.
            if ((dirtyFlags & 0x19) != 0) {

                    if (interestsModel != null) {
                        // read interestsModel.blockHeight
                        modelScoreObj = interestsModel.blockHeight;
                    }
                    // This runs even when the observable is null, which removes the listener that
                    // slot 0 held on the previous model's observable, so the old model can no
                    // longer mark this binding dirty.
                    updateRegistration(0, modelScoreObj);


                    // With no model or no observable, modelScore keeps 0.0f and setHeight receives
                    // that value.
                    if (modelScoreObj != null) {
                        // read interestsModel.blockHeight.get()
                        modelScore = modelScoreObj.get();
                    }
            }
            if ((dirtyFlags & 0x1a) != 0) {

                    if (interestsModel != null) {
                        // read interestsModel.interestsVisible
                        modelFlagObj = interestsModel.interestsVisible;
                    }
                    // This moves slot 1's listener to the current model's observable, or drops it
                    // when the observable is null.
                    updateRegistration(1, modelFlagObj);


                    // With no model or no observable, modelFlag stays false.
                    if (modelFlagObj != null) {
                        // read interestsModel.interestsVisible.get()
                        modelFlag = modelFlagObj.get();
                    }
            }
            if ((dirtyFlags & 0x1c) != 0) {

                    if (interestsModel != null) {
                        // read interestsModel.placeholderVisibility
                        modelCountGet = interestsModel.placeholderVisibility;
                    }
                    // This moves slot 2's listener to the current model's observable, or drops it
                    // when the observable is null.
                    updateRegistration(2, modelCountGet);


                    // With no observable, modelCount stays 0, which setVisibility treats as
                    // View.VISIBLE.
                    if (modelCountGet != null) {
                        // read interestsModel.placeholderVisibility.get()
                        modelCount = modelCountGet.get();
                    }
            }
        }
        if ((dirtyFlags & 0x1c) != 0) {

            // The int is passed straight to setVisibility, so the observable has to hold one of
            // View.VISIBLE, INVISIBLE or GONE.
            this.animationView.setVisibility(modelCount);
            this.bottomSpacer.setVisibility(modelCount);
        }
        if ((dirtyFlags & 0x1a) != 0) {

            // This runs only when the interestsVisible, model or refresh bit is set.
            com.cyderix.cyderix.ui.bindings.BindingAdapters.setAnimationPlaying(this.animationView, modelFlag);
        }
        if ((dirtyFlags & 0x19) != 0) {

            com.cyderix.cyderix.ui.bindings.BindingAdapters.setHeight(this.spacerView, modelScore);
        }
    }
}
