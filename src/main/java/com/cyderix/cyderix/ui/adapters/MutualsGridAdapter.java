/*
 * Backs a mutual-likes grid with one flat list of rows: a header, the mutuals in the order given,
 * one Boost upsell card placed among them, and an optional loading row that is always kept last.
 * setMutuals rebuilds that list and refreshes the whole grid, while appendMutuals and removeByGuid
 * change it in place and report only the rows that changed. Rows that hold no mutual carry a null
 * mutual, which getMutual and getMutuals rely on. The listener inherited from MutualsAdapter is
 * set through setListener and is called when the upsell card is tapped, and the spinner in the
 * loading row stays hidden until showLoadingMore is called with its holder.
 */
package com.cyderix.cyderix.ui.adapters;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.objects.gson.UserMutual;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.databinding.MutualUserContainerBinding;
import com.cyderix.cyderix.databinding.ProgressBinding;
import com.cyderix.cyderix.databinding.UpsellCardBinding;
import com.cyderix.cyderix.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a collection of mutual likes that a user has.
 */
public class MutualsGridAdapter extends MutualsAdapter {

    /**
     * Represents the various view types
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MUTUAL = 1;
    private static final int TYPE_UPSELL = 2;
    private static final int TYPE_LOADING = 3;

    /**
     * Row order is [header, mutuals with the upsell inserted among them, loading row]. setMutuals
     * can swap in a new list object, so keep no outside reference to this list.
     */
    private List<MutualsItem> items = new ArrayList<>();

    /**
     * One grid row. mutual is set only for TYPE_MUTUAL rows and stays null for header, upsell and
     * loading rows.
     */
    private class MutualsItem {
        private int type;
        private UserMutual mutual;

        private MutualsItem(int type) {
            this.type = type;
        }
    }

    /**
     * The default label falls through to TYPE_MUTUAL, so an unknown view type still gets a mutual
     * holder. MutualViewHolder here is the subclass declared below, not the one in MutualsAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mutuals_header_item, parent, false));
            default:
            case TYPE_MUTUAL:
                return new MutualViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.offline_mutual_item, parent, false));
            case TYPE_UPSELL:
                return new UpsellViewModel(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.mutuals_boost_upsell_item, parent, false));
            case TYPE_LOADING:
                return new LoadingViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.offline_mutuals_loading_row_item, parent, false));
        }
    }

    /**
     * The switch is on the holder's own view type, not on items, so it matches the layout that
     * onCreateViewHolder inflated. The header is a static layout and needs no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                break;
            case TYPE_MUTUAL:
                ((MutualsAdapter.MutualViewHolder) holder).loadUser();
                break;
            case TYPE_UPSELL:
                ((UpsellViewModel) holder).bind();
                break;
            case TYPE_LOADING:
                ((LoadingViewHolder) holder).bind();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for the header, upsell and loading positions.
     */
    @Override
    public UserMutual getMutual(int position) {
        return items.get(position).mutual;
    }

    /**
     * The mutuals the grid shows now, in their order.
     */
    public List<UserMutual> getMutuals() {
        List<UserMutual> mutuals = new ArrayList<>();
        for (MutualsItem item : items) {
            if (item.mutual != null) {
                mutuals.add(item.mutual);
            }
        }
        return mutuals;
    }

    /**
     * Removes the row outright rather than rebinding it, and notifies only that one position so
     * the rows below animate up.
     */
    @Override
    public void refreshItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes the first mutual whose user GUID matches. The loop must stop after a removal because
     * the cached mutualCount is then one too large. TextUtils.equals lets a null GUID match a
     * mutual whose GUID is null. If nothing matches, nothing changes.
     */
    public void removeByGuid(String guid) {
        int mutualCount = items.size();
        for (int i = 0; i < mutualCount; i++) {
            UserMutual item = items.get(i).mutual;
            if (item != null && TextUtils.equals(item.getUserGuid(), guid)) {
                refreshItem(i);
                break;
            }
        }
    }

