/*
 * Drives the data-bound look of one profile photo slot. A PhotoSet moves the slot from OPEN to
 * LOADING, the ImageUtils callbacks move it to POPULATED or ERROR_IMAGE, and refreshState turns
 * the state into the observable flags the layout reads. While the session's upload manager reports
 * an upload, refreshState and updateVisibility override the state with a dimmed, locked look.
 * EventBus upload and drag events refresh the slot or shift its position between onPrepare and
 * destroy.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.events.FlagIndexPair;
import com.cyderix.cyderix.events.IntPair;
import com.cyderix.cyderix.events.Position;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Objects;

public final class PhotoSlotViewModel extends BaseViewModel implements ImageUtils.ImageCallback {

    public static final Companion companion = new Companion();

    private final ObservableBoolean showAddButton;
    private final ObservableBoolean showPhoto;
    private final ObservableBoolean showLoading;
    private final ObservableField<Bitmap> photoBitmap;
    private final ObservableBoolean showContent;
    private final ObservableBoolean showSpinner;
    private final ObservableField<String> positionLabel;
    private final ObservableBoolean isLocked;
    private final ObservableFloat alpha;
    private final ObservableField<ImageView.ScaleType> scaleType;
    private final ObservableBoolean showVerifiedBadge;
    private final ObservableBoolean isEnabled;
    private Gender gender;
    private final ObservableField<PhotoSet> photoSetData;
    private final SessionManager session;
    private PhotoSlotListener listener;
    /**
     * Zero-based slot index, matched against the upload step and drag indices.
     */
    private int position;
    private boolean visible;
    /**
     * Starts OPEN; setPhotoSet, reset and both image callbacks change it, and refreshState reads
     * it.
     */
    private PhotoSlotState state;

    public static final class Companion {
        private Companion() {
        }

    }

    public final ObservableBoolean getShowAddButton() {
        return showAddButton;
    }

    public final ObservableBoolean getShowPhoto() {
        return showPhoto;
    }

    public final ObservableBoolean getShowLoading() {
        return showLoading;
    }

    public final ObservableField<Bitmap> getPhotoBitmap() {
        return photoBitmap;
    }

    public final ObservableBoolean getShowSpinner() {
        return showSpinner;
    }

    public final ObservableField<String> getPositionLabel() {
        return positionLabel;
    }

    public final ObservableBoolean getIsLocked() {
        return isLocked;
    }

    public final ObservableFloat getAlpha() {
        return alpha;
    }

    public final ObservableField<ImageView.ScaleType> getScaleType() {
        return scaleType;
    }

    public final ObservableBoolean getShowVerifiedBadge() {
        return showVerifiedBadge;
    }

    public final ObservableBoolean getIsEnabled() {
        return isEnabled;
    }

    public final ObservableField<PhotoSet> getPhotoSetData() {
        return photoSetData;
    }

    /**
     * The label is one-based: position 0 shows "1" and position 4 shows "5".
     */
    public final void setPosition(int i) {
        position = i;
        positionLabel.set(String.valueOf(i + 1));
    }

    public final void setListener(PhotoSlotListener photoSlotListener) {
        listener = photoSlotListener;
    }

    public final PhotoSlotListener getListener() {
        return listener;
    }

    public PhotoSlotViewModel(Context context, SessionManager sessionManager) {
        super(context);
        this.session = sessionManager;

        this.showAddButton = new ObservableBoolean();
        this.showPhoto = new ObservableBoolean();
        this.showLoading = new ObservableBoolean();
        this.photoBitmap = new ObservableField<>();
        this.showContent = new ObservableBoolean();
        this.showSpinner = new ObservableBoolean();
        this.positionLabel = new ObservableField<>();
        this.isLocked = new ObservableBoolean();
        this.alpha = new ObservableFloat(1f);
        this.scaleType = new ObservableField<>(ImageView.ScaleType.CENTER_CROP);
        this.showVerifiedBadge = new ObservableBoolean(false);
        this.isEnabled = new ObservableBoolean(true);
        this.gender = Gender.MALE;
        this.photoSetData = new ObservableField<>();
        this.state = PhotoSlotState.OPEN;
    }

    public final PhotoSet getPhotoSet() {
        return this.photoSetData.get();
    }

    /**
     * Only a PhotoSet that is not equal to the current one clears the bitmap and resets state, so
     * binding the same set again keeps the loaded image. No flags are refreshed here, so callers
     * follow with refreshState.
     */
    public final void setPhotoSet(PhotoSet photoSet) {
        if (!Objects.equals(this.photoSetData.get(), photoSet)) {
            this.photoBitmap.set(null);
            this.photoSetData.set(photoSet);
            PhotoSlotState photoSlotState;
            if (photoSet != null) {
                photoSlotState = PhotoSlotState.LOADING;
            } else {
                photoSlotState = PhotoSlotState.OPEN;
            }
            this.state = photoSlotState;
        }
    }

    public final void setVisible(boolean newVisible) {
        this.visible = newVisible;
        updateVisibility(newVisible);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Lets the upload and drag subscribers below receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * setPhotoSet(null) does nothing when the set is already null, yet an image callback may have
     * left state POPULATED or ERROR_IMAGE, so OPEN is forced before the flags are refreshed.
     */
    public final void reset() {
        setPhotoSet(null);
        this.state = PhotoSlotState.OPEN;
        refreshState();
    }

    private void updateVisibility(boolean state) {
        // While an upload runs, refreshState owns the flags, so a visibility change is ignored.
        if (session.getPhotoUploadManager().isUploading()) {
            return;
        }

        // A true argument hides the add button of an OPEN slot; in any other state it hides the
        // photo and shows the spinner, and false does the reverse.
        if (this.state == PhotoSlotState.OPEN)
            showAddButton.set(!state);
        else {
            showPhoto.set(!state);
            showSpinner.set(state);
        }

        // The badge shows only for a false argument and a PhotoSet that reports verified; a null
        // set or a non-true result counts as unverified.
        showVerifiedBadge.set(!state && Boolean.TRUE.equals(getPhotoSet() != null ? getPhotoSet().isVerified() : null));
    }

    public final void onPhotoClick(View v) {

        PhotoSlotListener listener = this.listener;
        if (listener != null)
            listener.onPhotoClicked(this.position);
    }

    public final void onDeleteClick(View v) {
        PhotoSlotListener listener = this.listener;
        if (listener != null)
            listener.onPhotoDeleted(this.position);
    }

    public final void onMoveClick(View v) {
        PhotoSlotListener listener = this.listener;
        if (listener != null)
            listener.onPhotoMoved(this.position);
    }

    /**
     * The position is applied only when visible is false. The PhotoSet and refreshState come
     * before setVisible so updateVisibility reads the new state. Example: bind(null, 2, FEMALE,
     * false) sets position 2 and label "3", resets to OPEN with the add button shown, stores
     * FEMALE, and then setVisible(false) keeps the add button shown.
     */
    public final void bind(PhotoSet photoSet, int position, Gender gender, boolean visible) {
        if (!visible) {
            setPosition(position);
        }
        if (photoSet == null) {
            reset();
        } else {
            setPhotoSet(photoSet);
            refreshState();
        }
        this.gender = gender;
        setVisible(visible);
    }

    /**
     * Example with upload step 2: the slot at position 2 is disabled and shows loading at half
     * alpha. The slot at 0 is only dimmed and hidden, and keeps its earlier showLoading and
     * isEnabled. Without an upload the flags follow state alone; LOADING, for example, shows only
     * the loading view.
     */
    public final void refreshState() {
        // While an upload runs, all slots are dimmed and the slot being uploaded shows progress.
        if (session.getPhotoUploadManager().isUploading()) {
            showAddButton.set(false);
            showPhoto.set(false);
            showVerifiedBadge.set(false);
            alpha.set(0.5f);
            if (session.getPhotoUploadManager().getUploadStep() == position) {
                isEnabled.set(false);
                showLoading.set(true);
            }
        } else {
            showAddButton.set(state == PhotoSlotState.OPEN);
            showPhoto.set(state == PhotoSlotState.POPULATED || state == PhotoSlotState.ERROR_IMAGE);
            showLoading.set(state == PhotoSlotState.LOADING);
            showVerifiedBadge.set(Boolean.TRUE.equals(getPhotoSet() != null ? getPhotoSet().isVerified() : null));
            showContent.set(true);
            alpha.set(1f);
            scaleType.set(this.state == PhotoSlotState.ERROR_IMAGE ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.CENTER_CROP);
            // Re-enables the slot that was uploading, wherever a recycled slot now stands.
            isEnabled.set(true);
        }
        isLocked.set(session.getPhotoUploadManager().isUploading());
    }

    /**
     * Marks the slot POPULATED whatever PhotoSet is current; refreshState then shows the photo
     * unless an upload is running.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap) {
        photoBitmap.set(bitmap);
        state = PhotoSlotState.POPULATED;
        refreshState();
    }

    @Override
    public void onLoadFailed() {
        // Falls back to a default image chosen by the slot's gender, which is MALE until bind sets
        // it. Drawn with the application's context: the load can fail after the slot's detach has
        // destroyed this model and cleared its own.
        photoBitmap.set(ImageUtils.drawableToBitmap(CyderixApplication.getInstance(), ImageUtils.getDefaultRoundDrawableRes(gender)));
        state = PhotoSlotState.ERROR_IMAGE;
        refreshState();
    }

    /**
     * The event's content is not read; every registered slot refreshes, so all of them dim
     * together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUploadStartedEvent(Position event) {
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUploadEndEvent(FlagIndexPair event) {
        // Refreshes only when the event flag is false; with a true flag the slots keep their
        // current look.
        if (!event.isFlag())
            refreshState();
    }

    // Moves this slot's position to follow a photo dragged from the first to the second index.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPhotoDragPositionChangedEvent(IntPair event) {
        // Example, drag from 1 to 3: the slot at 1 goes to 3, slots 2 and 3 shift to 1 and 2, and
        // slots 0 and 4 stay. Drag from 3 to 1: slot 3 goes to 1, and slots 1 and 2 shift to 2 and
        // 3.
        if (event.getFirst() == position)
            setPosition(event.getSecond());
        else if (position > event.getFirst() && position <= event.getSecond())
            setPosition(position - 1);
        else if (position < event.getFirst() && position >= event.getSecond())
            setPosition(position + 1);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }
}
