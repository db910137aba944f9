/*
 * Shows a message box row at position 0, then one row per quick hello option, for the user given
 * through setUser. View type 0 builds a MessageBoxViewHolder with its own ProfileMessageViewModel.
 * View type 1 builds a QuickHelloViewHolder with the host contract and the click listener held at
 * creation time. Every option row gets the user's guid, and only the first option row bound after
 * setOptions is told to animate. setUser and setOptions redraw all rows.
 */
package com.cyderix.cyderix.ui.carousel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.databinding.ListItemMessageBoxBinding;
import com.cyderix.cyderix.ui.searchcards.QuickHelloViewHolder;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.carousel.ProfileMessageViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/*
    RecyclerView.Adapter that shows a message box as its first item, followed by the quick hello options.
 */

public final class QuickHelloAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // One extra item for the message box at position 0
    @Override
    public int getItemCount() {
        return options.size() + 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        switch (viewHolder.getItemViewType()) {
            case 0:
                MessageBoxViewHolder messageBoxViewHolder = (MessageBoxViewHolder) viewHolder;
                messageBoxViewHolder.bind();
                break;
            case 1:
                QuickHelloViewHolder quickHelloViewHolder = (QuickHelloViewHolder) viewHolder;
                // Position 1 maps to options index 0, because position 0 is the message box.
                QuickHello quickHello = options.get(position - 1);
                User user = this.user;
                String guid = user != null ? user.getGuid() : null;
                // Option rows need the user's guid, so binding one before setUser has been called,
                // or for a user with a null guid, throws a NullPointerException.
                if (guid == null) {
                    Intrinsics.throwNpe();
                }
                quickHelloViewHolder.bind(quickHello, guid, animateNext);
                // The flag is cleared right after the first option row binds, so of the rows bound
                // after setOptions only that first one animates.
                animateNext = false;
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (i != 0) {
            View view = inflater.inflate(R.layout.list_item_profile_interaction_quick_hello, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "layoutInflater.inflate(R…ick_hello, parent, false)");
            FragmentHost fragmentHost = contract;
            // The listener is read when the holder is created, so a later setOnItemClick call does
            // not reach holders that already exist.
            Function2<? super String, ? super QuickHello, Unit> clickListener = onItemClick;
            viewHolder = new QuickHelloViewHolder(view, fragmentHost, clickListener);
        } else {
            View view = inflater.inflate(R.layout.list_item_message_box, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "layoutInflater.inflate(R…ssage_box, parent, false)");
            viewHolder = new MessageBoxViewHolder(view);
        }
        return viewHolder;
    }

    public final void setUser(User user) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.user = user;
        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here; the new listener only reaches option holders created after this
     * call.
     */
    public final void setOnItemClick(Function2<? super String, ? super QuickHello, Unit> listener) {
        this.onItemClick = listener;
    }

    public final void setOptions(List<QuickHello> list) {
        Intrinsics.checkParameterIsNotNull(list, "optionsList");
        this.options = list;
        // The flag is set before notifyDataSetChanged, so the first option row bound from the new
        // list animates.
        this.animateNext = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 is type 0, the message box, and every other position is type 1, an option
        // row; onCreateViewHolder and onBindViewHolder branch on these same two values.
        return (i == 0 ? 0 : 1);
    }

    public final FragmentHost getContract() {
        return this.contract;
    }

    /**
     * MessageBoxViewHolder.bind uses this to read the adapter's current user, which is still null
     * before setUser.
     */
    public static final User getUser(QuickHelloAdapter adapter) {
        return adapter.user;
    }

    public QuickHelloAdapter(FragmentHost fragmentHost) {
        Intrinsics.checkParameterIsNotNull(fragmentHost, "mContract");
        this.contract = fragmentHost;
        // The option list starts empty, so the adapter shows only the message box until setOptions
        // is called.
        this.options = CollectionsKt.emptyList();
    }

    public final class MessageBoxViewHolder extends RecyclerView.ViewHolder {
        private final ListItemMessageBoxBinding binding;

        public final void bind() {
            ListItemMessageBoxBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwNpe();
            }
            ProfileMessageViewModel viewModel = binding.getViewModel();
            // The user is pushed into the view model on every bind, so a user set later appears
            // after the next redraw; refresh then runs on the binding's view model.
            if (viewModel != null) {
                viewModel.setUser(getUser(QuickHelloAdapter.this));
            }
            ProfileMessageViewModel refreshViewModel = this.binding.getViewModel();
            if (refreshViewModel != null) {
                refreshViewModel.refresh();
            }
        }

        public MessageBoxViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "itemView");
            // DataBindingUtil.bind attaches a binding to the inflated message box layout; a null
            // result stops construction with a NullPointerException.
            this.binding = (ListItemMessageBoxBinding) DataBindingUtil.bind(this.itemView);
            ListItemMessageBoxBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwNpe();
            }
            // The view model needs a Context, taken from the host fragment; a null context makes
            // construction throw a NullPointerException.
            BaseFragment fragment = QuickHelloAdapter.this.getContract().getFragment();
            Intrinsics.checkExpressionValueIsNotNull(fragment, "mContract.fragment");
            Context context = fragment.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(context, "mContract.fragment.context!!");
            binding.setViewModel(new ProfileMessageViewModel(context, true));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
    private final FragmentHost contract;
    private Function2<? super String, ? super QuickHello, Unit> onItemClick;
    private List<QuickHello> options;
    private User user;
    private boolean animateNext;
}
