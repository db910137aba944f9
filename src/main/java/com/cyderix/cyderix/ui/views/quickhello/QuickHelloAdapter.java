package com.cyderix.cyderix.ui.views.quickhello;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.databinding.QuickHelloOptionBinding;

import java.util.List;

/**
 * Adapter class of the quick hello list.
 */
public final class QuickHelloAdapter extends RecyclerView.Adapter {
    /**
     * Contains all the text options to be shown.
     */
    private List<QuickHello> options;

    /**
     * Creates the adapter for the given options.
     *
     * @param optionsList list of text options to show.
     */
    public QuickHelloAdapter(final List<QuickHello> optionsList) {
        super();

        // The list is kept as passed, not copied, so later changes to it show only once the
        // adapter is notified.
        this.options = optionsList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates QuickHelloViewHolder
        // instances.
        bindViewHolder((QuickHelloViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public final QuickHello getOption(final int position) {
        // Position must be from 0 to getItemCount() - 1; anything else makes the list throw.
        return options.get(position);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public QuickHelloViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the item view itself.
        QuickHelloOptionBinding binding = QuickHelloOptionBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);

        return new QuickHelloViewHolder(binding);
    }

    public void bindViewHolder(QuickHelloViewHolder holder, int position) {
        holder.bind(getOption(position));
    }

    /**
     * The view holder class of the quick hello options.
     */
    public static final class QuickHelloViewHolder extends RecyclerView.ViewHolder {

        /**
         * Data binding for the option.
         */
        private QuickHelloOptionBinding binding;

        /**
         * Constructor of the class that initializes data binding for the item
         * list.
         *
         * @param binding for the option.
         */
        public QuickHelloViewHolder(QuickHelloOptionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Returns the data binding of the option list.
         *
         * @return {@link QuickHelloOptionBinding} as binding variable of list
         * item.
         */
        public final QuickHelloOptionBinding getBinding() {
            return binding;
        }

        /**
         * Binds data to the item view.
         */
        public final void bind(QuickHello quickHelloOption) {
            //Set the button text as quick hello string
            binding.optionButton.setText(quickHelloOption.getQuickHelloText());
            //Hand the chosen option to the dispatcher on click
            binding.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is replaced on every bind, so a recycled holder sends the
                    // option it shows now, not the one it showed first.
                    ActionDispatcher.holder.getInstance().sendQuickHello(quickHelloOption);
                }
            });
        }
    }
}
