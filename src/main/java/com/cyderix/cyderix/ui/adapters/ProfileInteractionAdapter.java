/*
 * Shows two fixed header rows, a gift button at position 0 and a message box at position 1,
 * followed by one quick-hello row per option. The row type comes from the position alone, and
 * option rows read their option at position minus OPTIONS_OFFSET. setUser, setOptions and
 * setMessageBoxViewModel each redraw the whole list with notifyDataSetChanged. A click on the gift
 * button goes through GiftClickListener and a bound function reference to the DetailViewModel.
 * Quick-hello rows receive the host and the selection callback when they are created, and
 * clearCallbacks clears the adapter's copies.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ListItemMessageBoxBinding;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.ui.searchcards.QuickHelloViewHolder;
import com.cyderix.cyderix.ui.viewmodel.FragmentHost;
import com.cyderix.cyderix.ui.carousel.ProfileMessageViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.DetailViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class ProfileInteractionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of header rows ahead of the options, matching the gift and message-box positions 0
     * and 1.
     */
    private static final int OPTIONS_OFFSET = 2;
    private static final int VIEW_TYPE_GIFT = 0;
    private static final int VIEW_TYPE_MESSAGE_BOX = 1;
    private static final int VIEW_TYPE_OPTION = 2;

    @Nullable
    private User user;
    @NonNull
    private List<QuickHello> options = CollectionsKt.emptyList();

    /**
     * Set to true by setOptions and cleared after the first option row is bound, so only that row
     * is told the options are new.
     */
    private boolean hasNewOptions;
    @Nullable
    private FragmentHost listener;
    @NonNull
    private final DetailViewModel profileInteractionViewModel;
    @Nullable
    private Function2<? super String, ? super QuickHello, Unit> onQuickHelloSelected;
    @Nullable
    private ProfileMessageViewModel messageBoxViewModel;

    public ProfileInteractionAdapter(@Nullable final FragmentHost listener, @NonNull final DetailViewModel mProfileInteractionViewModel) {
        this.listener = listener;
        this.profileInteractionViewModel = mProfileInteractionViewModel;
    }

    @NonNull
    public final DetailViewModel getProfileInteractionViewModel() {
        return profileInteractionViewModel;
    }

    public final void setOnQuickHelloSelected(@Nullable final Function2<? super String, ? super QuickHello, Unit> onSelected) {
        this.onQuickHelloSelected = onSelected;
    }

    @Override
    public int getItemCount() {
        // The two header rows are always counted: with no options the list has 2 rows, and with 3
        // options it has 5.
        return OPTIONS_OFFSET + options.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header rows need no per-bind work, because the gift button is wired in its holder's
        // constructor and the message box gets its view model there too.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_GIFT:
                break;
            case VIEW_TYPE_MESSAGE_BOX:
                break;
            // Example: position 4 binds options.get(2). user must already be set before any option
            // row binds, because its guid is read here.
            case VIEW_TYPE_OPTION:
                ((QuickHelloViewHolder) holder).bind(options.get(position - OPTIONS_OFFSET), user.getGuid(), hasNewOptions);
                hasNewOptions = false;
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_GIFT: {
                final View view = layoutInflater.inflate(R.layout.list_item_profile_interaction_gift, parent, false);
                return new GiftViewHolder(view);
            }
            case VIEW_TYPE_MESSAGE_BOX: {
                final View view = layoutInflater.inflate(R.layout.list_item_message_box, parent, false);
                return new MessageBoxViewHolder(view);
            }
            // Every type other than 0 and 1 becomes a quick-hello row; the host and callback are
            // passed as they stand at creation, so later changes to these fields do not reach
            // holders already created.
            default: {
                final View view = layoutInflater.inflate(R.layout.list_item_profile_interaction_quick_hello, parent, false);
                return new QuickHelloViewHolder(view, listener, onQuickHelloSelected);
            }
        }
    }

    /**
     * The message-box holder reads this view model only in its constructor, so a holder built
     * before this call keeps the value it read then.
     */
    public final void setMessageBoxViewModel(@NonNull ProfileMessageViewModel messageBoxViewModel) {
        this.messageBoxViewModel = messageBoxViewModel;
        this.notifyDataSetChanged();
    }

    public final void setUser(@NonNull final User user) {
        this.user = user;
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list without copying, marks the options as new for the next option bind,
     * and redraws every row.
     */
    public final void setOptions(@NonNull final List<QuickHello> options) {
        this.options = options;
        hasNewOptions = true;
        this.notifyDataSetChanged();
    }

    public final class GiftViewHolder extends RecyclerView.ViewHolder {
        public GiftViewHolder(@NonNull final View itemView) {
            super(itemView);

            // A click on the gift button runs the reference's invoke, which calls onCloseClicked
            // on this adapter's DetailViewModel with the clicked view.
            final Function1 callback = new GiftSelectorClickReference(getProfileInteractionViewModel());

            itemView.findViewById(R.id.button_gift).setOnClickListener(new GiftClickListener(callback));
        }
    }

    // Bound reference to DetailViewModel.onCloseClicked(View)
    static final class GiftSelectorClickReference extends FunctionReference implements Function1 {
        /**
         * Arity 1, with the view model as the bound receiver that invoke reads back as
         * this.receiver.
         */
        GiftSelectorClickReference(DetailViewModel viewModel) {
            super(1, viewModel);
        }

        /**
         * The name, owner and signature describe the reference to Kotlin reflection; invoke does
         * not use them.
         */
        @Override
        public final String getName() {
            return "onGiftSelectorClick";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(DetailViewModel.class);
        }

        @Override
        public final String getSignature() {
            return "onGiftSelectorClick(Landroid/view/View;)V";
        }

        /**
         * Generic Function1 entry point: it casts the argument to View and returns Unit.INSTANCE,
         * as a Unit-returning Kotlin function must.
         */
        @Override
        public Object invoke(Object p1) {
            invoke((View) p1);
            return Unit.INSTANCE;
        }

        public final void invoke(View p1) {
            ((DetailViewModel) this.receiver).onCloseClicked(p1);
        }
    }

    /**
     * Drops the host and the quick-hello callback from the adapter; quick-hello holders already
     * created keep what they were given in onCreateViewHolder.
     */
    public final void clearCallbacks() {
        onQuickHelloSelected = null;
        listener = null;
    }

    public final class MessageBoxViewHolder extends RecyclerView.ViewHolder {
        private final ListItemMessageBoxBinding binding;

        public MessageBoxViewHolder(@NonNull final View itemView) {
            super(itemView);
            // Binds to the view that onCreateViewHolder already inflated, rather than inflating a
            // new one.
            binding = (ListItemMessageBoxBinding) DataBindingUtil.bind(itemView);
            binding.setViewModel(messageBoxViewModel);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions map straight to types, 0 to gift, 1 to message box and anything else to an
        // option, which works because the header view-type constants equal their positions.
        switch (position) {
            case VIEW_TYPE_GIFT:
                return VIEW_TYPE_GIFT;
            case VIEW_TYPE_MESSAGE_BOX:
                return VIEW_TYPE_MESSAGE_BOX;
            default:
                return VIEW_TYPE_OPTION;
        }
    }

}
