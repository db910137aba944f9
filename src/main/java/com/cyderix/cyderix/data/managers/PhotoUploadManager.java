/*
 * Takes or picks a photo, turns the returned Uri into a local file, shrinks it into a cached JPEG
 * copy and uploads it through the API manager, reporting each outcome to the ActionDispatcher. The
 * calls follow a set order. A start method launches the camera or picker, and the caller passes
 * its onActivityResult data to handleActivityResult, which runs resolveResultUri and then
 * getTranscodedPath. The returned path then goes to uploadPhoto or uploadPhotoWithDetails. The
 * camera target lives in captureUri or capturedFilePath and is mirrored in preferences so it
 * survives a restarted process. uploadInProgress and uploadPath are shared state: the start and
 * upload methods refuse to run while the flag is set, and the upload or publish callbacks clear
 * it.
 */
package com.cyderix.cyderix.data.managers;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.io.IoUtils;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.objects.builders.PhotoUploadRecommendationEventBuilder;
import com.cyderix.cyderix.data.objects.gson.Condition;
import com.cyderix.cyderix.data.objects.gson.PhotoUploadResponse;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.events.PhotoUploadStatus;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.PermissionHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhotoUploadManager extends ActivityAwareListener {

    /**
     * Request code that resolveResultUri and the caller's onActivityResult match against;
     * PICK_REQUEST_CODE plays the same role for the picker.
     */
    public static final int CAMERA_REQUEST_CODE = ImprintHelper.nextId();
    /**
     * On Android N and later, the capture file as a "file:" Uri string set by createImageFile;
     * this, not captureUri, is what resolveResultUri hands back for a camera result.
     */
    private String capturedFilePath;

    public static final int PICK_REQUEST_CODE = ImprintHelper.nextId();

    /**
     * Uri passed to the camera as EXTRA_OUTPUT: a FileProvider content Uri on N and later, a file
     * Uri before; set to null once a camera result is resolved or when no camera activity was
     * found.
     */
    private Uri captureUri;

    private ReactiveAPIManager apiManager;
    private ActionDispatcher uploadCallback;
    /**
     * Only its getPingHandler is called here, once after each successful upload.
     */
    private final SessionManager.PingHolder uploadCleaner;

    /**
     * Path of the file currently uploading, null when idle; set and cleared together with
     * uploadInProgress by uploadPhotoWithDetails.
     */
    private String uploadPath;
    /**
     * Guard flag set by uploadPhotoWithDetails and publishPhoto and cleared in their callbacks;
     * while it is set the start methods send UPLOAD_IN_PROGRESS instead of launching anything.
     */
    private boolean uploadInProgress;
    /**
     * Stored for callers through setUploadStep and getUploadStep; nothing in this class reads it.
     */
    private int uploadStep;

    /**
     * Set by the caller before an upload and read when image predictions arrive after a successful
     * upload; cleared after the recommendation event is sent or when the upload fails.
     */
    private ExifInterface exifInterface;

    /**
     * Only keeps the three collaborators; no work happens until a start or upload method is
     * called.
     */
    public PhotoUploadManager(ReactiveAPIManager apiManager, ActionDispatcher uploadCallback, SessionManager.PingHolder uploadCleaner){
        this.apiManager = apiManager;
        this.uploadCallback = uploadCallback;
        this.uploadCleaner = uploadCleaner;
    }

    /**
     * True when the device reports either a back or a front camera.
     */
    public static boolean hasCamera() {
        PackageManager pm = CyderixApplication.getInstance().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Maps a failure status to its user-facing string; statuses with no case, such as
     * UPLOAD_STARTED or UPLOAD_SUCCEEDED, give null.
     */
    public static String getUploadErrorMessage(PhotoUploadStatus status) {

        switch (status) {
            case TAKE_NO_STORAGE: {
                return CyderixApplication.getInstance().getString(R.string.take_photo_error_no_external_storage);
            }
            case TAKE_NO_CAMERA: {
                return CyderixApplication.getInstance().getString(R.string.take_photo_error_no_camera);
            }
            case PICK_NO_PICKER: {
                return CyderixApplication.getInstance().getString(R.string.pick_photo_error_no_picker);
            }
            case UPLOAD_IN_PROGRESS: {
                return CyderixApplication.getInstance().getString(R.string.upload_in_progress);
            }
            case UPLOAD_UNKNOWN_ERROR: {
                return CyderixApplication.getInstance().getString(R.string.upload_photo_error_unknown);
            }
            case UPLOAD_LOW_QUALITY: {
                return CyderixApplication.getInstance().getString(R.string.choose_better_photo);
            }
            case UPLOAD_FAILED: {
                return CyderixApplication.getInstance().getString(R.string.photo_upload_error);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Drops the persisted capture Uri, the in-memory flag and every listener, so a later camera result can
     * no longer fall back to a stale Uri.
     */
    public void resetUploadState() {
        CyderixPreferences.getInstance().clearPhotoLastTakenUri();
        uploadPath = null;
        uploadInProgress = false;
        clear();
    }

    /**
     * Without the camera permission it returns with no event, so the caller must obtain the
     * permission first. The capture file goes in the app's own external Pictures directory.
     */
    public void startCameraCapture(BaseFragment caller) {
        if (!PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            return;
        }
        if (isUploadInProgress()) {
            uploadCallback.sendUpdateEvent(PhotoUploadStatus.UPLOAD_IN_PROGRESS);
            return;
        }
        launchCameraCapture(caller.getContext(), caller.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                caller::startActivityForResult);
    }

    /** A calling fragment's startActivityForResult. */
    private interface StartForResult { void accept(Intent intent, int requestCode); }

    /** The capture file, the camera intent and its events, for either kind of calling fragment. */
    private void launchCameraCapture(Context context, File sdcard, StartForResult startForResult) {
        // Only the pre-N branch uses this name; the null Locale makes %d format without
        // localization, and createTempFile appends its own random digits after the prefix.
        String fileName = String.format((Locale) null, "capture_photo_%d", System.currentTimeMillis());

        try {
            // From N on, the platform rejects file Uris handed to other apps, so the file is
            // shared through the FileProvider authority, whose configured paths must cover this
            // directory.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                File file = createImageFile(sdcard);
                this.captureUri = FileProvider.getUriForFile(context, "com.cyderix.cyderix.provider", file);
            }else {
                this.captureUri = Uri.fromFile(File.createTempFile(fileName, ".jpeg", sdcard));
            }
        } catch (IOException e) {
            // The temp file could not be created, for example when the storage directory is
            // unavailable; no intent is started.
            uploadCallback.sendUpdateEvent(PhotoUploadStatus.TAKE_NO_STORAGE);
            return;
        }
        catch (IllegalArgumentException ex){
            // Thrown when the file is not under a path configured for the provider
            Crashlytics.logException(ex);
            uploadCallback.sendUpdateEvent(PhotoUploadStatus.TAKE_NO_STORAGE);
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        // If no activity handles the capture intent, captureUri is reset so nothing is persisted
        // below.
        try {
            startForResult.accept(intent, CAMERA_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            captureUri = null;
            uploadCallback.sendUpdateEvent(PhotoUploadStatus.TAKE_NO_CAMERA);
        }

        if (captureUri != null) {
            // Persisted so resolveResultUri can still find the capture after a restart; on N and
            // later the "file:" path is stored instead of the content Uri, matching what
            // resolveResultUri reads back.
            CyderixPreferences.getInstance().setPhotoLastTakenUri(Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? Uri.parse(capturedFilePath) : captureUri);
        }
    }

    private File createImageFile(File sdcard) throws IOException {
        File storageDir;
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // A timestamp to the second plus createTempFile's random suffix keeps two captures in the
        // same second apart, giving names like JPEG_<yyyyMMdd_HHmmss>_<random>.jpg.
        String imageFileName = "JPEG_" + timeStamp + "_";
        storageDir = sdcard;
        File image = File.createTempFile(imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
        );

        // launchCameraCapture relies on this side effect right after the call; the "file:" prefix
        // lets Uri.parse and getPath recover the absolute path later.
        capturedFilePath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE; without it the call returns with no event.
     */
    public void startGalleryPick(BaseFragment caller) {
        if (!PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (isUploadInProgress()) {
            uploadCallback.sendUpdateEvent(PhotoUploadStatus.UPLOAD_IN_PROGRESS);
            return;
        }
        launchGalleryPick(caller::startActivityForResult);
    }

    /** The gallery picker and its event, for either kind of calling fragment. */
    private void launchGalleryPick(StartForResult startForResult) {
        // ACTION_PICK limited to image MIME types; the chosen item comes back as the result
        // Intent's data, which resolveResultUri reads.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        try {
            startForResult.accept(intent, PICK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            uploadCallback.sendUpdateEvent(PhotoUploadStatus.PICK_NO_PICKER);
        }
    }

    /**
     * startCameraCapture for the old support-library screens (ZFragment): the same checks, capture
     * file and events; the result comes back to the caller's onActivityResult.
     */
    public void takePhoto(android.support.v4.app.Fragment caller) {
        if (!PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            return;
        }
        if (isUploadInProgress()) {
            uploadCallback.sendUpdateEvent(PhotoUploadStatus.UPLOAD_IN_PROGRESS);
            return;
        }
        launchCameraCapture(caller.getContext(), caller.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                caller::startActivityForResult);
    }

    /**
     * startGalleryPick for the old support-library screens (ZFragment).
     */
    public void pickPhoto(android.support.v4.app.Fragment caller) {
        if (!PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (isUploadInProgress()) {
            uploadCallback.sendUpdateEvent(PhotoUploadStatus.UPLOAD_IN_PROGRESS);
            return;
        }
        launchGalleryPick(caller::startActivityForResult);
    }

    /**
     * For the camera, the result Intent is ignored because the image was written to EXTRA_OUTPUT.
     * The Uri comes from the field set at launch, or from preferences when the field was lost (the
     * process started again while the camera ran). Both are cleared afterwards, so the method
     * resolves a given capture only once. For a pick, a null Intent gives null.
     */
    public Uri resolveResultUri(Intent data, int requestCode) {

        Uri result = null;

        if (requestCode == CAMERA_REQUEST_CODE) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                // A null field means the process restarted after launch; the preference holds the
                // same "file:" string that launchCameraCapture saved.
                if (capturedFilePath == null) {
                    capturedFilePath = CyderixPreferences.getInstance().getPhotoLastTakenUri().toString();
                }
                // Gives a file Uri with no authority, which getUriPhotoPath turns into a plain
                // path.
                result = Uri.parse(capturedFilePath);
                Uri imageUri = Uri.parse(capturedFilePath);
                File file = new File(imageUri.getPath());

            }else{
                result = captureUri;
                if (result == null) {
                    result = CyderixPreferences.getInstance().getPhotoLastTakenUri();
                }
            }
            // Only captureUri and the preference are cleared here; capturedFilePath keeps its
            // value until the next capture overwrites it.
            captureUri = null;
            CyderixPreferences.getInstance().clearPhotoLastTakenUri();
        }
        else if (requestCode == PICK_REQUEST_CODE && data != null) {
            // Any other requestCode, or a pick with no Intent, leaves result null.
            result = data.getData();
        }

        return result;
    }

    public String getUriPhotoPath(Uri intentUri) {

        // The host of a content Uri is its authority; file Uris have none, so they skip the
        // gallery check.
        String authority = intentUri.getHost();

        // Handle Android Gallery
        boolean isAndroidGalleryUri = authority != null && (authority.endsWith(".android.gallery3d.provider") || authority.startsWith("com.google.android.apps.photos.content"));
        // These providers are read by copying the content to a cache file instead of querying the
        // DATA column; a failed copy gives null, which getTranscodedPath sends to the fallback
        // decoder.
        if (isAndroidGalleryUri) {
            return copyContentToCache(intentUri);
        }

        // Handle local file
        String photoPath = null;
        // DATA holds the file system path of a MediaStore image; a null value there leaves
        // photoPath null, which again selects the fallback.
        String[] filePathColumn = { MediaStore.Images.ImageColumns.DATA };
        Cursor cursor = CyderixApplication.getInstance().getContentResolver().query(intentUri, filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                photoPath = cursor.getString(columnIndex);
                cursor.close();

            } else {
                // Cursor was returned but empty
                cursor.close();
                reportUploadError(PhotoUploadStatus.UPLOAD_UNKNOWN_ERROR,
                        AnalyticsEvent.PhotoUploadFailedException);
                // A sentinel string rather than null: null means there is no path and the fallback
                // should be tried, while "ERROR" tells getTranscodedPath the error was already
                // reported and it should stop.
                return "ERROR";
            }
        }else{
            // No cursor usually means a file Uri, such as a camera capture (resolveResultUri gives
            // the capture's own file), or a plain path such as a downloaded Facebook photo.
            photoPath = intentUri.getPath();
        }

        return photoPath;
    }

    /**
     * Entry point for the caller's onActivityResult: returns a transcoded JPEG path in the cache,
     * or null after an error event has been sent.
     */
    public String handleActivityResult(Intent data, int requestCode, int resultCode) {

        // Runs before the resultCode check, so a cancelled camera capture still clears its saved
        // Uri.
        final Uri uri = resolveResultUri(data, requestCode);

        if (resultCode == Activity.RESULT_OK && uri != null) {
            return getTranscodedPath(uri);
        } else {
            // Cancelled or no photo was returned
            reportUploadError(PhotoUploadStatus.UPLOAD_UNKNOWN_ERROR, null);
        }
        return null;
    }

    /**
     * Takes one of two routes. A readable file path is bounds-checked and transcoded by
     * transcodePhoto. A Uri with no path is decoded straight from its stream by the private
     * overload. Every null return follows a reported error.
     */
    public String getTranscodedPath(Uri intentUri) {

        String path = getUriPhotoPath(intentUri);
        if (path != null && path.equals("ERROR")) {
            return null;
        }

        String photoPath = null;
        if (path != null) {

            // inJustDecodeBounds reads only the header, filling outWidth and outHeight (-1 on
            // failure) without allocating pixels.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Sometimes reading the bounds fails.  Try it several times
            int count = 0;
            // Up to three attempts, stopping as soon as both dimensions are known.
            do {
                CyderixApplication.getInstance().collectGarbage(2);
                BitmapFactory.decodeFile(path, options);
                count++;
            } while (count < 3 && (options.outWidth == -1 || options.outHeight == -1));

            // With the photo organizer enabled, the unreadable and minimum-size checks are skipped
            // and the photo goes straight to transcoding.
            if (!CyderixApplication.getInstance().getUserSession().getUserConfig().isPhotoOrganizerEnabled()) {
                // If reading the bounds fails, than fail the upload
                if (options.outWidth == -1 || options.outHeight == -1) {
                    reportUploadError(PhotoUploadStatus.UPLOAD_UNKNOWN_ERROR,
                            AnalyticsEvent.PhotoUploadFailedException);
                    return null;
                }
                // If the width and height are invalid, fail the upload
                else {
                    int minDimension = CyderixApplication.getInstance().getConfig().getMinimumPhotoUploadDimension();
                    // Both sides must reach the minimum: with a minimum of 600, a 4000x500
                    // panorama is rejected as low quality.
                    if (options.outWidth < minDimension || options.outHeight < minDimension) {
                        reportUploadError(PhotoUploadStatus.UPLOAD_LOW_QUALITY, AnalyticsEvent.PhotoUploadFailedLQ);
                        return null;
                    }
                }
            }

            // Transcode the photo
            for (int i = 0; i < 2 && photoPath == null; i++) {

                // Retried once because transcodePhoto returns null on an OutOfMemoryError or a
                // failed save; a second null falls through to UPLOAD_UNKNOWN_ERROR below.
                photoPath = transcodePhoto(path);
            }
        } else {
            // Could not find a path for the photo
            // Use fallback method to pull Uri

            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.PhotoUploadFallbackStarted);

            try {
                // The private overload decodes from the content stream and enforces the minimum
                // size by throwing LowQualityPhotoException.
                photoPath = getTranscodedPath(CyderixApplication.getInstance(), intentUri);

            } catch (LowQualityPhotoException e) {
                reportUploadError(PhotoUploadStatus.UPLOAD_LOW_QUALITY, AnalyticsEvent.PhotoUploadFailedLQ);
                return null;
            }
        }
        if (photoPath == null) {
            reportUploadError(PhotoUploadStatus.UPLOAD_UNKNOWN_ERROR, AnalyticsEvent.PhotoUploadFailed);
        }

        return photoPath;

    }

    /**
     * Either argument may be null to skip that half; handleActivityResult, for one, sends a status
     * with no analytics event.
     */
    private void reportUploadError(PhotoUploadStatus status, AnalyticsEvent analyticsEvent) {

        if (status != null) {
            uploadCallback.sendUpdateEvent(status);
        }
        if (analyticsEvent != null) {
            AnalyticsTracker.getInstance().trackEvent(analyticsEvent);
        }
    }

    /**
     * Plain upload with no analytics data or predictions; flowId -1 is passed through to
     * sendAfEvent and sendAeEvent.
     */
    public void uploadPhoto(String photoPath, Map uploadParameters, boolean temporaryPhoto) {
        uploadPhotoWithDetails(photoPath, uploadParameters, temporaryPhoto, null, null, -1);
    }

    /**
     * Starts the upload asynchronously and returns at once; results arrive on the main thread. The
     * started analytics event is tracked even when the call is ignored because another upload is
     * running or the path is null.
     */
    public void uploadPhotoWithDetails(String photoPath, Map uploadParameters, boolean temporaryPhoto,
                                       String analyticsData,
                                       final io.reactivex.Single<List<Condition>> imagePredictions,
                                       final int flowId) {

        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.PhotoUploadStarted);

        if (isUploadInProgress() || photoPath == null) {
            return;
        }

        File file = new File(photoPath);
        if (uploadParameters == null) {
            uploadParameters = Collections.emptyMap();
        }
        // State is set before subscribing, so a second call during the request is stopped by the
        // guard above; this sendAfEvent is matched by exactly one sendAeEvent in the callbacks.
        uploadPath = photoPath;
        uploadInProgress = true;
        uploadCallback.sendAfEvent(flowId);

        apiManager.uploadPhoto(temporaryPhoto, file, uploadParameters, analyticsData)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableSingle<PhotoUploadResponse>() {
                    @Override
                    public void onSuccess(PhotoUploadResponse photoUploadResponse) {
                        handleResponse(photoUploadResponse);
                    }

                    // Clears the in-progress state first, then refetches the current user's
                    // gallery and profile and reports success together with the response.
                    public void handleResponse(PhotoUploadResponse response) {
                        uploadPath = null;

                        uploadInProgress = false;
                        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

                        sessionManager.getGalleryManager().fetchCurrentUserGallery();
                        sessionManager.getUserProfileManager().fetchOwnProfile();
                        uploadCleaner.getPingHandler();
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.PhotoUploadSucceeded);
                        uploadCallback.sendUpdate(PhotoUploadStatus.UPLOAD_SUCCEEDED, response);
                        uploadCallback.sendAeEvent(true, flowId);
                        // Passes the server's original id so the recommendation event refers to
                        // the stored photo; it does nothing unless setExifInterface was called and
                        // predictions were given.
                        recordRecommendation(imagePredictions, response.getOriginalId());
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadPath = null;

                        uploadInProgress = false;
                        // The throwable's message, which can be null, goes with the UPLOAD_FAILED
                        // status.
                        uploadCallback.sendUpdate(PhotoUploadStatus.UPLOAD_FAILED, e.getMessage());
                        uploadCallback.sendAeEvent(false, flowId);
                        // Drops the EXIF data so it cannot be paired with a later upload's
                        // recommendation.
                        exifInterface = null;
                        dispose();
                    }
                });
        // Sent after subscribing; because the callbacks are posted through the main-thread
        // scheduler, a call made on the main thread sees UPLOAD_STARTED before the outcome.
        uploadCallback.sendUpdate(PhotoUploadStatus.UPLOAD_STARTED, photoPath);
    }

    private void recordRecommendation(final io.reactivex.Single<List<Condition>> imagePredictions,
                                      final String photoId) {
        // exifInterface is read again when the predictions arrive, so a setExifInterface call in
        // between changes which data is reported.
        if (exifInterface != null && imagePredictions != null) {
            imagePredictions.subscribeWith(new io.reactivex.observers.DisposableSingleObserver<List<Condition>>() {

                @Override
                public void onSuccess(List<Condition> conditions) {
                    handleRecommendations(conditions);
                }

                public void handleRecommendations(List<Condition> conditions) {
                    final PhotoUploadRecommendationEventBuilder
                            eventBuilder = new PhotoUploadRecommendationEventBuilder();

                    eventBuilder.setPhotoId(photoId);
                    eventBuilder.setExifData(exifInterface, conditions);
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.PhotoUploadRecommendation,
                            eventBuilder);
                    // Cleared only when predictions succeed; a prediction error leaves the EXIF
                    // data in place.
                    exifInterface = null;
                }

                @Override
                public void onError(Throwable e) {
                    // Ignored
                }
            });
        }
    }

    /**
     * Publishes an already uploaded photo. It sets the in-progress flag without checking it first
     * and leaves uploadPath untouched, so isUploadInProgress stays true until the request
     * completes or fails.
     */
    public void publishPhoto(String photoId, Map<String, Object> options, final int flowId){

        uploadInProgress = true;
        uploadCallback.sendAfEvent(flowId);
        apiManager.publishPhoto(photoId, options).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(
                new BaseDisposableCompletable() {
                    @Override
                    public void onComplete() {
                        uploadInProgress = false;
                        uploadCallback.sendAeEvent(true, flowId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadInProgress = false;
                        uploadCallback.sendAeEvent(false, flowId);
                    }
                }
        );

    }
    /**
     * Thrown by decodeScaledBitmap when a side is below the configured minimum and the photo
     * organizer is off; getTranscodedPath turns it into UPLOAD_LOW_QUALITY.
     */
    public class LowQualityPhotoException extends Exception {
    }

    /**
     * Decodes a scaled bitmap straight from a content stream. A Uri with no authority, a missing
     * item or an undecodable image gives null, which saveBitmapToCache turns into a null path.
     */
    private Bitmap decodeScaledBitmap(Context context, Uri uri) throws LowQualityPhotoException {

        Bitmap bitmap = null;
        InputStream in = null;
        InputStream in1 = null;
        if (uri.getAuthority() != null) {
            try {
                // Two streams are opened because the bounds pass consumes the first; the second is
                // decoded from the start.
                in1 = context.getContentResolver().openInputStream(uri);
                in = context.getContentResolver().openInputStream(uri);
                // decode size
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in1, null, o);
                // Determine how much to scale down the image
                int maxDimension = CyderixApplication.getInstance().getConfig().getMaximumPhotoUploadDimension();
                int minDimension = CyderixApplication.getInstance().getConfig().getMinimumPhotoUploadDimension();

                int width_tmp = o.outWidth;
                int height_tmp = o.outHeight;
                double scale_pre = 1;
                // Unreadable bounds leave -1 dimensions, so with the organizer off they also fail
                // this check.
                if (!CyderixApplication.getInstance().getUserSession().getUserConfig().isPhotoOrganizerEnabled() && (width_tmp < minDimension || height_tmp < minDimension)) {
                    throw new LowQualityPhotoException();
                }
                // The longer side sets the scale: a 4000x3000 image with a maximum of 1600 gets
                // 0.4, while an image within the maximum keeps 1.
                if (width_tmp > maxDimension && width_tmp >= height_tmp) {
                    scale_pre = (double) maxDimension / width_tmp;
                } else if (height_tmp > maxDimension && height_tmp >= width_tmp) {
                    scale_pre = (double) maxDimension / height_tmp;
                }
                // decode Stream
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                // 1/0.4 = 2.5 rounds up to an inSampleSize of 3; the decoder may round this down
                // further to a power of two.
                o2.inSampleSize = (int) Math.ceil(1 / scale_pre);
                bitmap = BitmapFactory.decodeStream(in, null, o2);


            } catch (FileNotFoundException e) {
                // A missing content item is logged and gives null; LowQualityPhotoException passes
                // through after the finally block closes both streams.
                Crashlytics.logException(e);
            } finally {
                try {
                    if (in1 != null) {
                        in1.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }

            }
        }
        return bitmap;
    }

    public void setUploadStep(int step) {
        uploadStep = step;
    }

    public int getUploadStep() {
        return uploadStep;
    }

    public boolean isUploadInProgress() {
        return uploadInProgress;
    }

    /**
     * Reads the same flag as isUploadInProgress.
     */
    public boolean isUploading() {
        return uploadInProgress;
    }

    public String getUploadPath(){
        return uploadPath;
    }

    /**
     * Copies a gallery provider item into cache/image_cache/upload_photo_<millis>.jpg and returns
     * its absolute path, or null when the source cannot be opened or the copy fails.
     */
    private String copyContentToCache(Uri uri) {
        InputStream photoInputStream = null;

        // Content Uris go through the ContentResolver; any other scheme is opened with
        // java.net.URL, which also covers http and https sources.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                photoInputStream = CyderixApplication.getInstance().getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                return null;
            }
        } else {
            try {
                photoInputStream = new URL(uri.toString()).openStream();
            } catch (IOException e) {
                return null;
            }
        }

        // The ContentResolver can return a null stream, which is treated like a failed open.
        if (photoInputStream == null) {
            return null;
        }

        String cachePath = String.format("%s/%s", CyderixApplication.getInstance().getCacheDir().getAbsolutePath(), "image_cache");
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            // The result of mkdirs is not checked; a directory that could not be made shows up as
            // the FileNotFoundException below.
            cacheDir.mkdirs();
        }

        String fileName = String.format(Locale.US, "upload_photo_%s.jpg", String.valueOf(System.currentTimeMillis()));
        File cacheFile = new File(cacheDir, fileName);

        FileOutputStream cache = null;
        try {
            cache = new FileOutputStream(cacheFile);
        } catch (FileNotFoundException e) {
            closeQuietly(photoInputStream);
            return null;
        }

        try {
            // On a copy error both streams are closed quietly and null is returned.
            IoUtils.copy(photoInputStream, cache);
            photoInputStream.close();
            cache.close();
        } catch (IOException e) {
            closeQuietly(photoInputStream);
            closeQuietly(cache);
            return null;
        }

        return cacheFile.getAbsolutePath();
    }

    /**
     * Swallows close failures so cleanup on an error path cannot replace the result being
     * returned.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // Noop
        }
    }

    /**
     * Fallback for Uris with no readable file path; no EXIF rotation is applied, since there is no
     * file for ImageUtils to read.
     */
    private String getTranscodedPath(CyderixApplication application, Uri uri) throws LowQualityPhotoException{

        Bitmap bitmap = decodeScaledBitmap(application, uri);
        return saveBitmapToCache(bitmap, 0);
    }

    /**
     * Returns a cache path for a smaller, upright JPEG copy of the file at path, or null on an
     * OutOfMemoryError or a failed save.
     */
    private String transcodePhoto(String path) {

        // request memory
        CyderixApplication.getInstance().collectGarbage(2);

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            double scale = 1;
            final CyderixApplication application = CyderixApplication.getInstance();

            final boolean invertPhotoDimensionLimitEnabled = application.getUserSession().getUserConfig().isInvertPhotoDimensionLimitEnabled();
            final int maxDimension = application.getConfig().getMaximumPhotoUploadDimension();
            final float maxRatio = application.getConfig().getMaximumPhotoUploadRatio();

            // width is the shorter side and length the longer, so orientation does not matter:
            // 3000x4000 gives width 3000 and length 4000.
            int width = Math.min(options.outWidth, options.outHeight);
            int length = Math.max(options.outWidth, options.outHeight);
            // With the invert flag the longer side is limited instead, checked first against
            // maxRatio * maxDimension.
            width = invertPhotoDimensionLimitEnabled ? length : width;
            // With maxDimension 1080, maxRatio 2.0 and length 4000, the limit is 2160, so scale is
            // 0.54 and inSampleSize 2. Without the flag the same photo has width 3000 > 1080,
            // scale 0.36 and inSampleSize 3.
            if (invertPhotoDimensionLimitEnabled && (double) length > maxRatio * (double) maxDimension) {
                scale = (double) maxRatio * (double) maxDimension / (double) length;
            } else if (width > maxDimension) {
                // Under the invert flag, a length between maxDimension and maxRatio * maxDimension
                // also lands here: a length of 2000 gives a scale of 0.54.
                scale = (double) maxDimension / (double) width;
            }
            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = (int) Math.ceil(1 / scale);

            // The rotation is read from the original file's EXIF data, since the decoded bitmap
            // carries no orientation.
            return saveBitmapToCache(BitmapFactory.decodeFile(path, options2), ImageUtils.getRotationDegrees(path));
        } catch (OutOfMemoryError error) {
            // Out of memory is reported to the application and answered with null, so
            // getTranscodedPath can retry.
            CyderixApplication.getInstance().handleOutOfMemory("ZSPhotoHelper.transcodePhoto()", error);
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to cache/tmp/<millis>.jpg and returns that path,
     * rotating the bitmap first when rotate is positive. A null bitmap, an unusable directory or a
     * file that cannot be opened gives null.
     */
    private String saveBitmapToCache(Bitmap bitmap, float rotate) {

        FileOutputStream fos = null;
        String filePath = null;

        if (bitmap == null) {
            return filePath;
        }

        // request memory
        CyderixApplication.getInstance().collectGarbage(1);

        // fix rotation
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(rotate);
            // createBitmap with the matrix makes a new rotated copy; the source is recycled at
            // once to free its pixels before compression.
            Bitmap rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = rotatedImage;
        }


        CyderixApplication.getInstance().collectGarbage(1); // request memory
        String cachePath = String.format("%s/%s", CyderixApplication.getInstance().getCacheDir().getAbsolutePath(), "tmp");
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }

        // Kept apart from copyContentToCache's image_cache directory; the files written here are
        // the ones handed on for upload.
        filePath = String.format("%s/%s", cachePath, String.format("%s.jpg", System.currentTimeMillis()));
        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            return null;
        }
        // Recycled after compressing, so the caller's bitmap must not be used afterwards.
        bitmap.recycle();

        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                // Noop
            }
        }

        CyderixApplication.getInstance().collectGarbage(1); // request memory
        CyderixApplication.getInstance().clearOomCount("ZSPhotoHelper.transcodePhoto()");

        return filePath;
    }

    /**
     * Must be called before uploadPhotoWithDetails for a recommendation event to be sent after a
     * successful upload.
     */
    public void setExifInterface(ExifInterface exifInterface) {
        this.exifInterface = exifInterface;
    }
}
