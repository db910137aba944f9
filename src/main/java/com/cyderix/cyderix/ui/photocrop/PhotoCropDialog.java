/*
 * Drives a photo crop screen. It holds the decoded bitmap and the crop state bound to the view,
 * and runs a restriction check and then a recommendation check on a newly picked photo. A photo's
 * saved PhotoSet is loaded from the session cache. When the image later arrives through
 * cropCallback, the set's current transform is turned into rotation, scale and center values for
 * the view. confirmCrop converts the view's crop into percentage parameters and passes them to the
 * listener for upload. The mode field records which dialog is up, so the same object can serve as
 * the click, cancel and dismiss listener for each dialog it asks the listener to show.
 */
package com.cyderix.cyderix.ui.photocrop;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.exifinterface.media.ExifInterface;

import com.avito.android.krop.KropView;
import com.avito.android.krop.Transformation;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.PhotoDialogs;
import com.cyderix.cyderix.data.objects.gson.Condition;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.data.objects.gson.PhotoTransform;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.ui.fragments.editgallery.PhotoEditFragment;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.Optional;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoCropDialog extends BaseViewModel implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private final Listener listener;
    private final PhotoDialogs restrictionManager;
    private final SessionManager session;
    private Bitmap bitmap;
    private ObservableBoolean busy;
    /**
     * Baseline that hasTransformationChanged compares the confirmed crop against; it changes only
     * through setTransformation.
     */
    private Transformation transformation;
    private final ImageUtils.ImageCallback cropCallback;
    private ObservableFloat centerX;
    private ObservableFloat centerY;
    private ObservableField<PhotoSet> photoSet;
    private ObservableField<String> photoId;
    private ObservableInt progressVisibility;
    private ObservableFloat rotationValue;
    /**
     * Rotation in degrees from the saved transform. buildTransformParams swaps width and height
     * when it is 90 or 270, and sends it back unchanged as the rotation parameter.
     */
    private int rotationDegrees;
    /**
     * Which check or dialog is current. It is set to RESTRICTION or RECOMMENDATION as each check
     * starts, and onClick, onCancel and onDismiss read it to decide what a button or dismissal
     * means; onDismiss resets it to null.
     */
    private PhotoEditFragment.PhotoDialogType mode;
    /**
     * Path that onDismiss loads when a DEBUG dialog closes; it is cleared right after.
     */
    private String pendingPath;
    /**
     * Set from the debug dialog's buttons. When it names a check, that check's dialog is shown
     * even if the check found nothing.
     */
    private PhotoEditFragment.PhotoDialogType pendingMode;
    private ObservableFloat scale;

    public PhotoCropDialog(SessionManager mSession, Listener mEventListener, PhotoDialogs mRestrictionManager) {
        this.session = mSession;
        this.listener = mEventListener;
        this.restrictionManager = mRestrictionManager;
        this.photoSet = new ObservableField<>();
        this.photoId = new ObservableField<>();
        // Progress starts visible and is hidden by cropCallback once the image has loaded.
        this.progressVisibility = new ObservableInt(View.VISIBLE);
        this.rotationValue = new ObservableFloat(0.0f);
        this.busy = new ObservableBoolean();
        this.scale = new ObservableFloat();
        this.centerX = new ObservableFloat();
        this.centerY = new ObservableFloat();
        // Runs when the image is loaded. It keeps the bitmap for confirmCrop and, if the PhotoSet
        // is already loaded and has current transforms, restores them so the view opens at the
        // saved crop. If the set arrives later, no saved crop is applied.
        this.cropCallback = (ImageUtils.ImageCallback)new ImageUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                PhotoCropDialog.this.bitmap = bitmap;
                final PhotoSet value = PhotoCropDialog.this.getPhotoSet().get();
                if (value != null) {
                    if (value.getCurrentTransforms() != null) {
                        PhotoTransform currentTransforms = PhotoCropDialog.this.getPhotoSet().get().getCurrentTransforms();
                        if (currentTransforms == null) {
                            Intrinsics.throwNpe();
                        }
                        PhotoCropDialog.this.applyTransform(currentTransforms);
                    }
                }
                PhotoCropDialog.this.getProgressVisibility().set(View.GONE);
            }

            @Override
            public void onLoadFailed() {
            }
        };
    }

    public final ObservableFloat getCenterX() {
        return this.centerX;
    }

    public final ObservableFloat getCenterY() {
        return this.centerY;
    }

    public final ObservableField<String> getPhotoId() {
        return this.photoId;
    }

    public final ObservableField<PhotoSet> getPhotoSet() {
        return this.photoSet;
    }

    public final ObservableInt getProgressVisibility() {
        return this.progressVisibility;
    }

    public final ObservableFloat getRotationValue() {
        return this.rotationValue;
    }

    public final ObservableFloat getScale() {
        return this.scale;
    }

    public final ImageUtils.ImageCallback getCropCallback() {
        return this.cropCallback;
    }

    public final void loadPhotoSet(String photoId) {
        // Reads the PhotoSet from the user cache; a null result leaves the field unchanged. The
        // subscription is registered with the base view model through addDisposable.
        SingleObserver photoSet = this.session.getUserCache().getPhotoSet(photoId).subscribeWith((SingleObserver)new BaseDisposableSingle<PhotoSet>() {
            @Override
            public void onSuccess(PhotoSet photoSet) {
                if (photoSet != null) {
                    PhotoCropDialog.this.getPhotoSet().set(photoSet);
                }
            }
        });
        this.addDisposable((Disposable)photoSet);
    }

    public final void loadPhotoFromPath(String path) {
        // A photo with no readable EXIF data is not checked at all, so neither dialog appears for
        // it.
        final Bitmap decodeFile = BitmapFactory.decodeFile(path);
        final ExifInterface openExif = ImageUtils.openExif(path);
        if (openExif != null) {
            this.checkRestriction(decodeFile, openExif);
        }
    }

    private final void checkRestriction(final Bitmap bitmap, final ExifInterface action) {
        this.mode = PhotoEditFragment.PhotoDialogType.RESTRICTION;
        // Results are delivered on the main thread so the listener can show a dialog directly.
        SingleObserver photoSet = this.restrictionManager.checkRestrictions(bitmap, action).observeOn(AndroidSchedulers.mainThread()).subscribeWith((SingleObserver)new BaseDisposableSingle<Optional<Condition>>() {
            @Override
            public void onSuccess(Optional<Condition> optional) {
                this.handleRestriction(optional);
            }

            public void handleRestriction(Optional<Condition> value) {
                // When there is no restriction, the flow moves on to the recommendation check,
                // unless the debug override forces the restriction dialog.
                if (!value.isPresent()) {
                    if (pendingMode != PhotoEditFragment.PhotoDialogType.RESTRICTION) {
                        PhotoCropDialog.this.requestRecommendation(bitmap, action);
                        return;
                    }
                }
                Condition condition = value.getValue();
                if (condition == null) {
                    Intrinsics.throwNpe();
                }
                // This object is passed as the click listener, so onClick later sees mode
                // RESTRICTION.
                listener.showRestriction(condition, PhotoCropDialog.this);
            }
        });
        this.addDisposable((Disposable)photoSet);
    }

    private final void requestRecommendation(Bitmap bitmap, final ExifInterface action) {
        this.mode = PhotoEditFragment.PhotoDialogType.RECOMMENDATION;
        SingleObserver photoSet = this.restrictionManager.checkRecommendations(bitmap, action).observeOn(AndroidSchedulers.mainThread()).subscribeWith((SingleObserver)new BaseDisposableSingle<Optional<Condition>>() {
            @Override
            public void onSuccess(Optional<Condition> optional) {
                this.handleRecommendation(optional);
            }

            public void handleRecommendation(Optional<Condition> value) {
                // With nothing to recommend and no override, the flow ends: mode is cleared and no
                // EXIF data is kept for upload.
                if (!value.isPresent()) {
                    if (pendingMode != PhotoEditFragment.PhotoDialogType.RECOMMENDATION) {
                        mode = null;
                        PhotoCropDialog.this.getSession().getPhotoUploadManager().setExifInterface(null);
                        return;
                    }
                }
                Condition condition = value.getValue();
                if (condition == null) {
                    Intrinsics.throwNpe();
                }
                listener.showRecommendation(condition, PhotoCropDialog.this);
                // The EXIF data is kept on the upload manager while the recommendation is shown;
                // onClick clears it again if the user cancels.
                PhotoCropDialog.this.getSession().getPhotoUploadManager().setExifInterface(action);
            }
        });
        this.addDisposable((Disposable)photoSet);
    }

    public final void setPhotoId(String path) {
        this.photoId.set(path);
    }

    public final void confirmCrop(KropView cropView) {
        // busy blocks repeated confirms once an upload has started.
        if (!this.busy.get() && this.bitmap != null) {
            this.busy.set(true);
            this.progressVisibility.set(View.VISIBLE);
            // With no bitmap loaded yet, the confirm is ignored and busy stays unset.
            if (this.bitmap != null) {
                Transformation transformation = cropView.getTransformation();
                HashMap<String, Object> params = this.buildTransformParams(transformation);
                PhotoSet set = this.photoSet.get();
                // The original id is null when no PhotoSet was loaded.
                this.listener.uploadPhoto(set != null ? set.getOriginalId() : null, this.photoId.get(), params);
                transformation = cropView.getTransformation();
                // The analytics event is sent only when the crop differs from the stored baseline.
                if (this.hasTransformationChanged(transformation)) {
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TakePhotoCroppedOrRotated);
                }
            }
        }
    }

    /**
     * RectF equality compares all four edges, so any move or resize counts as a change. With no
     * baseline stored, any non-null crop counts as changed.
     */
    public final boolean hasTransformationChanged(Transformation transformation) {
        final RectF crop = transformation.getCrop();
        final Transformation previous = this.transformation;
        RectF previousCrop;
        if (previous != null) {
            previousCrop = previous.getCrop();
        }
        else {
            previousCrop = null;
        }
        return Intrinsics.areEqual(crop, previousCrop) ^ true;
    }

    /**
     * True only for a photo id that is both non-null and non-empty.
     */
    public final boolean hasPhotoId() {
        final String value = this.photoId.get();
        boolean isEmpty = true;
        if (value != null) {
            if (value.length() != 0) {
                isEmpty = false;
            }
        }
        return isEmpty ^ true;
    }

    public final Transformation getTransformation() {
        return this.transformation;
    }

    public final void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    /**
     * Turns a saved transform into the observable values the crop view is bound to, then tells the
     * listener so the view can refresh.
     */
    private final void applyTransform(final PhotoTransform photoTransform) {
        this.rotationDegrees = photoTransform.getRotation();
        this.rotationValue.set((float)this.rotationDegrees);
        // Saved values are percentages of the image. Scale makes the larger side fill the view,
        // and each center is the offset plus half the size, as a fraction. Example: width 50,
        // height 40, xoffset 10 and yoffset 20 give scale 2.0, centerX 0.35 and centerY 0.4.
        this.scale.set(100.0f / Math.max(photoTransform.getWidth(), photoTransform.getHeight()));
        this.centerX.set((photoTransform.getXOffset() * 2.0f + photoTransform.getWidth()) / 2.0f / 100.0f);
        this.centerY.set((photoTransform.getYOffset() * 2.0f + photoTransform.getHeight()) / 2.0f / 100.0f);
        this.listener.onTransformApplied();
    }

    private final HashMap<String, Object> buildTransformParams(final Transformation transformation) {
        final RectF rect = transformation.getCrop();
        if (this.bitmap == null) {
            Intrinsics.throwNpe();
        }
        int height = this.bitmap.getHeight();
        if (this.bitmap == null) {
            Intrinsics.throwNpe();
        }
        int width = this.bitmap.getWidth();
        final int rotationDegrees = this.rotationDegrees;
        // A quarter turn swaps the image's sides
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            if (this.bitmap == null) {
                Intrinsics.throwNpe();
            }
            height = this.bitmap.getWidth();
            if (this.bitmap == null) {
                Intrinsics.throwNpe();
            }
            width = this.bitmap.getHeight();
        }
        // The crop rect is clamped in place to the image bounds, so each percentage stays between
        // 0 and 100. Example: a 400x300 image at rotation 0 with crop (-10, 30, 250, 330) clamps
        // to (0, 30, 250, 300), giving xoffset 0, yoffset 10, width 62.5 and height 90.
        rect.left = Math.max(0.0f, rect.left);
        rect.top = Math.max(0.0f, rect.top);
        rect.right = Math.min((float)width, rect.right);
        rect.bottom = Math.min((float)height, rect.bottom);
        final float cropHeight = rect.bottom - rect.top;
        final float cropWidth = rect.right - rect.left;
        // Offsets and sizes are sent as percentages of the image
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("rotation", this.rotationDegrees);
        hashMap.put("xoffset", rect.left / width * 100);
        hashMap.put("yoffset", rect.top / height * 100);
        hashMap.put("width", cropWidth / width * 100);
        hashMap.put("height", cropHeight / height * 100);
        return hashMap;
    }

    public final SessionManager getSession() {
        return this.session;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // What a button means depends on which dialog is up, and that is taken from mode.
        final PhotoEditFragment.PhotoDialogType mode = this.mode;
        if (mode != null) {
            switch (mode) {
                case DEBUG: {
                    // The debug dialog picks which check is forced to show
                    PhotoEditFragment.PhotoDialogType pendingMode;
                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                        pendingMode = PhotoEditFragment.PhotoDialogType.RECOMMENDATION;
                    }
                    else if (which == DialogInterface.BUTTON_POSITIVE) {
                        pendingMode = PhotoEditFragment.PhotoDialogType.RESTRICTION;
                    }
                    else {
                        pendingMode = null;
                    }
                    this.pendingMode = pendingMode;
                    break;
                }
                case RESTRICTION: {
                    // Any button on the restriction dialog clears all views.
                    this.listener.onAllViewsCleared();
                    break;
                }
                case RECOMMENDATION: {
                    // For a recommendation, only the negative button (cancel) clears all views; the
                    // positive one (continue) leaves them in place.
                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                        return;
                    }
                    this.getSession().getPhotoUploadManager().setExifInterface(null);
                    this.listener.onAllViewsCleared();
                    break;
                }
            }
        }
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // Cancelling matters only for the restriction dialog; cancelling a recommendation leaves
        // the views and the stored EXIF data as they are.
        if (this.mode == PhotoEditFragment.PhotoDialogType.RESTRICTION) {
            this.listener.onAllViewsCleared();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        final PhotoEditFragment.PhotoDialogType mode = this.mode;
        if (mode != null) {
            switch (mode) {
                case DEBUG: {
                    // Once the debug dialog closes, the pending photo is loaded, so the checks run
                    // with the chosen override in place.
                    final String pendingPath = this.pendingPath;
                    if (pendingPath == null) {
                        Intrinsics.throwNpe();
                    }
                    this.loadPhotoFromPath(pendingPath);
                    this.pendingPath = null;
                    break;
                }
            }
        }
        // mode is cleared after every dismissal, whichever dialog was up.
        this.mode = null;
    }

    /**
     * Callbacks through which this object asks its host to show dialogs, upload the crop, clear
     * views and refresh after a transform is applied.
     */
    public interface Listener
    {
        /**
         * clickListener receives this object, which implements the click, cancel and dismiss
         * listener interfaces.
         */
        void showRecommendation(Condition condition, Object clickListener);

        void showRestriction(Condition condition, Object clickListener);

        /**
         * transformParams holds the rotation in degrees, plus xoffset, yoffset, width and height
         * as percentages of the image.
         */
        void uploadPhoto(String originalId, String path, HashMap<String, Object> transformParams);

        void onAllViewsCleared();

        void onTransformApplied();
    }
}
