/*
 * Binds one list card showing a user who viewed you. bind reads the cached User for the item's
 * guid and resets the photo area left over from the holder's last use. It then fills in the name,
 * the "viewed you" text, the new-view tag and the online indicator, and posts loadUserImage to run
 * later on the UI thread. loadUserImage shows a placeholder, a photo request panel, or an async
 * bitmap load sized to the image view. The view's tag holds the requested URL so that results for
 * an earlier binding are dropped. Clicks go to the adapter listener (profile, photo request) or to
 * the ViewActionListener passed to bind (hide, overflow menu).
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.objects.builders.ViewsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.interfaces.IUserView;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.ui.adapters.AdapterCallbacks;
import com.cyderix.cyderix.ui.util.SpannableUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.TextFormatter;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;

public class UserViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fallback size in pixels (500dp converted) for width or height while ivUserImage has not been
     * measured yet.
     */
    public static final int defaultImageSize = ViewUtils.dpToPx(500);

    @BindView(R.id.iv_user_image)
    ImageView ivUserImage;

    @BindView(R.id.iv_overflow_menu)
    ImageView ivOverflowMenu;

    @BindView(R.id.iv_online_indicator)
    ImageView ivOnlineIndicator;

    @BindView(R.id.tv_new_view_tag)
    TextView tvNewViewTag;

    @BindView(R.id.new_view_hint)
    View newViewHint;

    @BindView(R.id.btn_hide_card)
    Button btnHideCard;

    @BindView(R.id.btn_view_profile)
    Button btnViewProfile;

    @BindView(R.id.fab_go_to_profile)
    FloatingActionButton fabGoToProfile;

    @BindView(R.id.layout_user_photo_request)
    View userPhotoRequestLayout;

    @BindView(R.id.layout_user_view_container)
    View userViewContainer;

    @BindView(R.id.iv_default_user_image)
    ImageView ivDefaultUserImage;

    @BindView(R.id.tv_request_user_image_description)
    TextView tvRequestImageDescription;

    @BindView(R.id.btn_request_photo)
    Button btnRequestPhoto;

    @BindView(R.id.progress_bar)
    ProgressBar progressBarUserImage;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.tv_viewed_at_timestamp)
    TextView tvViewedAtTimeStamp;

    /**
     * Not assigned in this class; bind and loadUserImage return without doing anything while it is
     * null.
     */
    AppSession dataManager;
    private ViewActionListener actionListener;
    private AdapterCallbacks.AdapterListener adapterListener;
    private IUserView userView;
    /**
     * Saved from the inflated layout so showPhotoRequest can undo the "requested" label, 0.38
     * alpha and disabled state left by onRequestUserImageClick on a reused holder.
     */
    private final CharSequence requestPhotoLabel;
    private final float requestPhotoAlpha;

    public UserViewHolder(View itemView, AdapterCallbacks.AdapterListener adapterListener) {
        super(itemView);
        CyderixApplication.getInstance().getAppComponent().inject(this);
        this.adapterListener = adapterListener;

        ButterKnife.bind(this, itemView);
        // Must follow ButterKnife.bind, because btnRequestPhoto is only assigned there.
        this.requestPhotoLabel = btnRequestPhoto.getText();
        this.requestPhotoAlpha = btnRequestPhoto.getAlpha();
    }

    public void bind(IUserView userView, ViewActionListener listener) {

        if (dataManager == null) {
            return;
        }

        this.userView = userView;
        this.actionListener = listener;

        final User user = CyderixApplication.getInstance().getSession().getUserManager().getUserCache().get(this.userView.getGuid());

        // Holders are reused, so the photo panel, old bitmap and spinner are reset before the new
        // user's data arrives.
        userPhotoRequestLayout.setVisibility(View.GONE);

        this.ivUserImage.setImageDrawable(null);
        this.tvUserName.setText(user.getDisplayName());
        this.progressBarUserImage.setVisibility(View.VISIBLE);

        // Posted rather than called directly so it runs after the current pass, when ivUserImage
        // may have a measured size to request the photo at.
        itemView.post(() -> UserViewHolder.this.loadUserImage(user));

        // The unlocked icon appears only for a non-subscriber whose relationship has hasUnlocked
        // TRUE; subscribers, users with no relationship, and locked users all get the plain
        // go-to-profile icon.
        if (dataManager.getPing().getIsSubscriber() || user.getUserRelationship() == null || user.getUserRelationship().getHasUnlocked() != Boolean.TRUE) {
            this.fabGoToProfile.setImageResource(R.drawable.views_go_to_profile);
        }
        else {
            this.fabGoToProfile.setImageResource(R.drawable.views_unlocked_profile);
        }

        // Picks the male or female format string by the viewer's gender, then inserts the relative
        // "time ago" text into it.
        String viewedYouMessage = LocalizedStrings.stringForGender(R.string.viewed_you_male
                                                  , R.string.viewed_you_female
                                                  , user.getGender());
        String timestamp = TimeUtils.timeAgo(((UserView) UserViewHolder.this.userView).getLastOccurred());
        tvViewedAtTimeStamp.setText(String.format(viewedYouMessage, timestamp));

        this.updateNewViewIndicator((UserView) this.userView);
        this.updateOnlineStatus(user);
    }

    /**
     * Decides in order: no user or relationship, then no photo (request panel or placeholder),
     * then an async load of the primary photo.
     */
    private void loadUserImage(final User user) {

        if (dataManager == null) {
            return;
        }

        // The gender placeholder comes from the searcher's gender preference here, because there
        // is no user gender to rely on; no error text is shown.
        if (user == null || user.getUserRelationship() == null) {
            this.showDefaultImage(dataManager.getSearchPreferences().getGenderPreference(), false);
            return;
        }

        final String primaryPhotoId = user.getPrimaryPhotoId();

        // An empty photo id or a zero photo count counts as no photo; the request panel is offered
        // only when a canned message can be sent to this user.
        if (TextUtils.isEmpty(primaryPhotoId) || user.getPhotoCount() == 0) {

            if (user.getUserRelationship().getCanSendCannedMessage()) {
                this.showPhotoRequest(user);
            }
            else {
                this.showDefaultImage(user.getGender(), false);
            }

            return;
        }

        // Width and height fall back independently: an unmeasured 0x0 view asks for 500dp by
        // 500dp, while a measured 320x400 view asks for a 320x400 photo URL.
        int imageWidth = 0;
        if (this.ivUserImage.getWidth() == 0) {
            imageWidth = defaultImageSize;
        }
        else {
            imageWidth = this.ivUserImage.getWidth();
        }

        int imageHeight = 0;
        if (this.ivUserImage.getHeight() == 0) {
            imageHeight = defaultImageSize;
        }
        else {
            imageHeight = this.ivUserImage.getHeight();
        }

        final int width = imageWidth;
        final int height = imageHeight;

        PhotoSet photoSet = this.dataManager.getPhotoCache().get(primaryPhotoId);
        final String imageUrl = photoSet.getPhotoUrl(width, height);

        // The tag records the URL this binding is waiting for; a later bind overwrites it.
        this.ivUserImage.setTag(imageUrl);

        boolean isSimplifiedNavActivated = this.dataManager.getFeatureFlags().isSimplifiedNavEnabled();

        ImageUtils.loadBitmapWithCallback(new ImageUtils.ImageCallback() {

            @Override
            public void onImageLoaded(Bitmap bitmap) {
                // Identity comparison with the string stored as the tag: if the holder was rebound
                // to another URL meanwhile, the bitmap is discarded so a recycled row never shows
                // the wrong photo.
                if (UserViewHolder.this.ivUserImage.getTag() == imageUrl) {
                    UserViewHolder.this.progressBarUserImage.setVisibility(View.GONE);
                    userPhotoRequestLayout.setVisibility(View.GONE);
                    UserViewHolder.this.ivUserImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed() {
                // On failure, the gender placeholder is shown with the network error text, under
                // the same stale-binding check.
                if (UserViewHolder.this.ivUserImage.getTag() == imageUrl) {
                    UserViewHolder.this.progressBarUserImage.setVisibility(View.GONE);
                    UserViewHolder.this.showDefaultImage(user.getGender(), true);
                }
            }
        }, imageUrl, isSimplifiedNavActivated, width, height);
    }

    /**
     * Puts the gender placeholder in the main image view, shows the photo-request layout with only
     * the description, and hides the small default image and the request button.
     */
    private void showDefaultImage(Gender gender, boolean showErrorMessage) {
        // The error path sets the text and makes the description visible; otherwise it is hidden.
        this.progressBarUserImage.setVisibility(View.GONE);
        this.ivUserImage.setImageResource(ImageUtils.getProfileDrawableRes(gender));
        if (showErrorMessage) {
            this.tvRequestImageDescription.setText(
                    TextFormatter.format(this.itemView.getResources().getString(R.string.views_network_error_message)));
            this.tvRequestImageDescription.setVisibility(View.VISIBLE);
        }
        else {
            this.tvRequestImageDescription.setVisibility(View.GONE);
        }
        this.userPhotoRequestLayout.setVisibility(View.VISIBLE);
        this.tvRequestImageDescription.setGravity(Gravity.CENTER);
        this.ivDefaultUserImage.setVisibility(View.GONE);
        this.btnRequestPhoto.setVisibility(View.GONE);
    }

    /**
     * Shows the full request panel and resets the button to the label, alpha and enabled state
     * saved in the constructor.
     */
    private void showPhotoRequest(User user) {
        this.ivUserImage.setImageDrawable(null);
        this.progressBarUserImage.setVisibility(View.GONE);
        this.userPhotoRequestLayout.setVisibility(View.VISIBLE);
        this.tvRequestImageDescription.setVisibility(View.VISIBLE);
        this.ivDefaultUserImage.setVisibility(View.VISIBLE);
        this.btnRequestPhoto.setVisibility(View.VISIBLE);
        this.btnRequestPhoto.setText(requestPhotoLabel);
        this.btnRequestPhoto.setAlpha(requestPhotoAlpha);
        this.btnRequestPhoto.setEnabled(true);

        // The message format is chosen by preference as male or female; the display name inside it
        // is then bolded by SpannableUtils.
        String message = String.format(LocalizedStrings.getPreferenceString(R.string.views_request_photo_message_male
                                                       , R.string.views_request_photo_message_female)
                                       , user.getDisplayName());
        SpannableUtils.setStyledText(this.tvRequestImageDescription, message, user.getDisplayName(), new StyleSpan(Typeface.BOLD));
        this.ivDefaultUserImage.setImageResource(ImageUtils.getProfileDrawableRes(user.getGender()));
    }

    private void updateNewViewIndicator(UserView userView) {
        // An unread view shows both the tag and the hint, and a read view hides both.
        this.tvNewViewTag.setVisibility(userView.getIsRead() ? View.GONE : View.VISIBLE);
        this.newViewHint.setVisibility(userView.getIsRead() ? View.GONE : View.VISIBLE);
    }

    private void updateOnlineStatus(User user) {
        OnlineStatus onlineStatus = user.getOnlineStatus();

        // AVAILABLE and RECENT show different icons and OFFLINE hides the indicator; any other
        // status leaves the indicator as the previous binding set it.
        switch (onlineStatus) {
            case AVAILABLE:
                this.ivOnlineIndicator.setVisibility(View.VISIBLE);
                this.ivOnlineIndicator.setImageResource(R.drawable.ic_online);
                break;
            case RECENT:
                this.ivOnlineIndicator.setVisibility(View.VISIBLE);
                this.ivOnlineIndicator.setImageResource(R.drawable.ic_online_recently);
                break;
            case OFFLINE:
                this.ivOnlineIndicator.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Positions passed here come from getAdapterPosition at the moment of the click.
     */
    public interface ViewActionListener {

        void onDeleteRequested(int position);

        void onOverflowActionSelected(int position);
    }

    @OnClick(R.id.btn_hide_card)
    void onDeleteViewClick() {
        actionListener.onDeleteRequested(getAdapterPosition());
    }

    @OnClick({R.id.iv_user_image, R.id.tv_user_name, R.id.btn_view_profile, R.id.fab_go_to_profile})
    void onViewProfileClick(View v) {

        // Only the floating button reports "button"; the photo, the name and the view-profile
        // button all report "text".
        String source = (v.getId() == R.id.fab_go_to_profile ? "button" : "text");

        ViewsHiveEventDataBuilder builder = new ViewsHiveEventDataBuilder();
        builder.setViewProfileClickSource(source);
        // Tracked before the position check, so the event is recorded even when the click is then
        // ignored.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ViewsGoToProfileClick, builder);

        int position = getAdapterPosition();

        // NO_POSITION occurs while the holder is being removed or rebound; the click is dropped
        // with a warning.
        if (position == RecyclerView.NO_POSITION) {
            Logger.log(LogLevel.WARN, this, "Invalid adapter position when clicking View Profile (%d)", position);
            return;
        }

        if (adapterListener != null) {
            adapterListener.onViewProfileRequested(this.userView);
        }

    }

    @OnClick(R.id.iv_overflow_menu)
    void onOverflowMenuClick() {

        PopupMenu popupMenu = new PopupMenu(this.itemView.getContext(), this.ivOverflowMenu);
        popupMenu.getMenuInflater().inflate(R.menu.user_views_popup_menu, popupMenu.getMenu());
        // Every menu item triggers the same callback; the chosen item is not inspected.
        popupMenu.setOnMenuItemClickListener(item -> {
            UserViewHolder.this.actionListener.onOverflowActionSelected(UserViewHolder.this.getAdapterPosition());
            return true;
        });

        popupMenu.show();
    }

    @OnClick(R.id.btn_request_photo)
    void onRequestUserImageClick() {

        // Ignored without an adapter listener or while the holder has no valid position.
        if (this.adapterListener == null || this.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        this.adapterListener.onPhotoRequested(this.userView);
        // Greys out and disables the button so the request is sent once per binding;
        // showPhotoRequest re-enables it.
        btnRequestPhoto.setText(R.string.requested_photo);
        btnRequestPhoto.setAlpha(0.38f);
        btnRequestPhoto.setEnabled(false);
    }

}
