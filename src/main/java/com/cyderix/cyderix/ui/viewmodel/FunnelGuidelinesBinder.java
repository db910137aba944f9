/*
 * Inflates the funnel guidelines dialog binding and attaches a new, empty
 * FunnelGuidelinesViewModel, so each inflation gets its own model.
 */
package com.cyderix.cyderix.ui.viewmodel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyderix.cyderix.databinding.FunnelGuidelinesDialogBinding;

public final class FunnelGuidelinesBinder {

    /**
     * The static inflate needs no instance, and the private constructor leaves this as the only
     * one.
     */
    public static final FunnelGuidelinesBinder INSTANCE = new FunnelGuidelinesBinder();

    private FunnelGuidelinesBinder() {
    }

    public static final FunnelGuidelinesDialogBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToParent) {
        FunnelGuidelinesDialogBinding binding = FunnelGuidelinesDialogBinding.inflate(inflater, viewGroup, attachToParent);

        binding.setModel(new FunnelGuidelinesViewModel());

        return binding;
    }

}
