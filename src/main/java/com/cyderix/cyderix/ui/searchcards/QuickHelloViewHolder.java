/*
 * Binds one quick-hello list item. The constructor attaches an InterestItemViewModel to the item's
 * data binding and hands it the onSent callback; each later bind passes the QuickHello and guid to
 * that same model and can fade the card in.
 */
package com.cyderix.cyderix.ui.searchcards;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.databinding.InterestItemBinding;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.interactions.viewmodels.InterestItemViewModel;
import com.cyderix.cyderix.ui.util.TransitionUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class QuickHelloViewHolder extends RecyclerView.ViewHolder {

    public QuickHelloViewHolder(@NonNull View itemView, @NonNull FragmentHost contract,
                         @NonNull Function2<? super String, ? super QuickHello, Unit> onSent) {
        super(itemView);

        // DataBindingUtil.bind gives null when the view is not the root of a data-binding layout,
        // so the holder fails at construction instead of on its first bind.
        binding = DataBindingUtil.bind(itemView);
        if (binding == null) {
            throw new NullPointerException();
        }
        // One view model is created per holder and reused for every item the holder binds.
        binding.setViewModel(new InterestItemViewModel(contract));
        binding.getViewModel().setOnSent(onSent);
    }

    private InterestItemBinding binding;
    private QuickHello quickHello;

    public final void bind(@NonNull QuickHello quickHello, @NonNull String guid, final boolean animate) {
        this.quickHello = quickHello;

        binding.getViewModel().bind(quickHello, guid);
        // Without animate the new data simply appears; with it the card fades in over 300 ms.
        if (animate) {
            TransitionUtils.fadeInTransition(
                    (ViewGroup) binding.cardView, 300L);
        }
    }
}
