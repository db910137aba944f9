/*
 * Shows a list of MediaItem entries as profile-navigation rows, each row bound through data
 * binding to its own TabItemViewModel. The host supplies the list with setItems and one click
 * listener for all rows with setProfileClickListener. onBindViewHolder hands both the row's item
 * and that listener to the holder's view model. setItems calls no notify method, so a new list
 * appears only after the caller notifies the adapter.
 */
package com.cyderix.cyderix.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.databinding.NavigationBinding;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.interactions.viewmodels.TabItemViewModel;
import com.cyderix.cyderix.ui.profiletab.MediaItem;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class GridPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Inject
    SessionManager manager;

    private List<MediaItem> items;
    private TabItemViewModel.Listener profileClickListener;


    public GridPageAdapter() {
        // Injection runs in the constructor, before any binding, so the login component must
        // already exist on the application instance when the adapter is created.
        CyderixApplication.getInstance().getLoginComponent().inject(this);
        // Starts as an empty list rather than null, so getItemCount returns 0 before setItems is
        // called.
        items = Collections.emptyList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      final int itemViewType) {
        NavigationBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.list_item_profile_navigation_without_title,
                parent,
                false);
        return new NavigationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((NavigationViewHolder) holder).bind(getItem(position), profileClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private MediaItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Keeps the caller's list reference as is, with no copy and no notify; a null list would make
     * getItemCount throw.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
    }


    public List<MediaItem> getItems() {
        return items;
    }

    public void setProfileClickListener(TabItemViewModel.Listener profileClickListener) {
        this.profileClickListener = profileClickListener;
    }

    class NavigationViewHolder extends RecyclerView.ViewHolder {
        private NavigationBinding binding;
        private TabItemViewModel profileView;

        NavigationViewHolder(@NonNull NavigationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Each holder creates one view model and keeps it, so rebinding only swaps the
            // listener and item rather than rebuilding the binding.
            profileView = new TabItemViewModel(itemView.getContext());
            this.binding.setViewModel(profileView);
        }

        public void bind(MediaItem item, TabItemViewModel.Listener listener) {
            // Both values are set again on every bind because a recycled holder still carries the
            // previous row's listener and item.
            profileView.setListener(listener);
            profileView.setItem(item);
        }
    }


}
