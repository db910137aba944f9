/*
 * A profile section that shows which verifications a user has: phone, Facebook, Twitter, Google,
 * photo and military. bind compares the session's user GUID with the given user's GUID. On the
 * viewer's own profile it shows the verified rows plus buttons to add phone, Facebook or photo
 * verification. On another user's profile it shows read-only badges, and it hides the whole
 * section when none apply. Clicks reach the host through three listener fields, which the host
 * sets and which detaching clears. Starting a Facebook mapping shows a spinner on the button and
 * disables the view until the host calls finishFacebookMapping, and a photo question-mark click
 * leaves the icons selected until clearPhotoVerificationInfoSelection.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.PhotoVerificationState;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class AccountVerificationView extends LinearLayout {
    /**
     * Host callbacks. Each click handler that uses one checks it for null first, so an unset or
     * cleared listener makes that click do nothing.
     */
    private FacebookMappingListener facebookMappingListener;
    private PhotoVerificationAddListener photoVerificationListener;
    private PhotoVerificationQuestionMarkListener questionMarkListener;

    public interface PhotoVerificationAddListener {
        public void onAddPhotoVerificationClicked();
    }

    public interface FacebookMappingListener {
        public void onAddFacebookMappingClicked();
    }

    public interface PhotoVerificationQuestionMarkListener {
        public void onQuestionMarkClicked();
    }

    /**
     * The only constructor takes an AttributeSet. The child views looked up by ID below are
     * children of this layout, and the unguarded calls on findViewById results throw if an ID is
     * absent.
     */
    public AccountVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAddPhotoVerificationClickedListener(PhotoVerificationAddListener listener) {
        this.photoVerificationListener = listener;
    }

    public void setOnAddFacebookMappingClickedListener(FacebookMappingListener listener) {
        this.facebookMappingListener = listener;
    }

    public void setOnPhotoVerificationQuestionMarkClickedListener(PhotoVerificationQuestionMarkListener listener) {
        this.questionMarkListener = listener;
    }

    /**
     * With no session nothing changes. Otherwise a GUID match with the session user picks the
     * editable own-profile display, and any other GUID picks the read-only one.
     */
    public void bind(User user) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        if (sessionManager.getUserGuid().equals(user.getGuid())) {
            showOwnVerifications(user);
        } else {
            showOtherUserVerifications(user);
        }
    }

    /**
     * Dropping the listeners on detach stops this view from holding on to the host after it leaves
     * the window. If the view is attached again, the host must set them again.
     */
    @Override
    public void onDetachedFromWindow() {
        this.facebookMappingListener = null;
        this.photoVerificationListener = null;
        this.questionMarkListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Besides hiding the section, this undoes state the own-profile path leaves behind.
     * showOwnVerifications only ever makes textViewNotVerified visible and never hides it again,
     * so this is where it gets turned off.
     */
    public void hide() {
        setVisibility(View.GONE);

        View notVerifiedTextView = this.findViewById(R.id.textViewNotVerified);
        notVerifiedTextView.setVisibility(View.GONE);

        View verifyPhoneNumberButton = this.findViewById(R.id.buttonVerifyPhoneNumber);
        verifyPhoneNumberButton.setVisibility(View.GONE);

        View photoNotVerifiedLayout = this.findViewById(R.id.layoutPhotoNotVerified);
        photoNotVerifiedLayout.setVisibility(View.GONE);

        // Clears the spinner and disabled state that startFacebookMapping sets, in case
        // finishFacebookMapping was never called.
        ProgressButton verifyFacebook = (ProgressButton) findViewById(R.id.progressButtonVerifyFacebook);
        verifyFacebook.setShowProgressIndicator(false);
        verifyFacebook.setEnabled(true);
        verifyFacebook.setVisibility(View.GONE);
    }

    /**
     * The military badge needs both the config flag and the user's flag. For example, a
     * military-verified user still gets no badge while the feature is disabled in the config.
     */
    private boolean isMilitaryVerified(User user, SessionManager sessionManager) {
        return sessionManager.getUserConfig().isMilitaryVerificationEnabled() && user.getIsMilitaryVerified();
    }

    /**
     * Own-profile display: verified rows for what is mapped, and action buttons for phone,
     * Facebook and photo where they are not.
     */
    private void showOwnVerifications(User user) {
        setVisibility(View.VISIBLE);

        final Button verifyPhoneNumberButton = (Button) this.findViewById(R.id.buttonVerifyPhoneNumber);
        final ProgressButton verifyFacebook = (ProgressButton) this.findViewById(R.id.progressButtonVerifyFacebook);

        // Button labels are set again on every bind, before the session check, so they are in
        // place even if the method returns early.
        verifyPhoneNumberButton.setText(getResources().getString(R.string.Verify_Phone_Number));
        verifyFacebook.setText(getResources().getString(R.string.Verify_Facebook));

        // If the session is gone at this point, the section stays visible with whatever row states
        // it had before.
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        // The "not verified" notice needs a photo state of SOME_OR_NONE and no true mapping for
        // any of the four services. A user with only a Twitter mapping does not see it, and the
        // military flag plays no part.
        if (user.getPhotoVerificationState() == PhotoVerificationState.SOME_OR_NONE &&
            user.hasMobileMapping() != Boolean.TRUE &&
            user.hasFacebookMapping() != Boolean.TRUE &&
            user.hasTwitterMapping() != Boolean.TRUE &&
            user.hasGoogleMapping() != Boolean.TRUE) {
            View notVerifiedTextView = this.findViewById(R.id.textViewNotVerified);
            notVerifiedTextView.setVisibility(View.VISIBLE);
        }

        if (this.isMilitaryVerified(user, sessionManager)) {
            findViewById(R.id.layoutMilitaryVerified).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutMilitaryVerified).setVisibility(View.GONE);
        }

        // A missing phone mapping replaces the verified row with a button that opens the mobile
        // settings screen as an overlay.
        if (user.hasMobileMapping() == Boolean.TRUE) {
            View phoneVerifiedLayout = this.findViewById(R.id.layoutPhoneVerified);
            phoneVerifiedLayout.setVisibility(View.VISIBLE);
            verifyPhoneNumberButton.setVisibility(View.GONE);
        } else {
            View phoneVerifiedLayout = this.findViewById(R.id.layoutPhoneVerified);
            phoneVerifiedLayout.setVisibility(View.GONE);
            verifyPhoneNumberButton.setVisibility(View.VISIBLE);
            verifyPhoneNumberButton.setOnClickListener(view -> MainActivityBase.launchOverlayClass(MobileSettingsFragment.class));
        }

        // A missing Facebook mapping shows the progress button, which starts the mapping through
        // the host listener.
        if (user.hasFacebookMapping() == Boolean.TRUE) {
            View FacebookVerifiedLayout = this.findViewById(R.id.layoutFacebookVerified);
            FacebookVerifiedLayout.setVisibility(View.VISIBLE);
            verifyFacebook.setVisibility(View.GONE);
        } else {
            View FacebookVerifiedLayout = this.findViewById(R.id.layoutFacebookVerified);
            FacebookVerifiedLayout.setVisibility(View.GONE);
            verifyFacebook.setVisibility(View.VISIBLE);
            verifyFacebook.setOnClickListener(view -> startFacebookMapping());
        }

        // Twitter and Google only show or hide a verified row and offer no add button.
        if (user.hasTwitterMapping() == Boolean.TRUE) {
            View FacebookVerifiedLayout = this.findViewById(R.id.layoutTwitterVerified);
            FacebookVerifiedLayout.setVisibility(View.VISIBLE);
        } else {
            View FacebookVerifiedLayout = this.findViewById(R.id.layoutTwitterVerified);
            FacebookVerifiedLayout.setVisibility(View.GONE);
        }

        if (user.hasGoogleMapping() == Boolean.TRUE) {
            View FacebookVerifiedLayout = this.findViewById(R.id.layoutGoogleVerified);
            FacebookVerifiedLayout.setVisibility(View.VISIBLE);
        } else {
            View FacebookVerifiedLayout = this.findViewById(R.id.layoutGoogleVerified);
            FacebookVerifiedLayout.setVisibility(View.GONE);
        }

        // Photo verification
        RelativeLayout photoVerifiedLayout = (RelativeLayout) this.findViewById(R.id.layoutPhotoVerified);
        RelativeLayout photoNotVerifiedLayout = (RelativeLayout) this.findViewById(R.id.layoutPhotoNotVerified);

        // SOME_OR_NONE shows the not-verified row, where a tap on the row asks the host to add
        // photo verification and a tap on the question mark shows the info. Every other state
        // shows the verified row.
        if (user.getPhotoVerificationState() == PhotoVerificationState.SOME_OR_NONE) {
            photoVerifiedLayout.setVisibility(View.GONE);
            photoNotVerifiedLayout.setVisibility(View.VISIBLE);
            photoNotVerifiedLayout.setOnClickListener(view -> notifyAddPhotoVerification());

            final View questionMark = photoNotVerifiedLayout.findViewById(R.id.imageViewWhatIsPhotoVerification);
            questionMark.setOnClickListener(view -> showPhotoVerificationInfo());
        } else {
            photoNotVerifiedLayout.setVisibility(View.GONE);
            photoVerifiedLayout.setVisibility(View.VISIBLE);

            TextView textViewPhotoVerified = (TextView) this.findViewById(R.id.textViewPhotoVerified);

            final ImageView questionMark = (ImageView) this.findViewById(R.id.imageViewWhatIsPhotoVerificationInBlue);
            final ImageView checkMark = (ImageView) this.findViewById(R.id.imageViewCheckMarkPhotoVerification);
            // PENDING hides the separate question mark, shows "Pending" and turns the check mark
            // into a blue question mark that opens the info. Any other state shows the check icon
            // and removes its click listener, because the same ImageView may still hold one from
            // an earlier PENDING bind.
            if (user.getPhotoVerificationState() == PhotoVerificationState.PENDING) {
                questionMark.setVisibility(View.GONE);
                textViewPhotoVerified.setText(getResources().getString(R.string.Pending));
                checkMark.setImageResource(R.drawable.icon_question_mark_blue);
                checkMark.setOnClickListener(view -> showPhotoVerificationInfo());
            } else {
                questionMark.setVisibility(View.VISIBLE);
                questionMark.setOnClickListener(view -> showPhotoVerificationInfo());
                textViewPhotoVerified.setText(getResources().getString(R.string.Photo_Verified));
                checkMark.setImageResource(R.drawable.icon_check_blue);
                checkMark.setOnClickListener(null);
            }
        }
    }

    /**
     * Read-only display for another user. Nothing offers an action except the photo info question
     * mark.
     */
    private void showOtherUserVerifications(User user) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        // The section appears only if at least one flag holds, and otherwise it is set to GONE.
        // The user's raw military flag counts here, while the badge row below also needs the
        // config flag.
        if (user.hasMobileMapping() == Boolean.TRUE || user.hasFacebookMapping() == Boolean.TRUE
            || user.hasTwitterMapping() == Boolean.TRUE || user.hasGoogleMapping() == Boolean.TRUE
            || user.getIsPrimaryPhotoVerified() == Boolean.TRUE || user.getIsMilitaryVerified()) {
            if (this.isMilitaryVerified(user, sessionManager)) {
                findViewById(R.id.layoutMilitaryVerified).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layoutMilitaryVerified).setVisibility(View.GONE);
            }

            if (user.hasMobileMapping() == Boolean.TRUE) {
                View phoneVerifiedLayout = this.findViewById(R.id.layoutPhoneVerified);
                phoneVerifiedLayout.setVisibility(View.VISIBLE);
            } else {
                View phoneVerifiedLayout = this.findViewById(R.id.layoutPhoneVerified);
                phoneVerifiedLayout.setVisibility(View.GONE);
            }

            if (user.hasFacebookMapping() == Boolean.TRUE) {
                View facebookVerifiedLayout = this.findViewById(R.id.layoutFacebookVerified);
                facebookVerifiedLayout.setVisibility(View.VISIBLE);
            } else {
                View facebookVerifiedLayout = this.findViewById(R.id.layoutFacebookVerified);
                facebookVerifiedLayout.setVisibility(View.GONE);
            }

            if (user.hasTwitterMapping() == Boolean.TRUE) {
                View twitterVerifiedLayout = this.findViewById(R.id.layoutTwitterVerified);
                twitterVerifiedLayout.setVisibility(View.VISIBLE);
            } else {
                View twitterVerifiedLayout = this.findViewById(R.id.layoutTwitterVerified);
                twitterVerifiedLayout.setVisibility(View.GONE);
            }

            if (user.hasGoogleMapping() == Boolean.TRUE) {
                View googleVerifiedLayout = this.findViewById(R.id.layoutGoogleVerified);
                googleVerifiedLayout.setVisibility(View.VISIBLE);
            } else {
                View googleVerifiedLayout = this.findViewById(R.id.layoutGoogleVerified);
                googleVerifiedLayout.setVisibility(View.GONE);
            }

            // For other users the photo row depends on the primary-photo flag rather than on the
            // photo verification state used for the own profile.
            if (user.getIsPrimaryPhotoVerified() == Boolean.TRUE) {
                View photoVerifiedLayout = this.findViewById(R.id.layoutPhotoVerified);
                photoVerifiedLayout.setVisibility(View.VISIBLE);

                View questionMark = this.findViewById(R.id.imageViewWhatIsPhotoVerificationInBlue);
                questionMark.setOnClickListener(view -> showPhotoVerificationInfo());
            } else {
                View photoVerifiedLayout = this.findViewById(R.id.layoutPhotoVerified);
                photoVerifiedLayout.setVisibility(View.GONE);
            }

            // For profiles the config marks through isOtherUserProfile, the rows switch to the
            // material style. That means a new separator and title, the item text appearance, and
            // material icons with a verified status image in place of the plain icons. Nothing in
            // this method switches them back on a later bind.
            if (sessionManager.getUserConfig().isOtherUserProfile(user.getGuid())) {
                ViewUtils.updateSeparatorAndTitle(this, R.id.view_separator, R.id.view_separatorMaterial, R.id.textViewVerificationTitle);

                ViewUtils.setTextAppearanceCompat((TextView) this.findViewById(R.id.textViewPhotoVerified), R.style.Profile_Material_Item);
                ViewUtils.setTextAppearanceCompat((TextView) this.findViewById(R.id.textViewPhoneVerified), R.style.Profile_Material_Item);
                ViewUtils.setTextAppearanceCompat((TextView) this.findViewById(R.id.textViewFbVerified), R.style.Profile_Material_Item);
                ViewUtils.setTextAppearanceCompat((TextView) this.findViewById(R.id.textViewTwitterVerified), R.style.Profile_Material_Item);
                ViewUtils.setTextAppearanceCompat((TextView) this.findViewById(R.id.textViewGoogleVerified), R.style.Profile_Material_Item);

                ViewUtils.setImage((ImageView) this.findViewById(R.id.imageViewPhotoVerificationMaterial), AppCompatResources.getDrawable(this.getContext(), R.drawable.ic_camera_1));
                ViewUtils.setImage((ImageView) this.findViewById(R.id.imageViewTelephoneMaterial), AppCompatResources.getDrawable(this.getContext(), R.drawable.ic_phone_1));
                ViewUtils.setImage((ImageView) this.findViewById(R.id.imageViewFacebookMaterial), AppCompatResources.getDrawable(this.getContext(), R.drawable.ic_facebook_1));
                ViewUtils.setImage((ImageView) this.findViewById(R.id.imageViewTwitterMaterial), AppCompatResources.getDrawable(this.getContext(), R.drawable.ic_twitter_1));
                ViewUtils.setImage((ImageView) this.findViewById(R.id.frameLayoutGoogleImageContainer), AppCompatResources.getDrawable(this.getContext(), R.drawable.icon_google_verified));

                this.showVerifiedIcon(R.id.imageViewPhotoVerificationMaterial, R.id.imageViewPhotoVerification, R.id.imageViewCheckMarkPhotoVerification);
                this.showVerifiedIcon(R.id.imageViewTelephoneMaterial, R.id.imageViewTelephone, R.id.imageViewCheckMarkTelephone);
                this.showVerifiedIcon(R.id.imageViewTelephoneMaterial, R.id.imageViewTelephone, R.id.imageViewCheckMarkTelephone);
                this.showVerifiedIcon(R.id.imageViewFacebookMaterial, R.id.imageViewFacebook, R.id.imageViewCheckMarkFacebook);
                this.showVerifiedIcon(R.id.imageViewTwitterMaterial, R.id.imageViewTwitter, R.id.imageViewCheckMarkTwitter);
                this.showVerifiedIcon(R.id.imageViewGoogle, R.id.imageViewGoogle, R.id.imageViewCheckMarkGoogle);

                // The military row is styled only when its badge is shown, matching the check
                // above.
                if (this.isMilitaryVerified(user, sessionManager)) {
                    ViewUtils.setImage((ImageView) this.findViewById(R.id.imageViewMilitaryMaterial), AppCompatResources.getDrawable(this.getContext(), R.drawable.gr_military_square_small));
                    ViewUtils.setTextAppearanceCompat((TextView) this.findViewById(R.id.textViewMilitaryVerified), R.style.Profile_Material_Item);
                    this.showVerifiedIcon(R.id.imageViewMilitaryMaterial, R.id.imageViewMilitary, R.id.imageViewCheckMarkMilitary);
                }
            }

            // The section is made visible only after every row has been set.
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a tap on the not-verified photo row to the host, or does nothing without a
     * listener.
     */
    private void notifyAddPhotoVerification() {
        if (this.photoVerificationListener == null) {
            return;
        }
        this.photoVerificationListener.onAddPhotoVerificationClicked();
    }

    /**
     * Without a listener the button stays enabled and nothing happens. Otherwise the spinner is
     * shown and the whole view tree is disabled before the host is called, which blocks repeat
     * taps until finishFacebookMapping re-enables it.
     */
    private void startFacebookMapping() {
        if (this.facebookMappingListener == null) {
            return;
        }
        ProgressButton verifyFacebook = (ProgressButton) this.findViewById(R.id.progressButtonVerifyFacebook);
        verifyFacebook.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(AccountVerificationView.this, false);
        this.facebookMappingListener.onAddFacebookMappingClicked();
    }

    /**
     * Both the photo listener and the question-mark listener must be set. Both question-mark views
     * are selected, because either one may be the visible one, and they stay selected until
     * clearPhotoVerificationInfoSelection.
     */
    private void showPhotoVerificationInfo() {
        if (this.photoVerificationListener == null || this.questionMarkListener == null) {
            return;
        }
        findViewById(R.id.imageViewWhatIsPhotoVerificationInBlue).setSelected(true);
        findViewById(R.id.imageViewWhatIsPhotoVerification).setSelected(true);
        this.questionMarkListener.onQuestionMarkClicked();
    }

    /**
     * Called by the host to undo the selection set by showPhotoVerificationInfo.
     */
    public void clearPhotoVerificationInfoSelection(){
        findViewById(R.id.imageViewWhatIsPhotoVerification).setSelected(false);
        findViewById(R.id.imageViewWhatIsPhotoVerificationInBlue).setSelected(false);
    }

    /**
     * Swaps the two photo rows without a rebind, leaving their text and icons alone. For example,
     * true hides the not-verified row and shows the verified one.
     */
    public void setPhotoVerified(boolean value) {
        RelativeLayout photoVerifiedLayout = (RelativeLayout) this.findViewById(R.id.layoutPhotoNotVerified);
        photoVerifiedLayout.setVisibility(value ? View.GONE : View.VISIBLE);
        photoVerifiedLayout = (RelativeLayout) this.findViewById(R.id.layoutPhotoVerified);
        photoVerifiedLayout.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Success replaces the button with the Facebook verified row. Failure only stops the spinner
     * so the button can be tapped again. Either way the view tree is re-enabled, undoing
     * startFacebookMapping.
     */
    public void finishFacebookMapping(boolean value) {
        ProgressButton verifyFacebook = (ProgressButton) this.findViewById(R.id.progressButtonVerifyFacebook);
        if (value) {
            verifyFacebook.setVisibility(View.GONE);
            RelativeLayout FacebookVerifiedLayout = (RelativeLayout) this.findViewById(R.id.layoutFacebookVerified);
            FacebookVerifiedLayout.setVisibility(View.VISIBLE);
        } else {
            verifyFacebook.setShowProgressIndicator(false);
        }

        ViewUtils.setViewEnabledRecursive(AccountVerificationView.this, true);
    }

    /**
     * Shows the material icon container, hides the plain icon and sets the status image to the
     * verified drawable.
     */
    private void showVerifiedIcon(int imageContainerId, int imagePlainId, int statusId) {
        findViewById(imageContainerId).setVisibility(View.VISIBLE);
        findViewById(imagePlainId).setVisibility(View.GONE);

        ImageView imageView = (ImageView) findViewById(statusId);
        ViewUtils.setImage(imageView, AppCompatResources.getDrawable(this.getContext(), R.drawable.ic_verified));
    }
}
