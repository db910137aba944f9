/*
 * Feeds a RecyclerView with rows of mutual users and draws each with a holder that adds a badge to
 * the base MutualsAdapter row. setMutuals replaces the whole list and appendMutuals grows it at
 * the end. refreshItem and removeByGuid shrink it one row at a time. Each of these sends the
 * matching RecyclerView change notice, so rows animate instead of all rebinding.
 */
package com.cyderix.cyderix.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.OnlineMutualItemBinding;
import com.cyderix.cyderix.data.objects.gson.UserMutual;

import java.util.ArrayList;
import java.util.List;

public class OnlineMutualsAdapter extends MutualsAdapter {

    private List<UserMutual> mutuals = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OnlineMutualItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.online_mutual_item, parent, false);
        return new OnlineMutualViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OnlineMutualViewHolder) holder).loadUser();
    }

    @Override
    public int getItemCount() {
        return mutuals.size();
    }

    @Override
    public UserMutual getMutual(int position) {
        return mutuals.get(position);
    }

    /**
     * Removes the row instead of redrawing it, so every later row moves up one position.
     */
    @Override
    public void refreshItem(int position) {
        mutuals.remove(getMutual(position));
        notifyItemRemoved(position);
    }

    /**
     * Stops at the first row whose user guid matches, so the loop never reads indices that shifted
     * after the removal; an unmatched guid changes nothing.
     */
    public void removeByGuid(String guid) {
        for (int i = 0; i < mutuals.size(); i++) {
            if (TextUtils.equals(mutuals.get(i).getUserGuid(), guid)) {
                refreshItem(i);
                break;
            }
        }
    }

    /**
     * A null list is ignored and the old rows stay; otherwise the given list object itself is
     * kept, so later appends and removals change it.
     */
    public void setMutuals(List<UserMutual> mutuals) {
        if (mutuals != null) {
            this.mutuals = mutuals;
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the rows after the current ones.
     */
    public void appendMutuals(List<UserMutual> mutuals) {
        // The old size is read before adding, so with 5 rows and 3 new ones the notice covers
        // positions 5 to 7.
        int start = this.mutuals.size();
        this.mutuals.addAll(mutuals);
        notifyItemRangeInserted(start, mutuals.size());
    }

    public void setListener(MutualActionListener listener) {
        this.listener = listener;
    }

    class OnlineMutualViewHolder extends MutualsAdapter.MutualViewHolder {

        OnlineMutualViewHolder(OnlineMutualItemBinding binding) {
            super(binding.getRoot(), binding.mutualItem);
        }

        /**
         * Resets image padding and square shape before the base load, then sets the badge from the
         * row's isNew flag.
         */
        @Override
        protected void loadUser() {
            binding.userImage.setPadding(0, 0, 0, 0);
            binding.userImage.setForceSquare(true);
            super.loadUser();
            setNewBadgeVisible(getMutual(getAdapterPosition()).isNew());
        }

        /**
         * The offline hint is always hidden; the online hint and the new tag show or hide
         * together.
         */
        private void setNewBadgeVisible(boolean visible) {
            binding.hintOffline.setVisibility(View.GONE);
            if (visible) {
                binding.hintOnline.setVisibility(View.VISIBLE);
                binding.newViewTag.setVisibility(View.VISIBLE);
            } else {
                binding.hintOnline.setVisibility(View.GONE);
                binding.newViewTag.setVisibility(View.GONE);
            }
        }
    }

}
