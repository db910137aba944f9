/*
 * Fills the profile header image area for a given user: the main photo, like button, online-status
 * chip, photo-count and military badges, the primary-photo verification check mark, and the
 * own-profile prompts to add or verify photos. reset hides and clears the view and bindUser fills
 * it again, so a recycled view is reset before being rebound. Clicks on the photo or buttons are
 * passed to the UserPhotoActionListener as PhotoAction values, except photo verification, which
 * opens the video verification overlay directly. The listener and parent fragment are held only
 * while attached and are cleared on detach. The host reports the outcome of a photo request
 * through setRequestPhotoLoading.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.events.PhotoVerificationState;
import com.cyderix.cyderix.data.events.PhotoAction;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.interfaces.UserPhotoActionListener;
import com.cyderix.cyderix.data.objects.json.TutorialUser;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.widgets.AnimatedUserImageView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class ProfileUserImageView extends FrameLayout {

    /**
     * Receives ADD_PHOTO, GALLERY and REQUEST_PHOTO actions; every click path checks it for null
     * because it is cleared on detach.
     */
    private UserPhotoActionListener photoActionListener;
    /**
     * Guid of the bound user, handed to the LikeView by setupLikeView; null after reset and for
     * tutorial users.
     */
    private String userGuid;
    private BaseFragment parentFragment;

    public ProfileUserImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoActionListener(final UserPhotoActionListener listener) {
        photoActionListener = listener;
    }

    public void setParentFragment(@NotNull final BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the references to the listener and fragment so the detached view does not keep
        // them alive or call into them.
        photoActionListener = null;
        parentFragment = null;
        super.onDetachedFromWindow();
    }

    public void reset() {
        setVisibility(View.GONE);

        userGuid = null;

        // Removes the guid and click listener from the photo so a stale photo or handler cannot
        // carry over to the next user bound into this view.
        AnimatedUserImageView userView = findViewById(R.id.userImageViewMain);
        userView.setUserGuid(null);
        userView.setOnClickListener(null);

        ProgressButton requestButton = findViewById(R.id.progressButtonRequestPhoto);
        requestButton.setShowProgressIndicator(false);
        requestButton.setEnabled(true);
        requestButton.setOnClickListener(null);
        findViewById(R.id.layoutRequestPhoto).setVisibility(View.GONE);

        LikeView likeView = findViewById(R.id.layoutLikeButtonInGreetings);
        // Runs setupLikeView while userGuid is already null, so only the LikeView's fragment and
        // profile-image setting can change here before likeView.reset().
        setupLikeView();
        likeView.reset();

        findViewById(R.id.textViewLikedBadge).setVisibility(View.GONE);
        findViewById(R.id.textViewMutualBadge).setVisibility(View.GONE);
    }

    public void bindUser(@NotNull User user) {
        // With no session, nothing is bound and the view keeps whatever visibility it had, GONE
        // after reset.
        SessionManager session = CyderixApplication.getInstance().getUserSession();

        if (session != null) {
            this.setVisibility(View.VISIBLE);
            boolean isOwnProfile = session.getUserGuid().equals(user.getGuid());

            AnimatedUserImageView userView = findViewById(R.id.userImageViewMain);
            userView.setForceSquare(true);

            // Tutorial users get only the gender-based image and have the request, verify,
            // photo-count and military layouts hidden; the early return skips the like,
            // online-status and badge setup entirely.
            if (user instanceof TutorialUser) {
                TutorialUser tutorialUser = (TutorialUser)user;

                userView.setGender(session.getCurrentUser().getGenderPreference());
                userView.setImageUrl(tutorialUser.getLargeImageUrl());

                findViewById(R.id.layoutRequestPhoto).setVisibility(View.GONE);
                findViewById(R.id.layoutVerifyPhotos).setVisibility(View.GONE);
                findViewById(R.id.layoutPhotoBadge).setVisibility(View.GONE);
                findViewById(R.id.layoutMilitaryBadge).setVisibility(View.GONE);

                return;
            }

            // Set before refreshLikeView so setupLikeView can pass this guid to a LikeView that
            // has none yet.
            userGuid = user.getGuid();

            refreshLikeView();
            userView.setUserGuid(user.getGuid());

            // With no photos, the owner sees the no-photos text and tapping the photo adds one;
            // another user's profile shows the gendered request-photo prompt only if canned
            // messages to that user are allowed, otherwise both stay hidden.
            if (user.getPhotoCount() == 0) {
                findViewById(R.id.textViewNoPhotos).setVisibility(View.GONE);
                if (isOwnProfile) {
                    findViewById(R.id.textViewNoPhotos).setVisibility(View.VISIBLE);
                    userView.setOnClickListener(this::onAddPhotoClicked);
                } else if (!isOwnProfile && user.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE) {
                    ProgressButton requestButton = findViewById(R.id.progressButtonRequestPhoto);
                    requestButton.setText(LocalizedStrings.resIdForGender(R.string.ask_to_share_photo_male, R.string.ask_to_share_photo_female, user.getGender()));
                    TextView noPhotoTextView = findViewById(R.id.textViewNoPhoto);
                    // The gendered has-no-photo string is formatted with the user's display name.
                    noPhotoTextView.setText(String.format(Locale.US, getResources().getString(LocalizedStrings.resIdForGender(R.string.has_no_photo_male, R.string.has_no_photo_female, user.getGender())), user.getDisplayName()));
                    requestButton.setOnClickListener(this::onRequestPhotoClicked);
                    findViewById(R.id.layoutRequestPhoto).setVisibility(View.VISIBLE);
                    userView.setOnClickListener(null);
                }
            } else {
                findViewById(R.id.textViewNoPhotos).setVisibility(View.GONE);
                findViewById(R.id.layoutRequestPhoto).setVisibility(View.GONE);

                // Always true in this branch, so any user with photos opens the gallery on tap.
                if (user.getPhotoCount() > 0) {
                    userView.setOnClickListener(this::onGalleryClicked);
                }
            }

            TextView onlineStatusTextView = findViewById(R.id.textViewOnlineStatus);
            View onlineStatusIndicator = findViewById(R.id.viewOnlineStatusIndicator);

            // The indicator is null-checked because not every layout defines it; it is hidden in
            // all cases.
            if (onlineStatusIndicator != null) {
                onlineStatusIndicator.setVisibility(View.GONE);
            }

            // The chip is shown only on other users' profiles: lime green for AVAILABLE, light
            // blue for RECENT, hidden for any other status and on the user's own profile.
            if (!isOwnProfile && (user.getOnlineStatus() == OnlineStatus.AVAILABLE || user.getOnlineStatus() == OnlineStatus.RECENT)) {
                onlineStatusTextView.setBackgroundResource(user.getOnlineStatus() == OnlineStatus.AVAILABLE
                        ? R.drawable.background_lime_green_rounded
                        : R.drawable.background_light_blue_rounded);
                onlineStatusTextView.setTextColor(user.getOnlineStatus() == OnlineStatus.AVAILABLE
                        ? getResources().getColor(R.color.textLimeGreen)
                        : getResources().getColor(R.color.textLightBlue));
                onlineStatusTextView.setText(user.getOnlineStatus().toLocalizedString(user.getGender()));
                onlineStatusTextView.setVisibility(View.VISIBLE);
            } else {
                onlineStatusTextView.setVisibility(View.GONE);
            }

            // The military badge needs both the session config switch and the user's verification;
            // either one off hides it.
            if (session.getUserConfig().isMilitaryVerificationEnabled() && user.getIsMilitaryVerified()) {
                findViewById(R.id.layoutMilitaryBadge).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layoutMilitaryBadge).setVisibility(View.GONE);
            }

            TextView photoCountTextView = findViewById(R.id.textViewPhotoCount);
            View photoBadge = findViewById(R.id.layoutPhotoBadge);

            // The badge and count text appear only from one photo upward; the plural text is still
            // set for zero, but stays hidden.
            if (user.getPhotoCount() < 1) {
                photoCountTextView.setVisibility(View.GONE);
                photoBadge.setVisibility(View.GONE);
            } else {
                photoCountTextView.setVisibility(View.VISIBLE);
                photoBadge.setVisibility(View.VISIBLE);
            }

            photoCountTextView.setText(LocalizedStrings.formatPluralString(R.array.photo_count, user.getPhotoCount()));

            ImageView primaryPhotoVerificationIndicator = findViewById(R.id.imageViewVerificationCheckMark);

            if (user.getIsPrimaryPhotoVerified()) {
                primaryPhotoVerificationIndicator.setVisibility(View.VISIBLE);
            } else {
                primaryPhotoVerificationIndicator.setVisibility(View.GONE);
            }

            // For example, the owner with 3 photos, a primary photo not verified (false or null)
            // and verification not PENDING sees the verify prompt, and the count text is hidden
            // while the photo badge stays visible; once the state is PENDING the prompt is hidden
            // again.
            if (isOwnProfile && user.getPhotoCount() > 0 && user.getIsPrimaryPhotoVerified() != Boolean.TRUE
                    && user.getPhotoVerificationState() != PhotoVerificationState.PENDING) {
                photoCountTextView.setVisibility(View.GONE);
                findViewById(R.id.layoutVerifyPhotos).setVisibility(View.VISIBLE);
                // A static method reference, since launching the overlay needs nothing from this
                // view.
                findViewById(R.id.buttonVerifyPhotos).setOnClickListener(ProfileUserImageView::onVerifyPhotosClicked);
            } else {
                findViewById(R.id.layoutVerifyPhotos).setVisibility(View.GONE);
            }
        }
    }

    private void onAddPhotoClicked(@NotNull final View v) {
        if (photoActionListener != null) {
            photoActionListener.onPhotoAction(PhotoAction.ADD_PHOTO);
        }
    }

    private void onRequestPhotoClicked(@NotNull final View v) {
        requestPhoto();
    }

    private void onGalleryClicked(@NotNull final View v) {
        if (photoActionListener != null) {
            photoActionListener.onPhotoAction(PhotoAction.GALLERY);
        }
    }

    private static void onVerifyPhotosClicked(@NotNull final View v) {
        MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
    }

    /**
     * Makes sure the LikeView is configured before asking it to refresh.
     */
    private void refreshLikeView() {
        setupLikeView();

        ((LikeView) findViewById(R.id.layoutLikeButtonInGreetings)).refresh();
    }

    /**
     * Fills in only values the LikeView does not already have, so a fragment or guid set earlier
     * is kept rather than replaced by this view's current ones.
     */
    private void setupLikeView() {
        LikeView likeView = findViewById(R.id.layoutLikeButtonInGreetings);

        if (likeView.getParentFragment() == null) {
            likeView.setParentFragment(parentFragment);
        }

        if (!likeView.getIsOnProfileImage()) {
            likeView.setIsOnProfileImage(true);
        }

        if (likeView.getOtherUserGuid() == null) {
            likeView.setOtherUserGuid(userGuid);
        }
    }

    /**
     * The spinner starts before the listener is told, and without a session neither happens; the
     * host ends the request through setRequestPhotoLoading.
     */
    private void requestPhoto() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();

        if (session == null) {
            return;
        }

        ProgressButton requestButton = findViewById(R.id.progressButtonRequestPhoto);
        requestButton.setShowProgressIndicator(true);

        if (photoActionListener != null) {
            photoActionListener.onPhotoAction(PhotoAction.REQUEST_PHOTO);
        }
    }

    /**
     * true hides the whole request-photo layout; false only stops the spinner and leaves the
     * layout's visibility as it is.
     */
    public void setRequestPhotoLoading(final boolean loading) {
        if (loading) {
            findViewById(R.id.layoutRequestPhoto).setVisibility(View.GONE);
        } else {
            ((ProgressButton) findViewById(R.id.progressButtonRequestPhoto)).setShowProgressIndicator(false);
        }
    }
}
