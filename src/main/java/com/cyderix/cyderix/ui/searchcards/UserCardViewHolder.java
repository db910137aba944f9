/*
 * Fills a card in the list of people who viewed the current user and handles that card's actions.
 * bind looks up the viewer's cached User by guid, sets name, viewed-at text, read markers, online
 * indicator and profile button icon, then posts the photo load so it runs after layout. bindPhoto
 * either starts an asynchronous load guarded by a url tag on the ImageView, or shows a placeholder
 * or a photo-request panel. The holder registers with EventBus on creation and stays registered
 * until unregister is called, removing its item when a matching guid event arrives.
 */
package com.cyderix.cyderix.ui.searchcards;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.zaframework.text.TextSpanHelper;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.databinding.ViewedUserCardBinding;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.ViewsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.events.TextHolder;
import com.cyderix.cyderix.ui.adapters.VerticalViewsAdapter;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.SpannableUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ViewHolder binding data to view
 */
public class UserCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Interface definition for a callback to be invoked when the user clicks on an item.
     */
    public interface ItemActionListener {
        /**
         * Remove the item at the specified adapter's list position.
         * @param position the item position to remove
         */
        void onItemRemoved(int position);

        /**
         * Called when block was selected from menu
         */
        void onItemBlocked(int blockedItemPosition);
    }

    /**
     * Filled by the login component's inject call in the constructor; bind and bindPhoto return
     * without doing anything while it is null.
     */
    SessionManager dataManager;

    /**
     * Fallback request size in pixels (500 dp) when the ImageView has not been measured yet.
     */
    public static final int THUMBNAIL_SIZE = ViewUtils.dpToPx(500);

    private final ViewedUserCardBinding binding;
    private ItemActionListener listener;
    private VerticalViewsAdapter.VerticalViewsListener callback;
    private IUserView userView;

    public UserCardViewHolder(final ViewedUserCardBinding binding, VerticalViewsAdapter.VerticalViewsListener callback) {
        super(binding.getRoot());
        this.binding = binding;
        // The layout's viewModel variable is this holder, so layout expressions can reach its
        // public methods.
        this.binding.setViewModel(this);
        CyderixApplication.getInstance().getLoginComponent().inject(this);
        // EventBus keeps a reference to each registered subscriber, so unregister must be called
        // when the holder is discarded, or it keeps receiving TextHolder events.
        EventBus.getDefault().register(this);
        this.callback = callback;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The guid must map to a User already cached in the profile manager, because its display name
     * is read at once, and userView must be a UserView, because it is cast below.
     */
    public void bind(final IUserView userView, final ItemActionListener listener) {
        if (dataManager == null) {
            return;
        }
        this.userView = userView;
        this.listener = listener;
        final User user = CyderixApplication
                .getInstance()
                .getUserSession()
                .getUserProfileManager()
                .getUsers()
                .get(this.userView.getGuid());
        // A recycled card may still show the previous viewer's photo or request panel, so both are
        // reset before the new load starts.
        binding.mPhotoRequest.setVisibility(View.GONE);
        binding.mImageTwo.setImageDrawable(null);
        // A viewer without photos sets no tag of his own: the earlier viewer's photo, come late, is dropped too.
        binding.mImageTwo.setTag(null);
        binding.mNameText.setText(user.getDisplayName());
        // Stays visible until the photo arrives or a placeholder or request panel replaces it.
        binding.mProgressBar.setVisibility(View.VISIBLE);
        // Posting defers the load until after the queued layout pass, so bindPhoto can usually
        // read the ImageView's measured size instead of falling back to THUMBNAIL_SIZE.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                loadPhoto(user);
            }
        });
        // Non-subscribers get the unlocked icon for profiles they have unlocked
        if (!dataManager.getPing().getIsSubscriber()
                && user.getUserRelationship() != null
                && user.getUserRelationship().getHasUnlocked() == Boolean.TRUE) {
            binding.mFab.setImageResource(R.drawable.ic_view_profile_unlocked);
        } else {
            binding.mFab.setImageResource(R.drawable.ic_view_go_to_profile);
        }
        // The template is picked by the viewer's gender and filled with a relative time built from
        // when the view last occurred.
        binding.mViewedAtTimestamp.setText(String.format(LocalizedStrings.stringForGender(R.string.viewed_you_male, R.string.viewed_you_female, user.getGender()), TimeUtils.timeAgo(((UserView) this.userView).getLastOccurred())));
        bindReadState((UserView) this.userView);
        bindOnlineStatus(user);
    }

    /**
     * Runs on the main thread from the post in bind.
     */
    private void loadPhoto(final User user) {
        bindPhoto(user);
    }

    private void bindPhoto(final User user) {
        if (dataManager == null) {
            return;
        }
        // Without a user or relationship there is no photo to show, so the placeholder follows the
        // current user's gender preference, with no error text.
        if (user == null || user.getUserRelationship() == null) {
            showPlaceholder(dataManager.getCurrentUser().getGenderPreference(), false);
            return;
        }
        final String photoId = user.getPrimaryPhotoId();
        // A missing primary photo id or a photo count of 0 means no photo: the request panel
        // appears only when the relationship allows a canned message, otherwise a placeholder for
        // the viewer's gender.
        if (TextUtils.isEmpty(photoId) || user.getPhotoCount() == 0) {
            if (user.getUserRelationship().getCanSendCannedMessage()) {
                showPhotoRequest(user);
            } else {
                showPlaceholder(user.getGender(), false);
            }
            return;
        }

        final ImageView imageView = binding.mImageTwo;

        // A width or height of 0 means the view is not laid out yet; each missing size falls back
        // to THUMBNAIL_SIZE on its own.
        int width = imageView.getWidth() == 0 ? THUMBNAIL_SIZE : imageView.getWidth();
        int height = imageView.getHeight() == 0 ? THUMBNAIL_SIZE : imageView.getHeight();
        // The photo set must be cached for this id; the URL is built for the requested width and
        // height.
        final String url = dataManager.getPhotoSets().get(photoId).getPhotoUrl(width, height);
        // The tag marks which URL this card is waiting for, and both callbacks check it.
        imageView.setTag(url);

        ImageUtils.ImageCallback callback =
                new ImageUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap bitmap) {
                        // This is an identity check: a result is applied only while the tag still
                        // holds this very url object, and a later bind clears or replaces the tag,
                        // so a late result meant for an earlier viewer is ignored.
                        if (imageView.getTag() == url) {
                            binding.mProgressBar.setVisibility(View.GONE);
                            binding.mPhotoRequest.setVisibility(View.GONE);
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // The same guard keeps a stale failure from putting a placeholder over a
                        // newer viewer.
                        if (imageView.getTag() == url) {
                            binding.mProgressBar.setVisibility(View.GONE);
                            // Show placeholder in case of network error
                            showPlaceholder(user.getGender(), true);
                        }
                    }
                };

        ImageUtils.loadBitmapWithCallback(callback, url, true, width, height);
    }

    /**
     * With showError, the description shows the network error. Otherwise the description is hidden.
     */
    private void showPlaceholder(Gender gender, boolean showError) {
        // Both paths show the request container with the gender placeholder, but hide the round
        // default image and the request button.
        binding.mProgressBar.setVisibility(View.GONE);
        binding.mImageTwo.setImageResource(ImageUtils.getProfileDrawableRes(gender));
        if (showError) {
            binding.mRequestImageDescription
                    .setText(SpannableUtils.decorate(
                            this.itemView.getResources().getString(R.string.views_network_error_message)));
            binding.mRequestImageDescription.setVisibility(View.VISIBLE);
        } else {
            binding.mRequestImageDescription.setVisibility(View.GONE);
        }
        binding.mPhotoRequest.setVisibility(View.VISIBLE);
        binding.mRequestImageDescription.setGravity(Gravity.CENTER);
        binding.mDefaultImage.setVisibility(View.GONE);
        binding.mButtonSecondary.setVisibility(View.GONE);
    }

    private void showPhotoRequest(User user) {
        // The photo is cleared so no earlier image stays behind the request panel.
        binding.mImageTwo.setImageDrawable(null);
        binding.mProgressBar.setVisibility(View.GONE);
        binding.mPhotoRequest.setVisibility(View.VISIBLE);
        binding.mRequestImageDescription.setVisibility(View.VISIBLE);
        binding.mDefaultImage.setVisibility(View.VISIBLE);
        binding.mButtonSecondary.setVisibility(View.VISIBLE);
        // A recycled card may hold the requested state of the viewer it showed before.
        binding.mButtonSecondary.setText(R.string.request_photo);
        binding.mButtonSecondary.setAlpha(1f);
        binding.mButtonSecondary.setEnabled(true);

        // The template is chosen by the user's gender preference and filled with the viewer's
        // name, and that name is then made bold.
        final String message = String
                .format(LocalizedStrings.getPreferenceString(R.string.views_request_photo_message_male, R.string.views_request_photo_message_female),
                        user.getDisplayName());

        SpannableString spannable = new SpannableString(message);
        TextSpanHelper.applyBoldSpan(spannable, user.getDisplayName());
        binding.mRequestImageDescription.setText(spannable);

        binding.mDefaultImage.setImageResource(ImageUtils.getDefaultRoundDrawableRes(user.getGender()));
    }

    private void bindReadState(final UserView view) {
        // An unread view shows both the tag and the hint; a read view hides both.
        binding.mNewViewTag.setVisibility(view.getIsRead() ? View.GONE : View.VISIBLE);
        binding.mNewViewHint.setVisibility(!view.getIsRead() ? View.VISIBLE : View.GONE);
    }

    private void bindOnlineStatus(final User user) {
        OnlineStatus onlineStatus = user.getOnlineStatus();
        // Switching on a null status throws a NullPointerException, and any value without a case
        // leaves the indicator as the previous bind set it.
        switch (onlineStatus) {
            case AVAILABLE: {
                binding.mOnlineIndicator.setVisibility(View.VISIBLE);
                binding.mOnlineIndicator.setImageResource(R.drawable.ic_online);
                break;
            }
            case RECENT: {
                binding.mOnlineIndicator.setVisibility(View.VISIBLE);
                binding.mOnlineIndicator.setImageResource(R.drawable.ic_online_recently);
                break;
            }
            case OFFLINE: {
                binding.mOnlineIndicator.setVisibility(View.GONE);
                break;
            }
        }
    }

    public void removeItem() {
        // NO_POSITION means the holder is no longer tied to an adapter item, so the call does
        // nothing then.
        final int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemRemoved(position);
        }
    }

    public void onProfileClick(final View view) {
        // The click source is "button" for the profile FAB and "text" for any other view wired
        // here.
        final String clickSource = view.getId() == R.id.fab_go_to_profile ? "button" : "text";
        final ViewsHiveEventDataBuilder builder = new ViewsHiveEventDataBuilder();
        builder.setViewProfileClickSource(clickSource);
        // The analytics event is sent before the position check, so it is tracked even when the
        // click is then ignored.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ViewsGoToProfileClick, builder);

        final int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            Logger.log(LogLevel.WARN, this, "Invalid adapter position when clicking View Profile (%d)", position);
            return;
        }

        // With no callback the click only produces the analytics event.
        if (callback != null) {
            callback.onUserViewRemoved(userView);
        }
    }

    public void showPopupMenu() {
        PopupMenu
                popup = new PopupMenu(this.itemView.getContext(), binding.mImageOne);

        popup.getMenuInflater().inflate(R.menu.user_views_popup_menu, popup.getMenu());
        // Every item in the menu goes to onBlockSelected, which treats any choice as a block.
        popup.setOnMenuItemClickListener(this::onBlockSelected);
        popup.show();
    }

    private boolean onBlockSelected(final MenuItem item) {
        final int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemBlocked(position);
        }
        // Returns true to consume the click, even when the position was invalid and nothing was
        // blocked.
        return true;
    }

    public void markPhotoRequested() {
        // With no callback or no valid position the button is left untouched; otherwise it is
        // greyed to 0.38 and disabled until showPhotoRequest resets it on a later bind.
        if (this.callback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            callback.onUserViewDismissed(this.userView);
            binding.mButtonSecondary.setText(R.string.requested_photo);
            binding.mButtonSecondary.setAlpha(0.38f);
            binding.mButtonSecondary.setEnabled(false);
        }
    }

    /**
     * MAIN mode delivers the event on the main thread, so removeItem can work with the adapter
     * from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemovedFromResults(final TextHolder event) {
        // Only the holder whose bound viewer has this guid removes itself; TextUtils.equals also
        // accepts a null event value.
        if (TextUtils.equals(event.getValue(), this.userView.getGuid())) {
            removeItem();
        }
    }
}
