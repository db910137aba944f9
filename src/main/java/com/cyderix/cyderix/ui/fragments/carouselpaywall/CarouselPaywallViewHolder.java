/*
 * Holds one data-bound paywall row. The limit given at construction is written to the binding
 * once, and each bind only swaps the FeatureAction, so a recycled holder keeps its limit.
 */
package com.cyderix.cyderix.ui.fragments.carouselpaywall;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.data.undo.FeatureAction;
import com.cyderix.cyderix.databinding.FeatureActionBinding;

class CarouselPaywallViewHolder extends RecyclerView.ViewHolder {

    private FeatureActionBinding binding;

    public CarouselPaywallViewHolder(View itemView, int limit) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
        binding.setValue(limit);
    }


    public void bind(FeatureAction action) {
        binding.setAction(action);
    }
}
