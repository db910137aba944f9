/*
 * Shows a banner strip above the profile: a "profile under review" notice while photo verification
 * is pending, a connection-error notice when a profile sync fails, or nothing. State comes from
 * two directions: setUser supplies the user and its verification state, and EventBus events
 * delivered on the main thread report the outcome of uploads, gallery fetches, reorders and
 * removals. Each change funnels into refreshBanner (review notice) or showConnectionError (error
 * notice). The view must be attached to a window before it receives events, because it only
 * subscribes while attached.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyderix.zaframework.text.TextSpanHelper;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.PhotoVerificationState;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser;
import com.cyderix.cyderix.events.FlagCountPair;
import com.cyderix.cyderix.events.FlagHolder;
import com.cyderix.cyderix.events.FlagIndexPair;
import com.cyderix.cyderix.events.ProfileGalleryFetchedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public final class ProfileStatusBannerView extends TextView {

    private final Resources resources;
    private User user;
    /**
     * Starts true so that, until a gallery fetch reports unmoderated photos, only the user's
     * verification state can turn the banner green.
     */
    private boolean allPhotosModerated = true;
    /**
     * While true, setUser is ignored so the error text is not overwritten; only a later success
     * event routed through showConnectionError clears it.
     */
    private boolean showingError;

    public ProfileStatusBannerView(final Context context) {
        this(context, null);
    }

    public ProfileStatusBannerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileStatusBannerView(@NotNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resources = getResources();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow so the bus never
        // holds a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setUser(@NotNull final User user) {
        // An error notice takes priority over the review notice, so the new user is dropped rather
        // than stored while an error is shown.
        if (showingError) {
            return;
        }

        this.user = user;
        refreshBanner();
    }

    /**
     * Rebuilds the review text with its first string in bold, then picks green, light blue or
     * hidden from the current user and allPhotosModerated.
     */
    private void refreshBanner() {
        SpannableString string = new SpannableString(getContext().getString(R.string.profile_under_review) +
                getContext().getString(R.string.profile_under_review_24_hours));
        TextSpanHelper.applyBoldSpan(string, getContext().getString(R.string.profile_under_review));
        setText(string);

        // Green while verification is pending or photos are still awaiting moderation;
        // blue once all photos are moderated but the user has local changes not yet synced.
        if (user != null && user.getPhotoVerificationState() == PhotoVerificationState.PENDING
                || !allPhotosModerated) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cyderix_green_primary));
        } else {
            // Reached only when verification is not pending and all photos are moderated; a
            // MutableUser with unsynced edits still gets the blue banner, any other user hides it.
            if (user instanceof MutableUser && ((MutableUser)user).hasMutatedValues()) {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cyderix_blue_light));
            } else {
                setVisibility(GONE);
                // Returns early so the VISIBLE call below does not undo the GONE.
                return;
            }
        }

        setVisibility(VISIBLE);
    }

    private void showConnectionError(@NotNull String errorMessage, final boolean hasError) {
        // A failure always shows the error; a success only acts if an error is currently shown, in
        // which case it clears the flag and hides the banner. For example, a failed upload
        // followed by a successful reorder shows the red notice and then hides it, while a success
        // with no prior error changes nothing.
        if (hasError || showingError) {
            showingError = hasError;

            if (showingError) {
                setBackgroundColor(resources.getColor(R.color.cyderix_red_primary));
                SpannableString errorString = new SpannableString(getContext().getString(R.string.couldnt_connect_cyderix) + errorMessage);
                TextSpanHelper.applyBoldSpan(errorString, getContext().getString(R.string.couldnt_connect_cyderix));
                setText(errorString);
            }

            setVisibility(showingError ? VISIBLE : GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfilePhotoUploadedEvent(@NotNull FlagIndexPair profilePhotoUploadedEvent) {
        String errorMessage = getContext().getString(R.string.couldnt_connect_cyderix_photo_not_uploaded);
        // A false flag on the event means the upload failed, so it is negated to become hasError.
        showConnectionError(errorMessage, !profilePhotoUploadedEvent.isFlag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileGalleryFetchedEvent(@NotNull ProfileGalleryFetchedEvent profileGalleryFetchedEvent) {
        String errorMessage = getContext().getString(R.string.couldnt_connect_cyderix_gallery_not_fetched);
        // Runs before the moderation check so that a successful fetch first clears any shown
        // error, letting refreshBanner below repaint the review notice.
        showConnectionError(errorMessage, !profileGalleryFetchedEvent.isSuccessful());

        if (profileGalleryFetchedEvent.isSuccessful()) {
            List<PhotoSet> photos = profileGalleryFetchedEvent.getPhotoSets();
            // A missing photo list counts as fully moderated
            boolean allModerated = true;
            if (photos != null) {
                // Stops at the first unmoderated photo; for example, three photos with the second
                // unmoderated leaves allModerated false and the banner green.
                for (PhotoSet photoSet : photos) {
                    if (!photoSet.isModerated()) {
                        allModerated = false;
                        break;
                    }
                }
            }
            allPhotosModerated = allModerated;
            refreshBanner();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileReorderSynced(@NotNull FlagHolder profileReorderSyncedEvent) {
        String errorMessage = getContext().getString(R.string.couldnt_connect_cyderix_photos_not_reordered);
        showConnectionError(errorMessage, !profileReorderSyncedEvent.isFlag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfilePhotoRemoved(@NotNull FlagCountPair profilePhotoRemovedEvent) {
        String errorMessage = getContext().getString(R.string.couldnt_connect_cyderix_remove_failed);
        // Same failure mapping as the other handlers: a false flag means the removal did not reach
        // the server.
        showConnectionError(errorMessage, !profilePhotoRemovedEvent.isFlag());
    }
}
