/*
 * Shows a user's profile photos in a compact block: a square main image with a boost wedge, a row
 * of thumbnails filled from the session's gallery, and badges, a photo count, a photo request and
 * a like control, all chosen from the user and the session config. setUser fills everything, clear
 * resets it and hides the view, and taps go out as ActionType values through
 * OnMiniGalleryActionListener. A photo request runs in two steps: requestPhoto shows a spinner and
 * notifies the listener, and setPhotoRequestSent later ends it. Detaching drops the listener and
 * parent fragment, so both must be set again after reattaching.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.PhotoVerificationState;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.TutorialUser;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.profile.LikeView;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.Locale;

public class MiniUserImageGallery extends RelativeLayout {
    /**
     * Guid of the user last passed to setUser, null after clear; updateLikeButton dereferences it,
     * so setUser must set it before calling that method.
     */
    private String userGuid;
    /**
     * Taken from the user only while still null, so it survives later setUser calls until clear
     * resets it; showing a different user therefore needs clear first.
     */
    private String primaryPhotoId;
    /**
     * Photo ids for the thumbnail row, rebuilt on each setUser; 6 is only the starting capacity,
     * and addAll grows the list as needed.
     */
    private ArrayList<String> photoSetIds = new ArrayList<>(6);
    /**
     * Receives every tap; while it is null, taps are ignored. It is cleared on detach.
     */
    private OnMiniGalleryActionListener listener;
    /**
     * Passed to the LikeView only when the LikeView has no fragment yet; cleared on detach.
     */
    private BaseFragment parentFragment;

    public enum ActionType {
        SWITCH_PHOTO,
        SHOW_GALLERY,
        REQUEST_PHOTO,
        ADD_PHOTO
    }

    public interface OnMiniGalleryActionListener {
        /**
         * position is the tapped photo's index for SHOW_GALLERY (0 for the main image, i for
         * thumbnail i) and null for ADD_PHOTO and REQUEST_PHOTO.
         */
        void onActionSelected(ActionType actionType, Integer position);
    }

    public MiniUserImageGallery(Context context) {
        super(context);
    }

    public MiniUserImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dropping the listener and fragment keeps a detached view from holding the screen that set
     * them; callers must set both again if the view is reattached.
     */
    @Override
    public void onDetachedFromWindow() {
        this.listener = null;
        this.parentFragment = null;
        super.onDetachedFromWindow();
    }

    public void setIsBoosted(boolean isBoosted) {
        // INVISIBLE, so the wedge keeps its space while hidden.
        findViewById(R.id.imageViewBoostWedge).setVisibility(isBoosted ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnMiniGalleryActionListener(OnMiniGalleryActionListener listener) {
        this.listener = listener;
    }

    public void setParentFragment(BaseFragment fragment) {
        this.parentFragment = fragment;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The boost wedge is a square a quarter as wide as the main image
        int imageWidth = (int) (((float) findViewById(R.id.userImageViewMain).getMeasuredWidth()) * 0.25f);
        // For example, a 400 px main image gives a wedge of exactly 100 x 100 px.
        int spec = MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY);
        // This runs after super.onMeasure, so the main image already has its measured width, and
        // it replaces whatever size the wedge got in the first pass.
        findViewById(R.id.imageViewBoostWedge).measure(spec, spec);
    }

    private UserInteractionDataBuilder getUserInteractionDataBuilder() {
        return new UserInteractionDataBuilder().setPage(AnalyticsPage.PROFILE);
    }

    /**
     * Does nothing while there is no session. The steps run in a fixed order: state and
     * thumbnails, then the no-photo branches, photo count, military badge and verify prompt, and
     * last the like button, which reads the userGuid set at the top.
     */
    public void setUser(User user) {
        AppSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {
            setVisibility(View.VISIBLE);
            this.userGuid = user.getGuid();
            if (this.primaryPhotoId == null) {
                this.primaryPhotoId = user.getPrimaryPhotoId();
            }
            this.photoSetIds.clear();
            // A user with no gallery in the session's manager keeps an empty list, which hides the
            // whole thumbnail row in updateImageViews.
            Gallery gallery = session.getGalleryManager().getGalleries().get(this.userGuid);
            if (gallery != null) {
                this.photoSetIds.addAll(gallery.getPhotoSetIds());
            }
            AnimatedUserImageView image = (AnimatedUserImageView) findViewById(R.id.userImageViewMain);
            image.setForceSquare(true);
            // Tutorial users show only the large image, drawn with the viewer's gender preference,
            // and the method returns before thumbnails, count, badges and the like button are
            // touched.
            if (user instanceof TutorialUser) {
                TutorialUser tutorialUser = (TutorialUser) user;
                image.setGender(session.getPreferences().getGenderPreference());
                image.setImageUrl(tutorialUser.getLargeImageUrl());
                findViewById(R.id.layoutRequestPhoto).setVisibility(View.GONE);
                findViewById(R.id.layoutVerifyPhotos).setVisibility(View.GONE);
                return;
            }
            LinearLayout layout = (LinearLayout) findViewById(R.id.layoutUserImageViews);
            // Each thumbnail reports its own child index, so thumbnail 2 asks the listener for
            // gallery position 2; num is a final copy because the anonymous listener captures it.
            for (int i = 0; i < layout.getChildCount(); i++) {
                final Integer num = i;
                UserImageView userImageView = (UserImageView) layout.getChildAt(i);
                userImageView.setForceSquare(true);
                userImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiniUserImageGallery.this.notifyShowGallery(num);
                    }
                });
            }
            // Runs after the listeners are set and uses the userGuid, primaryPhotoId and
            // photoSetIds filled above.
            updateImageViews();
            // On the own profile the request controls are never shown, and updateLikeButton hides
            // the like button.
            boolean isMyProfile = session.getUserGuid().equals(user.getGuid());
            // With zero photos, the own profile gets the no-photos label, a user who can get a
            // canned message gets the request layout, and any other case shows neither.
            if (user.getPhotoCount().intValue() == 0) {
                if (isMyProfile) {
                    findViewById(R.id.textViewNoPhotos).setVisibility(View.VISIBLE);
                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View photoView) {
                            if (MiniUserImageGallery.this.listener != null) {
                                MiniUserImageGallery.this.listener.onActionSelected(ActionType.ADD_PHOTO, null);
                            }
                        }
                    });
                } else if (!isMyProfile && user.getUserRelationship().getCanSendCannedMessage() == Boolean.TRUE) {
                    ProgressButton requestButton = (ProgressButton) findViewById(R.id.progressButtonRequestPhoto);
                    requestButton.setText(LocalizedStrings.stringForGender(R.string.ask_to_share_photo_male, R.string.ask_to_share_photo_female, user.getGender()));
                    ((TextView) findViewById(R.id.textViewNoPhoto)).setText(String.format(Locale.US, getResources().getString(LocalizedStrings.resIdForGender(R.string.has_no_photo_male, R.string.has_no_photo_female, user.getGender())), new Object[]{user.getDisplayName()}));
                    requestButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MiniUserImageGallery.this.requestPhoto();
                        }
                    });
                    findViewById(R.id.layoutRequestPhoto).setVisibility(View.VISIBLE);
                    // Here the main image does nothing when tapped, and the request button is the
                    // only action.
                    image.setOnClickListener(null);
                } else {
                    findViewById(R.id.textViewNoPhotos).setVisibility(View.GONE);
                    findViewById(R.id.layoutRequestPhoto).setVisibility(View.GONE);
                    image.setOnClickListener(null);
                }
            } else {
                findViewById(R.id.textViewNoPhotos).setVisibility(View.GONE);
                findViewById(R.id.layoutRequestPhoto).setVisibility(View.GONE);
                // Tapping the main image opens the gallery at position 0, the primary photo.
                if (user.getPhotoCount().intValue() > 0) {
                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MiniUserImageGallery.this.listener != null) {
                                MiniUserImageGallery.this.listener.onActionSelected(ActionType.SHOW_GALLERY, Integer.valueOf(0));
                            }
                        }
                    });
                }
            }
            TextView photoCountTextView = (TextView) findViewById(R.id.textViewPhotoCount);
            // The count is hidden for zero or negative counts.
            photoCountTextView.setVisibility(user.getPhotoCount().intValue() < 1 ? View.GONE : View.VISIBLE);
            // With greetings and likes on, the text is the bare number with a photo icon on the
            // right; otherwise it is a localized plural phrase with no photo icon. In both cases a
            // verified primary photo adds a check mark on the left with 5 dp padding.
            if (session.getConfig().getIsGreetingsAndLikesEnabled()) {
                photoCountTextView.setText(String.valueOf(user.getPhotoCount().intValue()));
                if (user.getIsPrimaryPhotoVerified() == Boolean.TRUE) {
                    photoCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.verification_check_mark, 0, R.drawable.icon_photo_gray, 0);
                    photoCountTextView.setCompoundDrawablePadding(ViewUtils.dpToPx(5));
                } else if (user.getPhotoCount().intValue() < 1) {
                    photoCountTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    photoCountTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_photo_gray, 0);
                    photoCountTextView.setCompoundDrawablePadding(ViewUtils.dpToPx(5));
                }
            } else {
                photoCountTextView.setText(LocalizedStrings.formatPluralString(R.array.photo_count, user.getPhotoCount().intValue()));
                if (user.getIsPrimaryPhotoVerified() == Boolean.TRUE) {
                    photoCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.verification_check_mark, 0, 0, 0);
                    photoCountTextView.setCompoundDrawablePadding(ViewUtils.dpToPx(5));
                } else {
                    photoCountTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            View militarVerifiedView = findViewById(R.id.layoutMilitaryBadge);
            // The badge needs both the config switch and the user's own military flag.
            if (session.getConfig().isMilitaryVerificationEnabled() && user.getIsMilitaryVerified()) {
                militarVerifiedView.setVisibility(View.VISIBLE);
            } else {
                militarVerifiedView.setVisibility(View.GONE);
            }
            // Shown only on the own profile with at least one photo, a primary photo not yet
            // verified and no verification pending; it hides the photo count that was made visible
            // above.
            if (session.getConfig().getIsSelfProfilePhotoVerificationCTAEnabled() && isMyProfile && user.getPhotoCount().intValue() > 0 && user.getIsPrimaryPhotoVerified() != Boolean.TRUE && user.getPhotoVerificationState() != PhotoVerificationState.PENDING) {
                photoCountTextView.setVisibility(View.GONE);
                findViewById(R.id.layoutVerifyPhotos).setVisibility(View.VISIBLE);
                findViewById(R.id.buttonVerifyPhotos).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the video verification screen as an overlay through
                        // MainActivityBase.
                        MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
                    }
                });
            } else {
                findViewById(R.id.layoutVerifyPhotos).setVisibility(View.GONE);
            }
            updateLikeButton();
        }
    }

    /**
     * Returns the view to its empty state and hides it; clearing primaryPhotoId here lets the next
     * setUser take the new user's primary photo.
     */
    public void clear() {
        setVisibility(View.GONE);
        this.userGuid = null;
        this.primaryPhotoId = null;
        this.photoSetIds.clear();
        AnimatedUserImageView image = (AnimatedUserImageView) findViewById(R.id.userImageViewMain);
        image.setUserGuid(null);
        image.setOnClickListener(null);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutUserImageViews);
        for (int i = 0; i < layout.getChildCount(); i++) {
            UserImageView userImageView = (UserImageView) layout.getChildAt(i);
            userImageView.setUserGuid(null);
            userImageView.setOnClickListener(null);
        }
        layout.setVisibility(View.GONE);
        // The request button goes back to idle and enabled, in case a request was still showing
        // its spinner.
        ProgressButton requestButton = (ProgressButton) findViewById(R.id.progressButtonRequestPhoto);
        requestButton.setShowProgressIndicator(false);
        requestButton.setEnabled(true);
        requestButton.setOnClickListener(null);
        LikeView likeButton = (LikeView) findViewById(R.id.layoutLikeButtonInGreetings);
        likeButton.reset();
        likeButton.setEnabled(true);
    }

    /**
     * Hidden on the own profile or when greetings and likes are off; otherwise the LikeView is
     * configured and refreshed. Nothing happens without a session.
     */
    private void updateLikeButton() {
        AppSession session = CyderixApplication.getInstance().getSession();
        if (session != null) {
            boolean isMyProfile = this.userGuid.equals(session.getUserGuid());
            boolean isGreetingsAndLikesEnabled = session.getConfig().getIsGreetingsAndLikesEnabled();
            LikeView likeButton = (LikeView) findViewById(R.id.layoutLikeButtonInGreetings);
            if (isMyProfile || !isGreetingsAndLikesEnabled) {
                likeButton.setVisibility(View.GONE);
                return;
            }
            configureLikeView();
            likeButton.refresh();
        }
    }

    /**
     * Each setting is applied only while it is unset, so a LikeView already tied to a fragment or
     * a user keeps those values across later setUser calls.
     */
    private void configureLikeView() {
        LikeView likeView = (LikeView) findViewById(R.id.layoutLikeButtonInGreetings);
        if (likeView.getParentFragment() == null) {
            likeView.setParentFragment(this.parentFragment);
        }
        if (!likeView.getIsOnProfileImage()) {
            likeView.setIsOnProfileImage(true);
        }
        if (likeView.getOtherUserGuid() == null) {
            likeView.setOtherUserGuid(this.userGuid);
        }
    }

    private void notifyShowGallery(Integer index) {
        if (this.listener != null) {
            this.listener.onActionSelected(ActionType.SHOW_GALLERY, index);
        }
    }

    /**
     * Thumbnail i shows photoSetIds.get(i), and thumbnails past the end of the list are hidden.
     * For example, with four thumbnails and two ids, thumbnails 0 and 1 load and 2 and 3 are
     * hidden; with no ids the whole row is hidden.
     */
    private void updateImageViews() {
        ((AnimatedUserImageView) findViewById(R.id.userImageViewMain)).loadUserImage(this.userGuid, this.primaryPhotoId);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutUserImageViews);
        int i = 0;
        while (i < layout.getChildCount()) {
            UserImageView userImageView = (UserImageView) layout.getChildAt(i);
            if (i >= this.photoSetIds.size()) {
                userImageView.setVisibility(View.GONE);
            } else {
                userImageView.loadUserImage(this.userGuid, this.photoSetIds.get(i));
                userImageView.setVisibility(View.VISIBLE);
            }
            i++;
        }
        if (this.photoSetIds.size() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner is shown before the listener is told; besides clear, only
     * setPhotoRequestSent(false) turns it off again.
     */
    private void requestPhoto() {
        if (CyderixApplication.getInstance().getSession() != null) {
            ((ProgressButton) findViewById(R.id.progressButtonRequestPhoto)).setShowProgressIndicator(true);
            if (this.listener != null) {
                this.listener.onActionSelected(ActionType.REQUEST_PHOTO, null);
            }
        }
    }

    /**
     * On success the whole request layout is hidden; on failure only the spinner stops, which
     * leaves the button ready for another try.
     */
    public void setPhotoRequestSent(boolean wasSent) {
        if (wasSent) {
            findViewById(R.id.layoutRequestPhoto).setVisibility(View.GONE);
        } else {
            ((ProgressButton) findViewById(R.id.progressButtonRequestPhoto)).setShowProgressIndicator(false);
        }
    }
}