    /**
     * A null list clears the current rows in place. A non-null empty list replaces them with an
     * empty list, so neither a header nor an upsell is shown. Otherwise the rows are rebuilt as
     * the header, the mutuals, the upsell and, if asked for, the loading row.
     */
    public void setMutuals(List<UserMutual> mutualArray, boolean showLoadingRow) {
        if (mutualArray == null) {
            items.clear();
            notifyDataSetChanged();
        } else {
            items = new ArrayList<>();
            if (mutualArray.isEmpty()) {
                notifyDataSetChanged();
                return;
            }
            // Add the header
            MutualsItem headerItem = new MutualsItem(TYPE_HEADER);
            items.add(0, headerItem);
            // Add the mutuals
            for (UserMutual mutual : mutualArray) {
                MutualsItem item = new MutualsItem(TYPE_MUTUAL);
                item.mutual = mutual;
                items.add(item);
            }
            // The upsell must go in before the loading row so that the loading row stays at the
            // end, where removeLoadingRow and addLoadingRow look for it.
            insertBoostUpsell();
            // Add loading row
            if (showLoadingRow) {
                addLoadingRow();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Counts include the header. With 2 mutuals the size is 3, so the upsell goes at min(3,3)=3,
     * the end: [H,m1,m2,U]. With 3 mutuals it goes at 3: [H,m1,m2,U,m3]. With 6 mutuals the size
     * is 7, so it goes at 5: [H,m1..m4,U,m5,m6].
     */
    private void insertBoostUpsell() {
        MutualsItem upsellItem = new MutualsItem(TYPE_UPSELL);
        if (items.size() < 5) {
            items.add(Math.min(items.size(), 3), upsellItem);
        } else {
            items.add(5, upsellItem);
        }
    }

    /**
     * The loading row is taken off first so that the new mutuals follow the existing ones, then
     * added back at the end. The inserted range begins at the old size and covers the new mutuals
     * plus that loading row. No second upsell is added.
     */
    public void appendMutuals(List<UserMutual> mutualArray) {
        removeLoadingRow();
        int oldSize = items.size();
        // Add the mutuals
        for (UserMutual mutual : mutualArray) {
            MutualsItem item = new MutualsItem(TYPE_MUTUAL);
            item.mutual = mutual;
            items.add(item);
        }
        addLoadingRow();
        notifyItemRangeInserted(oldSize, mutualArray.size() + 1);
    }

    /**
     * The listener is the field inherited from MutualsAdapter and is read by
     * UpsellViewModel.onUpsellClicked.
     */
    public void setListener(MutualActionListener listener) {
        this.listener = listener;
    }

    public void hideLoadingMore() {
        removeLoadingRow();
    }

    /**
     * The holder must be a LoadingViewHolder, or the cast throws ClassCastException. A later
     * bind() hides the spinner again.
     */
    public void showLoadingMore(RecyclerView.ViewHolder holder) {
        ((LoadingViewHolder) holder).setSpinnerVisibility(View.VISIBLE);
    }

    /**
     * Only the last row is checked. Nothing happens when the list is empty or the last row is not
     * a loading row.
     */
    private void removeLoadingRow() {
        if (!items.isEmpty()) {
            int loadingRowPosition = items.size() - 1;
            MutualsItem lastItem = items.get(loadingRowPosition);
            if (lastItem.type == TYPE_LOADING) {
                items.remove(loadingRowPosition);
                notifyItemRemoved(loadingRowPosition);
            }
        }
    }

    /**
     * Does not add a second loading row if one is already last, and does not notify. Callers
     * report the change. The list must not be empty, because the last row is read without a check.
     */
    private void addLoadingRow() {
        if (items.get(items.size() - 1).type != TYPE_LOADING) {
            MutualsItem loadingRowItem = new MutualsItem(TYPE_LOADING);
            items.add(items.size(), loadingRowItem);
        }
    }

    /* package-private */ class MutualViewHolder extends MutualsAdapter.MutualViewHolder {

        private MutualViewHolder(MutualUserContainerBinding root) {
            super(root.getRoot(), root.mutualUserBinding);
        }

        /**
         * user and binding come from the base holder, and nothing is set while user is null. The
         * source label is cleared for mutuals that are not new so that a recycled holder does not
         * keep text from an earlier row.
         */
        @Override
        protected void onUserBound(UserMutual userMutual) {
            if (user != null) {
                binding.textNewView.setText(user.getDisplayName());
                if (userMutual.isNew()) {
                    binding.connectionSource.setText(getSourceLabel(userMutual));
                } else {
                    binding.connectionSource.setText("");
                }
                bindPhoto();
                setNewIndicatorVisible(userMutual.isNew());
            }
        }

        /**
         * Only the sources "carousel" and "smartpick" get a label. Any other value gives an empty
         * string. source must be non-null.
         */
        private String getSourceLabel(UserMutual userMutual) {
            String label = "";
            final String source = userMutual.getSource();
            if (source.equals("carousel")) {
                label = itemView.getResources().getString(R.string.Carousel);
            } else if (source.equals("smartpick")) {
                label = itemView.getResources().getString(R.string.SmartPick);
            }

            return label;
        }

        private void bindPhoto() {
            final OnlineStatus onlineStatus = user.getOnlineStatus();

            // Statuses other than RECENT hide the indicator.
            switch (onlineStatus) {
                case RECENT:
                    binding.imageOnline.setVisibility(View.VISIBLE);
                    binding.imageOnline.setImageResource(R.drawable.ic_online_recently);
                    break;
                case OFFLINE:
                    binding.imageOnline.setVisibility(View.GONE);
                    break;
                default:
                    binding.imageOnline.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * hintOnline is always hidden. The new tag and hintOffline are shown or hidden together.
         */
        private void setNewIndicatorVisible(boolean isVisible) {
            binding.hintOnline.setVisibility(View.GONE);
            if (isVisible) {
                binding.newViewTag.setVisibility(View.VISIBLE);
                binding.hintOffline.setVisibility(View.VISIBLE);
            } else {
                binding.newViewTag.setVisibility(View.GONE);
                binding.hintOffline.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Row in the mutuals list that upsells Boost. When tapped, the listener is notified.
     */
    public class UpsellViewModel extends RecyclerView.ViewHolder {

        private final UpsellCardBinding binding;

        UpsellViewModel(UpsellCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind() {
            // Sets this holder as the layout's view model so the card's click can reach
            // onUpsellClicked.
            binding.setViewModel(UpsellViewModel.this);
            // Pre-Lollipop CardView uses a padding
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewUtils.setCardPadding((CardView) itemView, (int) itemView.getResources().getDimension(R.dimen.fab_padding) * -1);
            }

            // Pick the upsell image based on gender.
            User user = CyderixApplication.getInstance().getUserSession().getCurrentUser();
            if (user.getGender() == Gender.MALE) {
                binding.imageUpsell.setImageResource(2131230956);
            } else {
                binding.imageUpsell.setImageResource(2131230955);
            }

            // Without a primary photo, show the default photo
            if (TextUtils.isEmpty(user.getPrimaryPhotoId()) || user.getPhotoCount() == 0) {
                // The gender placeholder is set only when the user has no primary photo ID or no
                // photos. The user GUID is set below in either case.
                setUpsellPhoto(user);
            }
            binding.userImage.setUserGuid(user.getGuid());
            binding.upsellText.setText(R.string.mutuals_boost_upsell_description);
        }

        private void setUpsellPhoto(User user) {
            if (user.getGender() == Gender.MALE) {
                binding.userImage.setImageResource(R.drawable.ic_profile_male);
            } else {
                binding.userImage.setImageResource(R.drawable.ic_profile_female);
            }
        }

        /**
         * Does nothing when no listener has been set.
         */
        public void onUpsellClicked() {
            if (listener != null) {
                listener.onBoostClicked();
            }
        }

    }



    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBinding binding;
        LoadingViewHolder(ProgressBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

        void bind() {
            // The spinner stays hidden until showLoadingMore is called
            binding.progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Private, but the outer adapter calls it from showLoadingMore.
         */
        private void setSpinnerVisibility(int visibility) {
            binding.progressBar.setVisibility(visibility);
        }

    }

    /**
     * Holds the static header layout and has no bindings.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
