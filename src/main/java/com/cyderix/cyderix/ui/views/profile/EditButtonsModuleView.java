/*
 * A profile module with two photo actions. Edit photos appears when the user has at least one
 * photo. Add photos appears while the photo count is below the configured limit and no Facebook
 * photo import is pending. Each action opens an overlay and logs an analytics event.
 */
package com.cyderix.cyderix.ui.views.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class EditButtonsModuleView extends LinearLayout{

    public EditButtonsModuleView(Context context) {
        super(context);
    }


    public EditButtonsModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * With no session the module keeps whatever visibility it had before.
     */
    public void bind(User user) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return;
        }

        View editPhotoLayout = findViewById(R.id.layoutEditPhotos);
        // For example, a user with 0 photos gets no edit row.
        if(user.getPhotoCount().intValue() > 0) {
            editPhotoLayout.setVisibility(View.VISIBLE);
            editPhotoLayout.setOnClickListener(view -> openEditGallery(view));
        } else {
            editPhotoLayout.setVisibility(View.GONE);
        }

        View addPhotoLayout = findViewById(R.id.layoutAddPhotos);
        // For example, with a limit of 6 a user with 6 photos gets no add row. A pending Facebook
        // import hides it even when there is room for more photos.
        if(user.getPhotoCount().intValue() < CyderixApplication.getInstance().getConfig().getPhotoLimit().intValue() && sessionManager.getPing().getHasPendingFBPhotoImport() != Boolean.TRUE) {
            addPhotoLayout.setVisibility(View.VISIBLE);
            addPhotoLayout.setOnClickListener(view -> openPhotoUpload(view));
        } else {
            addPhotoLayout.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * Opens the gallery editor, then records the edit-photos event.
     */
    private static void openEditGallery(View view) {
        MainActivityBase.launchOverlayClass(EditGalleryFragment.class);
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileEditPhotos);
    }

    /**
     * Opens the upload screen with the same funnel arguments used by the profile editors, then
     * records the add-photos event.
     */
    private static void openPhotoUpload(View view) {
        MainActivityBase.launchOverlayWithArgs(PhotoUploadFragment.class, FunnelBaseFragment.newArguments(false, false, true));
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileAddPhotos);
    }
}
