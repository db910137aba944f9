/*
 * Provides the shared row logic for mutual-list adapters. Subclasses supply the UserMutual for a
 * position through getMutual, and each MutualsViewHolder looks up the matching User in the
 * session's user cache and fills in the message button and profile image. Taps on the image,
 * message text or overflow menu first mark the mutual seen, which calls markMutualSeen and hides
 * the new-mutual hints, then report to the optional MutualsActionListener. bind must run before
 * any click handler, because the handlers read the user and mutual it stores; with no cached User,
 * only placeholders are shown and taps skip the seen step.
 */
package com.cyderix.cyderix.ui.adapters;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.objects.gson.UserMutual;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;

public abstract class BaseMutualsAdapter extends RecyclerView.Adapter {

    public interface MutualsActionListener {
        void onRefresh();

        /**
         * Sent with the holder's adapter position at the time of the tap, plus the user's status,
         * or OFFLINE when no cached User was found.
         */
        void onProfileRequested(UserMutual mutual, OnlineStatus onlineStatus, int position);

        void onMessageRequested(UserMutual mutual, OnlineStatus onlineStatus);
    }

    /**
     * An inner, non-static class so it can call the adapter's getMutual and read its listener
     * field.
     */
    protected class MutualsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_user_name)
        TextView mTextViewUserName;

        @BindView(R.id.image_user_image)
        UserImageView mImageViewUserImage;

        @BindView(R.id.progress_bar_mutuals_user_image)
        ProgressBar mProgressBarUserImage;

        @BindView(R.id.image_overflow_menu)
        ImageView mImageViewOverflowMenu;

        @BindView(R.id.text_new_view_tag)
        TextView mTextViewNewTag;

        @BindView(R.id.new_offline_mutual_hint)
        View mNewOfflineMutualHint;

        @BindView(R.id.new_online_mutual_hint)
        View mNewOnlineMutualHint;

        @BindView(R.id.image_online_indicator)
        ImageView mImageViewOnlineIndicator;

        @BindView(R.id.text_connection_source)
        TextView mTextViewConnectionSource;

        @BindView(R.id.text_message)
        TextView mTextViewMessage;

        /**
         * The cached User for the bound mutual; it stays null when the cache has no entry, and the
         * click handlers check for that.
         */
        protected User user;

        /**
         * The mutual read at the last bind; it is handed to the listener as is.
         */
        private UserMutual mutual;

        public MutualsViewHolder(final View itemView) {
            super(itemView);
            // Fills the @BindView fields and hooks up the @OnClick methods; those fields are
            // usable only after this call.
            ButterKnife.bind(this, itemView);
        }

        protected void bind() {

            // adjust the card elevation on pre-Lollipop devices
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The elevation dimension is truncated to whole pixels and negated, e.g. 6.5 px
                // becomes -6, before it goes to ViewUtils.setCardPadding; the cast needs the row's
                // root view to be a CardView.
                int shadowSize = (int)itemView.getResources().getDimension(R.dimen.mutuals_card_elevation);
                ViewUtils.setCardPadding((CardView)itemView, (shadowSize * -1));
            }

            // fetch UserMutual from Adapter implementation, then User from UserCache
            mutual = getMutual(getAdapterPosition());
            // The User is looked up by the mutual's user GUID, and the mutual comes from the
            // holder's current adapter position rather than a passed-in index.
            user = CyderixApplication.getInstance().getSession().getUserManager().getUserCache().get(mutual.getUserGuid());

            // if we have no User to display, don't bind any data
            if (user == null) {
                // Each bind that misses the cache records one MutualsNoUserFound event.
                AnalyticsTracker.getInstance().track(AnalyticsEvent.MutualsNoUserFound);
                // The message and image views are reset before returning, and user stays null, so
                // markSeen does nothing.
                mTextViewMessage.setText(itemView.getContext().getString(R.string.Message));
                mTextViewMessage.setBackgroundColor(itemView.getResources().getColor(R.color.material_theme_primary));
                mProgressBarUserImage.setVisibility(View.GONE);
                mImageViewUserImage.setVisibility(View.VISIBLE);
                mImageViewUserImage.setBackgroundResource(R.drawable.material_missing_primary_photo_gradient);
                mImageViewUserImage.clearImage();
                return;
            }

            final UserRelationship userRelationship = user.getUserRelationship();
            // With no relationship data, the message text and colour are left as they were, which
            // on a recycled row is whatever the previous binding set.
            if (userRelationship != null) {
                boolean canMessagePremiumMember = userRelationship.canMessagePremiumMember();

                // Users who may message this premium member get the free-message label on green;
                // everyone else gets the plain Message label on the primary colour.
                mTextViewMessage.setText(canMessagePremiumMember ?
                        itemView.getContext().getString(R.string.mutuals_send_message_for_free_text)
                        : itemView.getContext().getString(R.string.Message));

                mTextViewMessage.setBackgroundColor(canMessagePremiumMember ?
                        itemView.getResources().getColor(R.color.material_theme_green_500)
                        : itemView.getResources().getColor(R.color.material_theme_primary));
            }

            // Only reached with a non-null user, which bindUserImage and bindPlaceholderImage both
            // rely on.
            bindUserImage();
        }

        private void bindUserImage() {

            // if user has no primary photo, or zero photos, don't try and load image
            if (TextUtils.isEmpty(user.getPrimaryPhotoId()) || user.getPhotoCount() == 0) {
                bindPlaceholderImage();
                return;
            }

            // The listener is installed before setUserGuid. On either outcome it hides the
            // progress bar and shows the image view, and only a failed load switches to the
            // missing-photo gradient background.
            mImageViewUserImage.setOnImageLoadedListener(new ZRemoteImageView.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(final ZRemoteImageView imageView, final boolean success) {
                    mProgressBarUserImage.setVisibility(View.GONE);
                    mImageViewUserImage.setVisibility(View.VISIBLE);
                    if (!success) {
                        mImageViewUserImage.setBackgroundResource(R.drawable.material_missing_primary_photo_gradient);
                    }
                }
            });

            // The image is requested by user GUID, not by the primary photo id checked above.
            mImageViewUserImage.setUserGuid(user.getGuid());
        }

        private void bindPlaceholderImage() {
            mProgressBarUserImage.setVisibility(View.GONE);
            mImageViewUserImage.setVisibility(View.VISIBLE);
            mImageViewUserImage.setBackgroundResource(R.drawable.material_missing_primary_photo_gradient);

            // The placeholder drawable depends only on the user's gender and is resolved through
            // the application context.
            int placeholderResId = ImageUtils.getProfileDrawableRes(user.getGender());
            mImageViewUserImage.setImageDrawable(ContextCompat.getDrawable(itemView.getContext().getApplicationContext(), placeholderResId));
        }

        @OnClick(R.id.image_user_image)
        void onUserImageClick() {
            // The mutual is marked seen before the listener call, and also when no listener is
            // set.
            markSeen();
            if (listener != null) {
                listener.onProfileRequested(mutual, currentOnlineStatus(), getAdapterPosition());
            }
        }

        @OnClick(R.id.text_message)
        void onMessageClick() {
            markSeen();
            if (listener != null) {
                listener.onMessageRequested(mutual, currentOnlineStatus());
            }
        }

        @OnClick(R.id.image_overflow_menu)
        void onOverflowMenuClick() {
            // Anchored to the overflow icon; a new popup is inflated on every tap.
            PopupMenu popup = new PopupMenu(itemView.getContext(), mImageViewOverflowMenu);
            popup.getMenuInflater().inflate(R.menu.mutuals_popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(final MenuItem item) {
                    onMenuItemSelected(item);
                    // Returning true reports every item as handled, including ids the switch below
                    // ignores.
                    return true;
                }
            });
            popup.show();
        }

        private void onMenuItemSelected(final MenuItem item) {
            // Any menu choice marks the mutual seen, even one with no matching action.
            markSeen();
            if (listener == null) {
                return;
            }

            switch (item.getItemId()) {
                case R.id.mutuals_view_profile:
                    listener.onProfileRequested(mutual, currentOnlineStatus(), getAdapterPosition());
                    break;
                case R.id.mutuals_send_message:
                    listener.onMessageRequested(mutual, currentOnlineStatus());
                    break;
                // Other menu ids do nothing beyond the seen marking above.
                default:
                    break;
            }
        }

        private void markSeen() {

            // Without a cached User there is no status to send, so nothing is marked and the hints
            // stay visible.
            if (user == null) {
                return;
            }

            // Re-read from the adapter at the current position to check isNew, while the GUID sent
            // below comes from the mutual stored at bind.
            final UserMutual immutableMutual = getMutual(getAdapterPosition());

            // The first argument tells markMutualSeen whether the user is AVAILABLE at the moment
            // of the tap.
            ReactiveAPIManager.getInstance().markMutualSeen(user.getOnlineStatus() == OnlineStatus.AVAILABLE, mutual.getUserGuid());
            if (immutableMutual.isNew()) {
                // Only the hint that matches the status is hidden: AVAILABLE hides the online
                // hint, and any other status hides the offline one.
                if (user.getOnlineStatus() == OnlineStatus.AVAILABLE) {
                    mNewOnlineMutualHint.setVisibility(View.GONE);
                } else {
                    mNewOfflineMutualHint.setVisibility(View.GONE);
                }
            }

            // INVISIBLE keeps the tag's space in the layout, unlike GONE, so the rest of the row
            // does not shift.
            mTextViewNewTag.setVisibility(View.INVISIBLE);

            // hides the connection source label for this user
            mTextViewConnectionSource.setVisibility(View.INVISIBLE);
        }

        private OnlineStatus currentOnlineStatus() {
            // Falls back to OFFLINE so listeners get a status even when the cache lookup found no
            // User.
            return user == null ? OnlineStatus.OFFLINE : user.getOnlineStatus();
        }
    }

    /**
     * Set by subclasses or by code in the same package; while it is null, taps still mark the
     * mutual seen but report nothing.
     */
    protected MutualsActionListener listener;

    /**
     * Supplies the row data; bind calls it and markSeen calls it again, each time with the
     * holder's current adapter position.
     */
    public abstract UserMutual getMutual(int position);
}
