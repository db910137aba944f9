/*
 * Shows a popover with one user's details, for a user GUID passed in the fragment arguments, and
 * looks that user up in the session's user store. On the first resume where the user is found, it
 * fills in the image, name and age/city labels and wires the close, profile, message and
 * delete-connection controls, then fades the background in and slides the content up. Every way
 * out (back press, background tap, close icon) plays the reverse animations, and dismiss() runs
 * only when the slide-out ends. Deleting goes through a confirmation dialog and then asks the
 * connection manager to remove the connection before dismissing.
 */
package com.cyderix.cyderix.ui.fragments.connections;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.cyderix.zaframework.util.CollectionUtils;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.tracking.Module;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import android.widget.TextView;

public class ConnectionDetailFragment extends ZFragment {

    /**
     * Duration in milliseconds for both the background fade and the content slide, so the two
     * animations finish together.
     */
    private final static int ANIMATION_DURATION = 150;

    /**
     * Bundle key for the user GUID. It is built from the canonical class name so it cannot clash
     * with other keys in the same arguments Bundle; ConnectionFragment.showConnectionDetail writes
     * it.
     */
    public static final String ARGUMENT_USER_GUID = ConnectionDetailFragment.class.getCanonicalName()
            + ".ARGUMENT_USER_GUID";

    /**
     * Makes setup and the entry animation run once. It stays false when the user lookup returns
     * null, so a later onResume tries again.
     */
    private boolean isInitialized = false;

    @Override
    protected void removeAsListener() {
        // Unused
    }

    @Override
    protected String getScreenName() {
        // Unused
        return null;
    }

