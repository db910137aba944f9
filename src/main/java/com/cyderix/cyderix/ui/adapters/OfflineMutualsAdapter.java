/*
 * Backs a staggered grid of offline mutual matches by turning a list of mutuals into a flat list
 * of typed rows: a header, one row per mutual, canned-message rows, one boost-upsell row and an
 * optional trailing loading row. setMutuals rebuilds that list, and appendMutuals extends it for
 * paging. The RecyclerView callbacks read the list through each item's view type code to create
 * and bind the matching holder. Holders reach adapter state directly, namely the shared
 * canned-message array and the inherited action listener.
 */
package com.cyderix.cyderix.ui.adapters;

import android.os.Build;
import androidx.cardview.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.objects.gson.UserMutual;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds on BaseMutualsAdapter, whose listener field and MutualsViewHolder base are used below.
 */
public class OfflineMutualsAdapter extends BaseMutualsAdapter
{
    /**
     * Row list read by every RecyclerView callback; view type codes are 0 header, 1 mutual, 2
     * canned message, 3 boost upsell, 4 loading row.
     */
    private List<AdapterItem> items = new ArrayList();
    /**
     * Loaded lazily by the first canned-message holder and then shared by all of them.
     */
    private String[] cannedMessages;

    /**
     * One row; mutual is set only for type 1 rows, so getMutual returns null for any other row.
     */
    private class AdapterItem
    {
        private UserMutual mutual;
        private int viewType;

        private AdapterItem(int viewType)
        {
            this.viewType = viewType;
        }
    }

