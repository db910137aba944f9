/*
 * Abstract data binding for the profile interests list item that exposes its progress bar and
 * interests recycler, with static factories that inflate that layout and return its binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.profile.material.InterestsRecyclerView;

public abstract class InterestsBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final InterestsRecyclerView interestsRecycler;

    protected InterestsBinding(DataBindingComponent component, View root, int localFieldCount
                               , ProgressBar progressBar, InterestsRecyclerView interestsRecycler
    ) {
        super(component, root, localFieldCount);
        this.progressBar = progressBar;
        this.interestsRecycler = interestsRecycler;
    }

    public static InterestsBinding inflate(LayoutInflater inflater, ViewGroup root
            , boolean attachToRoot
    ) {
        // Uses whatever default component DataBindingUtil currently holds.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static InterestsBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root
            , boolean attachToRoot, DataBindingComponent component
    ) {
        // The cast assumes the binding the library creates for list_item_profile_interests is an
        // InterestsBinding.
        return (InterestsBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_profile_interests, root, attachToRoot, component);
    }

}
