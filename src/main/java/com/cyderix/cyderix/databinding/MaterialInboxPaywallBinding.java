package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.inbox.paywall.MaterialInboxPaywallViewModel;

/**
 * Binding of fragment_material_inbox_paywall as the inbox paywall fragment holds it: a header and
 * a footer view around the paywall, bound to one MaterialInboxPaywallViewModel.
 */
public abstract class MaterialInboxPaywallBinding extends ViewDataBinding {
    public final View headerView;
    public final View footerView;
    protected MaterialInboxPaywallViewModel viewModel;

    protected MaterialInboxPaywallBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View headerView, View footerView) {
        super(bindingComponent, root, localFieldCount);
        this.headerView = headerView;
        this.footerView = footerView;
    }

    public abstract void setViewModel(@Nullable MaterialInboxPaywallViewModel viewModel);

    @Nullable
    public MaterialInboxPaywallViewModel getViewModel() {
        return viewModel;
    }
}
