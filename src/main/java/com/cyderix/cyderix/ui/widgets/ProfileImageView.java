/*
 * Shows a user's profile photo, or a gender-based default icon. loadPhoto fetches the user from
 * the session's user cache and, on the main thread, records the gender and picks either the passed
 * photo set or the user's own. showPhoto then shows the default bitmap, reports an image that is
 * already loaded to the listener, or builds a URL for the view's size and hands it to the
 * inherited loader. If the view has no size yet, the photo set is stored and onSizeChanged
 * requests it later.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.gson.User;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.ui.util.ImageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ProfileImageView extends ZRemoteImageView {

    /**
     * Shared by every instance and keyed by drawable resource id; entries are never removed here.
     */
    private static final SparseArray<Bitmap> defaultBitmaps = new SparseArray<Bitmap>();

    private Gender gender;
    private PhotoSet photoSet;

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap getDefaultBitmap() {
        int iconID;

        // Any gender other than MALE, including null before a user has loaded, gets the female
        // icon.
        if (this.gender == Gender.MALE) {
            iconID = R.drawable.ic_profile_male;
        } else {
            iconID = R.drawable.ic_profile_female;
        }

        // Static cache of default bitmaps so each resource is decoded only once
        if (defaultBitmaps.get(iconID) == null) {
            // Decoded with the application's resources so the cached bitmap does not depend on
            // this view's context.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getApplicationContext().getResources(), iconID);
            defaultBitmaps.put(iconID, bitmap);
        }

        return defaultBitmaps.get(iconID);
    }

    public void setGuid(String userGuid) {
        this.loadPhoto(userGuid, null);
    }

    public void loadPhoto(String userGuid, PhotoSet setPhotoSet) {
        // With the flag cleared, showPhoto takes the loading branch even for an unchanged photo
        // set, and onSizeChanged retries.
        this.hasRemoteBitmap = false;

        SessionManager session = CyderixApplication.getInstance().getUserSession();

        // Without a session nothing is requested, and the current image stays.
        if (session == null) {
            return;
        }

        session.getUserCache().getUser(userGuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableObserver() {
                    @Override
                    public void onNext(Object object) {
                        showUser((User) object);
                    }

                    public void showUser(User user) {
                        ProfileImageView.this.gender = user.getGender();
                        // A passed photo set takes the place of the user's own, while the gender
                        // still comes from the user.
                        if (setPhotoSet == null) {
                            ProfileImageView.this.showPhoto(user.getBasicInfo().getPhotos().getPhotoSet());
                        } else {
                            ProfileImageView.this.showPhoto(setPhotoSet);
                        }
                        // Disposing after the first user stops later cache emissions from
                        // replacing the image.
                        dispose();
                    }
                });
    }

    private void showPhoto(PhotoSet newPhotoSet) {

        if (CyderixApplication.getInstance() == null) {
            return;
        }

        // The same photo set with its bitmap already loaded is not fetched again; only the
        // listener is told.
        if (CyderixApplication.getInstance().getUserSession() == null || newPhotoSet == null) {
            this.showDefaultBitmap();
        } else if (newPhotoSet.equals(this.photoSet) && this.hasRemoteBitmap) {
            // The listener may not be set
            if (this.onImageLoadedListener != null) {
                this.onImageLoadedListener.onImageLoaded(this, this.hasRemoteBitmap);
            }
        } else {
            this.setImageLoadingState(LoadingState.LOADING);
            this.setPhotoUrl(newPhotoSet);
        }
    }

    private void setPhotoUrl(PhotoSet newPhotoSet) {
        this.photoSet = newPhotoSet;

        int imageWidth = this.getMeasuredWidth();
        int imageHeight = this.getMeasuredHeight();

        // Before layout the size is 0, so only the photo set is stored and the URL waits for
        // onSizeChanged.
        if (imageWidth > 0 && imageHeight > 0) {
            String photoUrl = newPhotoSet.getPhotoUrl(imageWidth, imageHeight, false);
            this.setImageUrl(photoUrl);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Once a real size is known, retries the stored photo set; a null set shows the default
        // bitmap.
        if (!this.hasRemoteBitmap) {
            this.showPhoto(this.photoSet);
        }
    }
}
