/*
 * Shows a user's photo through the inherited photo-set loading, picks placeholder bitmaps by
 * gender and view size, and paints an online-status dot in the lower-left corner. loadUserImage
 * looks up the user and the photo set in the current session and hands the set to the superclass
 * unless it already shows it. Placeholder bitmaps are built once per drawable resource into a
 * static cache shared by all instances. The status indicator is a View that is never added as a
 * child: onLayout positions it and onDraw paints it into this view's canvas.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.enums.user.OnlineStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class UserImageView extends PhotoSetImageView {
    /**
     * Keyed by drawable resource id and static, so every instance reuses a bitmap once it is
     * built; entries are never removed.
     */
    private static final SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    /**
     * Lower bound on the indicator's side in pixels, converted once when the class loads.
     */
    private static final int indicatorMinSize = ViewUtils.dpToPx(12);
    protected Gender gender;
    private View onlineStatusView;

    public UserImageView(final Context context) {
        super(context);
    }

    public UserImageView(final Context context, final AttributeSet set) {
        super(context, set);
    }

    /**
     * Load the specified user id (which must exist in cache)
     * and sets the corresponding image and gender.
     */
    public void setUserGuid(final String userGuid) {
        loadUserImage(userGuid, null);
    }

    /**
     * Loads and sets the corresponding image and gender.
     */
    public void loadUserImage(final String userGuid, final String photoGuid) {
        // Without a session or a cached user, the method returns without touching the image or
        // calling the listener.
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        final User user = sessionManager.getUserProfileManager().getUsers().get(userGuid);

        if (user == null) {
            return;
        }

        // Stored before the placeholder is chosen, because getDefaultResId picks the male or
        // female drawable from it.
        gender = user.getGender();

        // A null photoGuid means the user's primary photo.
        final String imageGuid = photoGuid == null ? user.getPrimaryPhotoId() : photoGuid;
        final PhotoSet nextPhotoSet = sessionManager.getPhotoSets().get(imageGuid);

        // Skips reloading only when the same set already has a remote bitmap; the listener is
        // still told about the load.
        if (nextPhotoSet != null && nextPhotoSet.equals(photoSet) && hasRemoteBitmap) {
            // photoset hasn't changed, don't reload
            if (onImageLoadedListener != null) {
                onImageLoadedListener.onImageLoaded(this, hasRemoteBitmap);
            }
            return;
        }

        // A user without photos starts no request of his own: the earlier user's photo, come late, is dropped too.
        clearImage();
        showDefaultBitmap();
        setImageLoadingState(ZRemoteImageView.LoadingState.LOADING);
        setPhotoSet(nextPhotoSet);
    }

    /**
     * Sets this view's gender value.
     */
    public void setGender(final Gender gender) {
        this.gender = gender;
    }

    /**
     * Displays an online status indicator.
     *
     * @param  availability the new status value (if null or OFFLINE, hide display)
     */
    public void setOnlineStatus(final OnlineStatus availability) {
        // AVAILABLE and RECENT get their own drawables; any other value that is not offline keeps
        // the earlier background and is shown.
        if (availability == null || availability == OnlineStatus.OFFLINE) {
            getOnlineStatusIndicator().setVisibility(INVISIBLE);
        } else {

            switch (availability) {
                case AVAILABLE:
                    getOnlineStatusIndicator().setBackgroundResource(R.drawable.ic_online);
                    break;
                case RECENT:
                    getOnlineStatusIndicator().setBackgroundResource(R.drawable.ic_online_recently);
                    break;
                default:
                    break;
            }

            getOnlineStatusIndicator().setVisibility(VISIBLE);
        }
    }

    /**
     * Created lazily and hidden at first; it is never attached, so its visibility is only read by
     * onDraw.
     */
    private View getOnlineStatusIndicator() {
        if (onlineStatusView == null) {
            onlineStatusView = new View(getContext());
            onlineStatusView.setVisibility(INVISIBLE);
        }
        return onlineStatusView;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int height = bottom - top;
        final int width = right - left;
        // The side is 20% of the width, but at least indicatorMinSize. Example: width 200 gives 40
        // px; width 40 gives 8, raised to indicatorMinSize.
        final int indicatorSize = (int) Math.max(0.2f * width, indicatorMinSize);

        // Elliptical views indent further and place the indicator on the bottom edge; others get
        // 5% insets on both sides.
        final int leftOffset = (int) (width * (isElliptical() ? 0.1f : 0.05f));
        final int bottomOffset = (int) (height * (isElliptical() ? 0.0f : 0.05f));

        getOnlineStatusIndicator().layout(leftOffset,
            height - indicatorSize - bottomOffset,
            leftOffset + indicatorSize,
            height - bottomOffset
        );
    }

    @Override
    public Bitmap getDefaultLoadingBitmap() {
        final int resId = getDefaultLoadingResId();
        if (bitmapCache.get(resId) == null) {
            final Bitmap bitmap = ImageUtils.drawableToBitmap(getContext(), resId);
            bitmapCache.put(resId, bitmap);
        }
        return bitmapCache.get(resId);
    }

    public int getDefaultLoadingResId() {
        int resId;
        // The larger measured side picks the asset, and an unmeasured view (0) falls back to the
        // 173 asset. Example: 120 is over 95, so it gets default_loading_173.
        final int size = Math.max(getMeasuredWidth(), getMeasuredHeight());

        if (size > 173) {
            resId = R.drawable.default_loading_292;
        } else if (size > 95) {
            resId = R.drawable.default_loading_173;
        } else if (size > 47) {
            resId = R.drawable.default_loading_95;
        } else if (size > 32) {
            resId = R.drawable.default_loading_47;
        } else if (size > 0) {
            resId = R.drawable.default_loading_32;
        } else {
            resId = R.drawable.default_loading_173;
        }

        return resId;
    }

    @Override
    public Bitmap getDefaultBitmap() {
        final int resId = getDefaultResId();
        if (bitmapCache.get(resId) == null) {
            final Bitmap bitmap = ImageUtils.drawableToBitmap(getContext(), resId);
            bitmapCache.put(resId, bitmap);
        }
        return bitmapCache.get(resId);
    }

    public int getDefaultResId() {
        int resId;
        final int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        // Any gender other than MALE, null included, gets the female drawable.
        final boolean isMale = gender == Gender.MALE;

        // Example: 200×150 gives 200, which is over 128, so it gets the 320 asset; an unmeasured
        // view also gets 320.
        if (size > 320) {
            resId = isMale ? R.drawable.default_male_image_480 : R.drawable.default_female_image_480;
        } else if (size > 128) {
            resId = isMale ? R.drawable.default_male_image_320 : R.drawable.default_female_image_320;
        } else if (size > 64) {
            resId = isMale ? R.drawable.default_male_image_128 : R.drawable.default_female_image_128;
        } else if (size > 0) {
            resId = isMale ? R.drawable.default_male_image_64 : R.drawable.default_female_image_64;
        } else {
            resId = isMale ? R.drawable.default_male_image_320 : R.drawable.default_female_image_320;
        }

        return resId;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (getOnlineStatusIndicator().getVisibility() != VISIBLE) {
            return;
        }

        canvas.save();
        // View.draw paints at its own origin, so the canvas is moved to the indicator's layout
        // position and restored afterwards.
        canvas.translate(getOnlineStatusIndicator().getLeft(), getOnlineStatusIndicator().getTop());

        getOnlineStatusIndicator().draw(canvas);
        canvas.restore();
    }
}