    /**
     * Upsell card showing the session user's own image beside a gender-based illustration; tapping
     * it asks the listener to refresh.
     */
    class BoostUpsellViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.image_upsell_image)
        ImageView mImageViewUpsellImage;

        @BindView(R.id.image_user_image)
        MaterialUserImageView mImageViewUserImage;

        @BindView(R.id.text_upsell_text)
        TextView mTextViewUpsellText;

        BoostUpsellViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind()
        {
            // The root view must be a CardView for the cast below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                // Before API 21, offset the card by its elevation
                ViewUtils.setCardPadding((CardView) this.itemView, (int) (-1.0f * this.itemView.getResources().getDimension(R.dimen.mutuals_card_elevation)));
            }
            // The card shows the session's user, not any mutual.
            User user = CyderixApplication.getInstance().getSession().getUser();

            if (user.getGender() == Gender.MALE)
            {
                this.mImageViewUpsellImage.setImageResource(R.drawable.boost_upsell_male);
            }
            else
            {
                this.mImageViewUpsellImage.setImageResource(R.drawable.boost_upsell_female);
            }

            // With no primary photo id or a zero photo count, a gender placeholder is set first;
            // the guid is still passed to the image view afterwards.
            if (TextUtils.isEmpty(user.getPrimaryPhotoId()) || user.getPhotoCount().intValue() == 0)
            {
                bindUserImage(user);
            }
            this.mImageViewUserImage.setUserGuid(user.getGuid());
            this.mTextViewUpsellText.setText(R.string.mutuals_boost_upsell_description);
        }

        private void bindUserImage(User user)
        {
            if (user.getGender() == Gender.MALE)
            {
                this.mImageViewUserImage.setImageResource(R.drawable.ic_profile_male);
            }
            else
            {
                this.mImageViewUserImage.setImageResource(R.drawable.ic_profile_female);
            }
        }

        /**
         * Does nothing when no listener has been set.
         */
        @OnClick(R.id.text_boost)
        void onUpsellClick()
        {
            if (OfflineMutualsAdapter.this.listener != null)
            {
                OfflineMutualsAdapter.this.listener.onRefresh();
            }
        }
    }

    class CannedMessageViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.text_canned_message)
        TextView mTextViewCannedMessage;

        CannedMessageViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);

            // Only the first holder created reads the array; later holders reuse the adapter's
            // copy.
            if (OfflineMutualsAdapter.this.cannedMessages == null)
            {
                OfflineMutualsAdapter.this.cannedMessages = view.getResources().getStringArray(R.array.mutuals_offline_canned_messages);
            }
        }

        void bind()
        {
            // Picks a fresh random message on every bind, so a rebound row may change its text;
            // the array must not be empty, as nextInt(0) throws.
            this.mTextViewCannedMessage.setText(OfflineMutualsAdapter.this.cannedMessages[new Random().nextInt(OfflineMutualsAdapter.this.cannedMessages.length)]);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder
    {

        HeaderViewHolder(View view)
        {
            super(view);
        }

        /**
         * Makes the header span every column; the cast needs StaggeredGridLayoutManager layout
         * params.
         */
        void bind()
        {
            ((StaggeredGridLayoutManager.LayoutParams) this.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    /**
     * Full-width row holding the paging spinner, hidden on bind and shown through showLoadingRow.
     */
    class LoadingRowViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.progress_bar_offline_mutuals)
        ProgressBar mProgressBar;

        LoadingRowViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, this.itemView);
        }

        void bind()
        {
            ((StaggeredGridLayoutManager.LayoutParams) this.itemView.getLayoutParams()).setFullSpan(true);
            // INVISIBLE keeps the row's height while the spinner is hidden.
            this.mProgressBar.setVisibility(View.INVISIBLE);
        }

        private void setProgressVisibility(int visibility)
        {
            this.mProgressBar.setVisibility(visibility);
        }
    }
    class OfflineMutualViewHolder extends BaseMutualsAdapter.MutualsViewHolder
    {
        public OfflineMutualViewHolder(View view)
        {
            super(view);
        }

        @Override
        protected void bind()
        {
            super.bind();
            // The mutual is looked up by the holder's current adapter position, so the row list
            // must match what the RecyclerView shows.
            UserMutual mutual = OfflineMutualsAdapter.this.getMutual(getAdapterPosition());
            // user is set by the base holder; when it is null, nothing below runs and the row
            // keeps what the base bind left.
            if (this.user != null)
            {
                this.mTextViewUserName.setText(this.user.getDisplayName());

                // Only new mutuals show a source label; others get empty text so a reused holder
                // drops an earlier label.
                if (mutual.isNew())
                {
                    this.mTextViewConnectionSource.setText(getConnectionSourceLabel(mutual));
                }
                else
                {
                    this.mTextViewConnectionSource.setText("");
                }

                bindUserImage();
                bindNewState(mutual.isNew());
            }
        }

        /**
         * Maps the source string to a label: "carousel" and "smartpick" have strings, and any
         * other value gives an empty label.
         */
        private String getConnectionSourceLabel(UserMutual mutual)
        {
            String source = mutual.getSource();
            if (source.equals("carousel"))
            {
                return this.itemView.getResources().getString(R.string.Carousel);
            }
            if (source.equals("smartpick"))
            {
                return this.itemView.getResources().getString(R.string.SmartPick);
            }
            return "";
        }

        private void bindNewState(boolean isNew)
        {
            // The online hint is always hidden here, while the new tag and the offline hint show
            // or hide together.
            this.mNewOnlineMutualHint.setVisibility(View.GONE);
            if (isNew)
            {
                this.mTextViewNewTag.setVisibility(View.VISIBLE);
                this.mNewOfflineMutualHint.setVisibility(View.VISIBLE);
                return;
            }
            this.mTextViewNewTag.setVisibility(View.GONE);
            this.mNewOfflineMutualHint.setVisibility(View.GONE);
        }

        private void bindUserImage()
        {
            OnlineStatus onlineStatus = this.user.getOnlineStatus();
            switch (onlineStatus)
            {
                case OFFLINE:
                    this.mImageViewOnlineIndicator.setVisibility(View.GONE);
                    return;
                case RECENT:
                    this.mImageViewOnlineIndicator.setVisibility(View.VISIBLE);
                    this.mImageViewOnlineIndicator.setImageResource(R.drawable.ic_online_recently);
                    return;
                // Other statuses hide the indicator so a recycled holder does not keep an earlier
                // state.
                default:
                    this.mImageViewOnlineIndicator.setVisibility(View.GONE);
                    return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any code not listed, including 1, makes a mutual row.
        if (viewType == 0)
        {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mutuals_header_item, parent, false));
        }
        if (viewType == 2)
        {
            return new CannedMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mutuals_canned_message_item, parent, false));
        }
        if (viewType == 3)
        {
            return new BoostUpsellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mutuals_boost_upsell_item, parent, false));
        }
        if (viewType == 4)
        {
            return new LoadingRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_mutuals_loading_row_item, parent, false));
        }
        return new OfflineMutualViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_mutual_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Dispatches on the holder's own type, which matches its creation; type 1 binds through
        // the base holder type and so reaches OfflineMutualViewHolder's override, while unknown
        // codes bind nothing.
        switch (holder.getItemViewType())
        {
            case 0:
                ((HeaderViewHolder) holder).bind();
                return;
            case 1:
                ((MutualsViewHolder) holder).bind();
                return;
            case 2:
                ((CannedMessageViewHolder) holder).bind();
                return;
            case 3:
                ((BoostUpsellViewHolder) holder).bind();
                return;
            case 4:
                ((LoadingRowViewHolder) holder).bind();
                return;
            default:
                return;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return this.items.get(position).viewType;
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public UserMutual getMutual(int position)
    {
        return this.items.get(position).mutual;
    }

    /**
     * Removes only that row and animates it out; neighbouring canned, upsell or loading rows stay.
     */
    public void removeItem(int position)
    {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A null list clears in place and an empty one leaves a new empty list, both without a header.
     * Otherwise the list becomes header, mutuals, a canned message at index 2, the upsell, a
     * trailing canned message and, when more pages exist, a loading row. Example with mutuals A
     * and B and more pending: H, A, C, B, U, C, L.
     */
    public void setMutuals(List<UserMutual> mutuals, boolean hasMoreMutuals)
    {
        if (mutuals == null)
        {
            this.items.clear();
            notifyDataSetChanged();
            return;
        }
        this.items = new ArrayList();
        if (mutuals.isEmpty())
        {
            notifyDataSetChanged();
            return;
        }
        // The insert at index 2 below needs at least the header plus one mutual, which the empty
        // check guarantees.
        this.items.add(0, new AdapterItem(0));
        for (UserMutual mutual : mutuals)
        {
            AdapterItem item = new AdapterItem(1);
            item.mutual = mutual;
            this.items.add(item);
        }
        insertCannedMessage(2);
        addBoostUpsellItem();
        insertCannedMessage(this.items.size());
        if (hasMoreMutuals)
        {
            addLoadingRow();
        }
        notifyDataSetChanged();
    }

    /**
     * Places the upsell by current size, counting the header and the first canned message. Sizes
     * 3, 4 and 6 (one, two or four mutuals) append it, and size 5 (three mutuals) puts it at index
     * 4, before the last mutual. Larger lists put it at index 6, after the fourth mutual; for
     * example five mutuals give size 7, so it lands at index 6.
     */
    private void addBoostUpsellItem()
    {
        AdapterItem item = new AdapterItem(3);
        if (this.items.size() == 3 || this.items.size() == 4 || this.items.size() == 6)
        {
            this.items.add(this.items.size(), item);
        }
        else if (this.items.size() == 5)
        {
            this.items.add(4, item);
        }
        else
        {
            this.items.add(6, item);
        }
    }

    /**
     * Drops the loading row and reports its removal, then adds the page, a canned message and a
     * loading row after it. It reports mutuals.size() + 2 rows inserted from where the shortened
     * list ended. Example: 8 rows ending in a loading row plus 3 new mutuals leave 7 after
     * removal, and rows 7 to 11 are new.
     */
    public void appendMutuals(List<UserMutual> mutuals)
    {
        removeTrailingLoadingRow();
        int old = this.items.size();
        for (UserMutual mutual : mutuals)
        {
            AdapterItem item = new AdapterItem(1);
            item.mutual = mutual;
            this.items.add(item);
        }
        insertCannedMessage(this.items.size());
        addLoadingRow();
        notifyItemRangeInserted(old, mutuals.size() + 2);
    }

    /**
     * With null, upsell taps do nothing.
     */
    public void setListener(MutualsActionListener listener)
    {
        this.listener = listener;
    }

    public void removeLoadingRow()
    {
        removeTrailingLoadingRow();
    }

    /**
     * The holder must be a LoadingRowViewHolder; this only shows its spinner and leaves the rows
     * unchanged.
     */
    public void showLoadingRow(RecyclerView.ViewHolder view)
    {
        ((LoadingRowViewHolder) view).setProgressVisibility(View.VISIBLE);
    }

    /**
     * Removes the last row only when it is a loading row, so a second call or an empty list has no
     * effect.
     */
    private void removeTrailingLoadingRow()
    {
        if (!this.items.isEmpty())
        {
            int end = this.items.size() - 1;
            if (this.items.get(end).viewType == 4)
            {
                this.items.remove(end);
                notifyItemRemoved(end);
            }
        }
    }

    /**
     * Needs a non-empty list; adds nothing when the last row already is a loading row, so this
     * never stacks two at the end.
     */
    private void addLoadingRow()
    {
        if (this.items.get(this.items.size() - 1).viewType != 4)
        {
            this.items.add(this.items.size(), new AdapterItem(4));
        }
    }

    /**
     * Shifts rows at and after position down by one; position may equal the size to append.
     */
    private void insertCannedMessage(int position)
    {
        this.items.add(position, new AdapterItem(2));
    }
}
