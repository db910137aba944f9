/*
 * Drives the Facebook photo import flow. On construction it registers on the default EventBus and
 * starts one of three FacebookManager steps, chosen by the current user's Facebook mapping and by
 * the photo permission. It then handles the result events on the main thread. Add and import
 * results go through handleImportResult, which either refetches photos or reports an error. The
 * photo fetch event becomes a list of album names for the listener and ends the loading state.
 * Registration lasts until destroy, so destroy must be called to stop event delivery.
 */
package com.cyderix.cyderix.ui.facebookphoto;

import android.app.Activity;

import androidx.databinding.ObservableBoolean;

import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.events.ErrorEvent;
import com.cyderix.cyderix.events.FacebookPhotosEvent;
import com.cyderix.cyderix.events.FailureEvent;
import com.cyderix.cyderix.events.ResponseMarker;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FacebookImportViewModel extends BaseViewModel {
    private final Activity activity;
    private final SessionManager session;
    private final FacebookManager facebookManager;
    private FacebookImportListener listener;
    /**
     * Starts true and is cleared only when a photo fetch event arrives.
     */
    private final ObservableBoolean loading;

    public interface FacebookImportListener {
        void showAlbums(List<String> albumList);

        void showImportError(String message);

        void onLoginRequired();
    }

    public FacebookImportViewModel(Activity activity, SessionManager session, FacebookManager facebookManager) {
        super();
        this.activity = activity;
        this.session = session;
        this.facebookManager = facebookManager;
        this.loading = new ObservableBoolean(true);
        EventBus.getDefault().register(this);
        // Set before the branch below, so whichever request that branch starts sees the flag.
        this.facebookManager.setRequestPhotosPermission(true);
        User user = this.session.getCurrentUser();
        // With no current user this is null, and Boolean.FALSE.equals(null) is false, so a missing
        // user skips addMapping and falls through to the permission check.
        Boolean hasMapping = user != null ? user.hasFacebookMapping() : null;
        if(Boolean.FALSE.equals(hasMapping)) {
            this.facebookManager.addMapping(this.activity);
        } else if(!FacebookManager.hasPhotoPermission()) {
            this.facebookManager.importPhoto(this.activity);
        } else {
            this.facebookManager.fetchPhotos();
        }

    }

    public final ObservableBoolean getLoading() {
        return this.loading;
    }

    public final void setListener(FacebookImportViewModel.FacebookImportListener listener) {
        this.listener = listener;
    }

    /**
     * Success with photo permission refreshes the token and then fetches photos; success without
     * permission asks the listener for login. A failure with CollisionFacebook logs out of
     * Facebook before the error message is shown, and every failure reaches showImportError when a
     * listener is set.
     */
    private final void handleImportResult(boolean isSuccess, ErrorCode error, String errorMessage) {
        if(isSuccess) {
            if(!FacebookManager.hasPhotoPermission()) {
                FacebookImportListener listener = this.listener;
                if(listener != null) {
                    listener.onLoginRequired();
                }
            } else {
                this.facebookManager.updateFacebookToken();
                this.facebookManager.fetchPhotos();
            }
        } else {
            if(error == ErrorCode.CollisionFacebook) {
                this.facebookManager.logOut();
            }

            FacebookImportListener listener = this.listener;
            if(listener != null) {
                listener.showImportError(errorMessage);
            }
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onFacebookAddEvent(ErrorEvent event) {
        this.handleImportResult(event.isSuccess(), event.getError(), event.getMessage());
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onFacebookPhotoImportEvent(FailureEvent event) {
        this.handleImportResult(event.isSuccess(), event.getError(), event.getMessage());
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onFacebookPhotoFetchEvent(FacebookPhotosEvent event) {
        FacebookImportViewModel.FacebookImportListener listener = this.listener;
        if(listener != null) {
            List<String> albums = null;
            Map<String, List<FacebookPhotoListItem>> photos = event.getPhotos();
            if(photos != null) {
                // Only albums that contain at least one photo are offered
                Map<String, List<FacebookPhotoListItem>> nonEmptyAlbums = new LinkedHashMap<>();
                for(Map.Entry<String, List<FacebookPhotoListItem>> entry : photos.entrySet()) {
                    if(!entry.getValue().isEmpty()) {
                        nonEmptyAlbums.put(entry.getKey(), entry.getValue());
                    }
                }

                // Example: for photos {"A" -> [p1], "B" -> []} the result is ["A"], in the
                // iteration order of the event's map, which the LinkedHashMap preserves.
                albums = new ArrayList<>(nonEmptyAlbums.keySet());
            }

            // A null photo map reaches the listener as a null album list rather than an empty one.
            listener.showAlbums(albums);
        }

        // Runs even when no listener is set, so the loading state still ends.
        this.loading.set(false);
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onFacebookLoginCancelEvent(ResponseMarker event) {
        FacebookImportViewModel.FacebookImportListener listener = this.listener;
        if(listener != null) {
            listener.onLoginRequired();
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        // After unregistering, none of the @Subscribe methods above is called for this instance.
        EventBus.getDefault().unregister(this);
    }
}
