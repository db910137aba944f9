/*
 * Abstract binding for the expanded-interests layout: it exposes five views and holds the
 * InterestsModel variable that a subclass binds to them. The static inflate methods inflate
 * view_expanded_interests through DataBindingUtil and cast the result, so the object returned is
 * the binding created for that layout. The model is set through the abstract setter so that the
 * subclass can mark it dirty and request a rebind.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.interactions.viewmodels.InterestsModel;
import com.cyderix.cyderix.ui.views.profile.material.InterestsRecyclerView;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;

public abstract class ExpandedInterestsBinding extends ViewDataBinding {

    public final LottieAnimationView animationView;
    public final InterestsRecyclerView interestsRecycler;
    public final View spacerView;
    public final ProfileInteractionsView interactionsView;
    public final View bottomSpacer;

    /**
     * The subclass reads this field during its binding pass. Assigning it directly skips the dirty
     * marking done by setInterestsModel, so no rebind would follow.
     */
    protected InterestsModel interestsModel;

    protected ExpandedInterestsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    , LottieAnimationView animationView
    , InterestsRecyclerView interestsRecycler
    , View spacerView
    , ProfileInteractionsView interactionsView
    , View bottomSpacer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.animationView = animationView;
        this.interestsRecycler = interestsRecycler;
        this.spacerView = spacerView;
        this.interactionsView = interactionsView;
        this.bottomSpacer = bottomSpacer;
    }

    public abstract void setInterestsModel(InterestsModel interestsModel);

    public InterestsModel getInterestsModel() {
        return interestsModel;
    }

    public static ExpandedInterestsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // This overload supplies DataBindingUtil's default binding component and then delegates to
        // the overload below it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ExpandedInterestsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast fails with ClassCastException if the binding created for this layout is not an
        // ExpandedInterestsBinding, and attachToRoot decides whether the inflated view is added to
        // root.
        return (ExpandedInterestsBinding)DataBindingUtil.inflate(inflater, R.layout.view_expanded_interests, root, attachToRoot, bindingComponent);
    }

}