    @Override
    public Page getPage() {
        return Page.CHAT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.connection_detail_fragment);
    }

    /**
     * Setup runs here rather than in onCreateView because it reaches views through getView(),
     * which returns the layout only after onCreateView has returned.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.initAndAnimateView();
    }

    @Override
    public boolean handleBackPressed() {
        this.animate(false);
        return true;
    }

    private String getUserGuid() {
        return this.getArguments() != null ? this.getArguments().getString(ConnectionDetailFragment.ARGUMENT_USER_GUID)
                : null;
    }

    /**
     * Returns null in three cases: no GUID or a GUID not in the user store dismisses the fragment,
     * while a missing session returns null without dismissing. Callers treat null as "do nothing".
     */
    private User getUser() {
        String userGuid = this.getUserGuid();
        if (userGuid == null) {
            this.dismiss();
            return null;
        }

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session == null) {
            return null;
        }

        User user = session.getUserManager().getUserStore().get(userGuid);
        if (user == null) {
            this.dismiss();
            return null;
        }
        return user;
    }

    private void initAndAnimateView() {
        if (!this.isInitialized) {
            User user = this.getUser();
            if (user != null) {

                // Set up all the listeners
                this.getView().findViewById(R.id.viewTranslucentBackground).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        animate(false);
                    }
                });

                this.getView().findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        animate(false);
                    }
                });

                // Set up the user image and name/age/location labels
                UserImageView userImageView = ((UserImageView) this.getView().findViewById(R.id.userImageView));
                userImageView.setElliptical(true);
                userImageView.setUserGuid(user.getGuid());

                TextView userNameLabel = ((TextView) this.getView().findViewById(R.id.textViewUserName));
                userNameLabel.setText(user.getDisplayName());

                TextView ageLocationLabel = ((TextView) this.getView().findViewById(R.id.textViewAgeLocation));
                // Age and city are joined into one label with ", " between them.
                ageLocationLabel.setText(CollectionUtils.implode(", ", user.getAge(), user.getCity()));

                // Online state is captured once at setup, so the click handlers below use this
                // value even if the user's status changes later.
                final boolean isOnline = user.getOnlineStatus() == OnlineStatus.AVAILABLE;

                // View Profile button
                this.getView().findViewById(R.id.buttonViewProfile).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Module module = (isOnline) ? Module.ONLINE_CHAT : Module.OFFLINE_CHAT;
                        // Reads the GUID from the arguments again rather than from the captured
                        // user, and passes this fragment's page (CHAT) as the page the profile is
                        // opened from.
                        MainActivityBase.launchUserProfileDefault(getUserGuid(), getPage());
                    }
                });

                // Message button
                this.getView().findViewById(R.id.buttonMessage).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Module module = (isOnline) ? Module.ONLINE_CHAT : Module.OFFLINE_CHAT;
                        MainActivityBase.launchChatDefault(getUserGuid(), getPage());
                    }
                });

                // Delete connection button
                if (user.getUserRelationship().getConnectionStatus() != ConnectionStatus.CONNECTED) {
                    this.getView().findViewById(R.id.textViewDeleteConnection).setVisibility(View.GONE);
                } else {
                    this.getView().findViewById(R.id.textViewDeleteConnection)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmDeleteConnection();
                                }
                            });
                }

                this.animate(true);
                this.isInitialized = true;
            }
        }
    }

    /**
     * Fades the translucent background (0 to 1 in, 1 to 0 out) and slides the content block in
     * from or out to the bottom. Only the outgoing slide gets a listener, so the popover stays on
     * screen until the content has left. When isActive() is false nothing runs at all, and that
     * includes the dismiss.
     */
    private void animate(boolean animateIn) {
        if (isActive()) {
            AlphaAnimation alphaAnimation;
            if (animateIn) {
                alphaAnimation = new AlphaAnimation(0, 1);
            } else {
                alphaAnimation = new AlphaAnimation(1, 0);
            }
            alphaAnimation.setDuration(ConnectionDetailFragment.ANIMATION_DURATION);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            this.getView().findViewById(R.id.viewTranslucentBackground).startAnimation(alphaAnimation);
            int animationResourceId = animateIn ? R.anim.abc_slide_in_bottom : R.anim.abc_slide_out_bottom;
            // The slide resource supplies the movement; its interpolator and duration are replaced
            // on the next two lines so it matches the fade.
            Animation slideAnimation = AnimationUtils.loadAnimation(this.getSupportActivity(), animationResourceId);
            slideAnimation.setInterpolator(new DecelerateInterpolator());
            slideAnimation.setDuration(ConnectionDetailFragment.ANIMATION_DURATION);
            if (!animateIn) {
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }
                });
            }
            this.getView().findViewById(R.id.layoutContent).startAnimation(slideAnimation);
        }
    }

    /**
     * Shows a confirmation that names the user, and deletes only when the positive button is
     * pressed.
     */
    private void confirmDeleteConnection() {
        User user = this.getUser();
        if (user != null) {
            ZDialogFragment.Builder deleteConfirmationBuilder = new ZDialogFragment.Builder(
                    ZDialogFragment.DialogType.CONFIRMATION);

            // Any gender other than MALE, including null, selects the female wording.
            int messageResId = R.string.delete_connection_confirmation_male;
            if (user.getGender() != Gender.MALE) {
                messageResId = R.string.delete_connection_confirmation_female;
            }
            // The user's display name is placed into the chosen format string; Locale.US keeps the
            // formatting the same whatever the device locale is.
            String message = String.format(Locale.US, this.getString(messageResId), user.getDisplayName());
            deleteConfirmationBuilder.setMessage(message);
            deleteConfirmationBuilder.setOnClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        deleteConnection();
                    }
                }
            });
            this.showPopoverDialogFragment(deleteConfirmationBuilder.create());
        }
    }

    /**
     * A missing GUID only dismisses. With no session, nothing happens and the popover stays open;
     * otherwise the connection is removed and the popover is dismissed.
     */
    private void deleteConnection() {
        String userGuid = null;
        if (this.getArguments() != null) {
            userGuid = this.getArguments().getString(ConnectionDetailFragment.ARGUMENT_USER_GUID);
        }

        if (userGuid == null) {
            this.dismiss();
        } else {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                session.getConnectionManager().removeConnection(userGuid);
                this.dismiss();
            }
        }

    }

}
