/*
 * Runs the screen where the signed-in user edits their own photo gallery. It loads the gallery
 * stored under the session user's guid, orders the photo ids with the primary one first, and fills
 * a row of thumbnail slots and a large preview. From there the user can add, delete, reorder, crop
 * or rotate photos and start photo verification. Gallery fetch, delete and publish outcomes arrive
 * through onEvent from the managers the fragment registers with. Upload progress and errors arrive
 * as UploadEvent posts on the EventBus. The photoSetIds order and selectedPhotoId are shared by
 * every path, and refreshGallery rebuilds both after each fetch, delete or publish.
 */
package com.cyderix.cyderix.ui.fragments.editgallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.databinding.AbstractPhotoEditBinding;
import com.cyderix.cyderix.events.UploadEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.events.PhotoVerificationState;
import com.cyderix.cyderix.data.events.EntryPoint;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.PhotoUploadManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.TakePhotoUploadEventBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.builders.VideoVerificationHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.gson.PhotoUploadResponse;
import com.cyderix.cyderix.data.objects.java.PhotoTransformBuilder;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.OriginalPhotoSet;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.views.profile.EditPhotoView;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import permissions.dispatcher.PermissionRequest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements EventListener to receive gallery and Facebook import events, and
 * ImageUtils.ImageCallback to receive the bitmap for the inline photo editor.
 */
public class EditGalleryFragment extends BaseFragment implements EventListener, ImageUtils.ImageCallback {

    /**
     * Taken from ImprintHelper.nextId() so onActivityResult can tell a crop-screen result apart
     * from PhotoUploadManager's pick and camera request codes.
     */
    private static final int EDIT_PHOTO_REQUEST_CODE = ImprintHelper.nextId();

    /**
     * Injected by the login component in onCreateView; nearly every method reads it, so nothing
     * here may run before that injection.
     */
    SessionManager dataManager;

    private AbstractPhotoEditBinding binding;
    /**
     * Photo ids in display order: sorted, with the primary photo's id moved to index 0. Index i is
     * shown in thumbnail child i + 1, and the same ids are used as keys into
     * dataManager.getPhotoSets().
     */
    private ArrayList<String> photoSetIds = new ArrayList<>();
    /**
     * Upload error text that is held back rather than shown at once; onResume shows it in an alert
     * and then clears it, so it appears only once.
     */
    private String pendingAlertMessage;
    /**
     * Set to the session user's guid in onCreateView; it is both the key into the gallery map and
     * the owner id used to load the large image.
     */
    private String galleryKey = null;
    /**
     * Either null or an entry of photoSetIds. It picks the photo shown large and the one that the
     * action menu, edit, delete and make-primary act on.
     */
    private String selectedPhotoId = null;
    /**
     * Set only when the last activity result came from the camera. The UPLOAD_SUCCEEDED branch
     * clears it when it logs, and failure branches clear it too.
     */
    private boolean awaitingTakePhotoUpload;
    // The photo whose edits were saved last: its publish's answer closes the editor only while it still shows that photo.
    private String publishedPhotoId;

    @Override
    public String getResult() {
        // Returns the localized "Edit" string.
        return getResources().getString(R.string.Edit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.edit_photo_gallery_fragment, container, false);

        // The cast relies on the application object being a CyderixApplication. Injection must
        // happen before dataManager is read on the next lines.
        final Context applicationContext = getContext().getApplicationContext();
        final CyderixApplication application = (CyderixApplication) applicationContext;
        application.getLoginComponent().inject(this);
        // Registration lets onPhotoErrorEvent receive UploadEvents; it is undone in onDestroyView,
        // so events only arrive while the view exists.
        EventBus.getDefault().register(this);

        galleryKey = dataManager.getUserGuid();

        final LinearLayout photoList = binding.userImageThumbnailsLayout;

        binding.addPhotoFrame.setOnClickListener(v -> EditGalleryFragment.this.onAddPhotoClicked(v));
        // Builds the add-photo source menu once at creation; updatePhotoSlots rebuilds it whenever
        // no upload is in progress.
        showPhotoSourceMenu(binding.addPhotoFrame);

        // Starts at 1 because child 0 is the add-photo frame. Each thumbnail captures its own
        // child index, and onGalleryItemClicked subtracts one to reach photoSetIds.
        for (int i = 1; i < photoList.getChildCount(); i++) {
            final UserImageView userImageView = (UserImageView) photoList.getChildAt(i);
            userImageView.setForceSquare(true);
            final int index = i;
            userImageView.setOnClickListener(v -> EditGalleryFragment.this.onGalleryItemClicked(index, v));
        }

        binding.actionOverflowImage.setOnClickListener(v -> EditGalleryFragment.this.onPhotoActionsClicked(v));
        // Called while photoSetIds is still empty, so indexOf returns -1 and the first action menu
        // holds only Edit and Delete.
        onAllViewsCleared();
        binding.userImage.setForceRequestOriginalAspectPhoto(true);

        binding.whatIsVerificationImage.setOnClickListener(v -> EditGalleryFragment.this.onVerificationInfoClicked(v));
        binding.verifyPhotoButtonLayout.setOnClickListener(v -> EditGalleryFragment.onVerifyPhotoClicked(v));
        binding.rotateButtonLayout.setOnClickListener(v -> EditGalleryFragment.this.onRotatePhotoClicked(v));
        binding.saveProgressButton.setOnClickListener(v -> EditGalleryFragment.this.onSaveEditClicked(v));

        return binding.getRoot();
    }

    private void onAddPhotoClicked(View view) {
        addPhoto();
    }

    private void onGalleryItemClicked(int index, View view) {
        // Maps the child index back to a list index; for example, tapping child 3 selects
        // photoSetIds.get(2).
        selectPhotoAt(index - 1);
    }

    private void onPhotoActionsClicked(View view) {
        showPhotoActions();
    }

    private void onVerificationInfoClicked(View view) {
        showVerificationInfo();
    }

    /**
     * Static because it touches no fragment state. It logs the tap, opens
     * VideoVerificationFragment as an overlay and records a verification entry event tagged with
     * the edit-profile entry point.
     */
    private static void onVerifyPhotoClicked(View view) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileVerifyPhoto);
        MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.VideoVerificationEntry,
                new VideoVerificationHiveEventDataBuilder().setEntryPoint(EntryPoint.EDIT_PROFILE));

    }

    private void onRotatePhotoClicked(View view) {
        rotatePhoto();
    }

    private void onSaveEditClicked(View view) {
        savePhotoEdits();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    public void showPhotoSourceMenu(final View view) {

        // Each call builds a fresh adapter, so the menu reflects the user config at the time it is
        // rebuilt.
        final ArrayAdapter<PhotoSource> menuAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item);

        // Without a camera no menu is built: addPhoto starts the library flow when the frame is
        // tapped.
        if (!PhotoUploadManager.hasCamera()) {
            return;
        }

        // Take Photo is listed unless the user config hides it; the Facebook option appears only
        // when its flag is Boolean.TRUE, so a null flag counts as off.
        if (!dataManager.getUserConfig().isTakePhotoHidden()) {
            menuAdapter.add(PhotoSource.TAKE_PHOTO);
        }

        menuAdapter.add(PhotoSource.CHOOSE_LIBRARY);

        if (dataManager.getUserConfig().getIsFBBetterPhotoImportingEnabled() == Boolean.TRUE) {
            menuAdapter.add(PhotoSource.CHOOSE_FACEBOOK);
        }

        binding.uploadActionsSpinner.setAdapter(menuAdapter);
        // A touched row is looked up in this same adapter and passed to handlePhotoSource, so the
        // option order above is the order the user sees.
        binding.uploadActionsSpinner.setOnItemTouchedListener(
                (parent, arg1, position, arg3) -> EditGalleryFragment.this.onPhotoSourceItemSelected(menuAdapter, parent, arg1, position, arg3));
    }

    private void onPhotoSourceItemSelected(ArrayAdapter<PhotoSource> menuAdapter, AdapterView parent, View arg1, int position, long arg3) {
        handlePhotoSource(menuAdapter.getItem(position));
    }

    /**
     * Despite its name, this rebuilds the photo action menu for the current selection. Make
     * Primary is offered only when the selection sits past index 0; if the selection is null or
     * absent, indexOf gives -1 and the option is left out.
     */
    public void onAllViewsCleared() {
        final ArrayAdapter<PhotoAction> menuAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item);

        if (photoSetIds.indexOf(selectedPhotoId) > 0) {
            menuAdapter.add(PhotoAction.MAKE_PRIMARY);
        }

        menuAdapter.add(PhotoAction.EDIT);
        menuAdapter.add(PhotoAction.DELETE);

        binding.photoActionsSpinner.setAdapter(menuAdapter);
        binding.photoActionsSpinner.setOnItemTouchedListener(
                (parent, view, position, id) -> EditGalleryFragment.this.onPhotoActionItemSelected(menuAdapter, parent, view, position, id));
    }

    private void onPhotoActionItemSelected(ArrayAdapter<PhotoAction> menuAdapter, AdapterView parent, View view, int position, long id) {
        handlePhotoAction(menuAdapter.getItem(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Upload errors recorded in onPhotoErrorEvent are shown here, on the next resume, and then
        // cleared so the alert is not repeated.
        if (pendingAlertMessage != null) {
            showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                    .setMessage(pendingAlertMessage)
                    .build());
            pendingAlertMessage = null;
        }
        // Registers with the gallery manager on each resume and asks for a fresh fetch; the result
        // comes back in onEvent. refreshGallery draws any gallery already cached in the meantime.
        registerObserver(dataManager.getGalleryManager());
        dataManager.getGalleryManager().fetchCurrentUserGallery();
        refreshGallery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, camera or crop screen ends here, so no upload or publish is started.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == PhotoUploadManager.PICK_REQUEST_CODE || requestCode == PhotoUploadManager.CAMERA_REQUEST_CODE) {
            final PhotoUploadManager uploadManager = dataManager.getPhotoUploadManager();
            // Registers with the upload manager before starting, so its events reach this
            // fragment.
            registerObserver(uploadManager);
            // The upload manager turns the returned intent into a uri, which is then uploaded with
            // the self-profile page recorded as the interaction source.
            String uri = uploadManager.handleActivityResult(data, requestCode, resultCode);
            uploadManager.uploadPhoto(uri, new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE).asMap(), false);
            // Only camera captures raise this flag; other picks clear it. It makes sure the
            // TakePhotoUploaded analytics event fires once, on the next UPLOAD_SUCCEEDED.
            awaitingTakePhotoUpload = (requestCode == PhotoUploadManager.CAMERA_REQUEST_CODE);
        } else if (requestCode == EDIT_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The crop screen hands back the photo's original id and its crop.
            dataManager.getPhotoUploadManager().publishPhoto(data.getStringExtra(PhotoEditFragment.EXTRA_SELECTED_PHOTO_ID),
                    (HashMap<String, Object>) data.getSerializableExtra(PhotoEditFragment.EXTRA_TRANSFORM_DATA), photoSetIds.indexOf(selectedPhotoId));
        }
    }

    @Override
    public boolean popChildFragment() {
        // Handles back while the inline editor is open: the press is always consumed, and unsaved
        // crop or rotate changes first raise a confirmation dialog. Returning false leaves back
        // handling to the caller.
        if (binding.editPhotoLayout.getVisibility() == View.VISIBLE) {
            if (hasUnsavedEdits()) {
                showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                        .setMessage(getString(R.string.unsaved_changes))
                        .setClickListener((dialog, which) -> EditGalleryFragment.this.onUnsavedChangesDialogResult(dialog, which))
                        .build());
            } else {
                binding.editPhotoLayout.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        return false;
    }

    private void onUnsavedChangesDialogResult(DialogInterface dialog, int which) {
        // Only the positive button discards the changes by hiding the editor; any other button
        // leaves the editor open with its edits.
        if (which == Dialog.BUTTON_POSITIVE) {
            binding.editPhotoLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void onCancelEditClicked(View view) {
        showEditButton();
    }

    /**
     * Shown when the gallery fetch fails and nothing is cached; a tap goes through
     * onCancelEditClicked to showEditButton, which shows progress again and refetches.
     */
    private void showCancelEditButton() {
        binding.retryLayout.setOnClickListener(v -> EditGalleryFragment.this.onCancelEditClicked(v));
        binding.retryLayout.setVisibility(View.VISIBLE);
        binding.progressLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the progress spinner and retries the fetch; the outcome arrives in onEvent as a fetch
     * completed or failed event.
     */
    private void showEditButton() {
        binding.progressLayout.setVisibility(View.VISIBLE);
        binding.retryLayout.setVisibility(View.INVISIBLE);
        dataManager.getGalleryManager().fetchCurrentUserGallery();
    }

    /**
     * Rebuilds photoSetIds from the cached gallery; with no gallery, the list is left empty. Ids
     * are sorted, then the first primary photo found is moved to the front. For example, ids [c,
     * a, b] with b primary become [a, b, c] and then [b, a, c].
     */
    private void loadPhotoSetIds() {
        photoSetIds.clear();

        final Gallery gallery = getGallery();

        if (gallery == null) {
            return;
        }

        photoSetIds.addAll(gallery.getPhotoSetIds());
        Collections.sort(photoSetIds);

        for (int i = 0; i < photoSetIds.size(); i++) {
            PhotoSet photoSet = dataManager.getPhotoSets().get(photoSetIds.get(i));
            // Ids with no entry in the photo set map, or with a null primary flag, stay in their
            // sorted position.
            if (photoSet != null && photoSet.getIsPrimary() == Boolean.TRUE) {
                String publicPhotoId = photoSetIds.remove(i);
                photoSetIds.add(0, publicPhotoId);
                break;
            }
        }
    }

    /**
     * Returns null until the gallery manager has cached a gallery for galleryKey.
     */
    private Gallery getGallery() {
        return dataManager.getGalleryManager().getGalleries().get(galleryKey);
    }

    private PhotoSet getSelectedPhotoSet() {
        return (selectedPhotoId != null) ? dataManager.getPhotoSets().get(selectedPhotoId) : null;
    }

    private void refreshGallery() {
        // This decision is taken before the list is reloaded. If nothing was selected, or the
        // primary was selected, the new primary is selected after reload. Otherwise the selection
        // is kept while its id still exists; if it is gone, the last id is chosen. For example, a
        // selected b missing from the new [p, a] falls back to a.
        final boolean selectFirstPhoto = ((selectedPhotoId == null) || (photoSetIds.indexOf(selectedPhotoId) == 0));

        loadPhotoSetIds();

        // With no gallery yet, the progress layout stays up and the slots are left as they are.
        if (getGallery() == null) {
            return;
        }

        // Hides the progress layout, shows the gallery layout, settles the selection and then
        // redraws the thumbnails and the large preview.
        binding.progressLayout.setVisibility(View.INVISIBLE);
        binding.editPhotoGalleryLayout.setVisibility(View.VISIBLE);

        if (photoSetIds.size() > 0) {
            if (selectFirstPhoto) {
                selectedPhotoId = photoSetIds.get(0);
            } else if (!photoSetIds.contains(selectedPhotoId)) {
                selectedPhotoId = photoSetIds.get(photoSetIds.size() - 1);
            }
        } else {
            selectedPhotoId = null;
        }

        updatePhotoSlots();
        updateSelectedPhoto();
    }

    private void updatePhotoSlots() {

        // The add frame is shown only while the count is below the configured photo limit and no
        // Facebook import is pending; a null pending flag counts as not pending.
        final boolean showAddPhotoButton = ((photoSetIds.size() < CyderixApplication.getInstance().getConfig().getPhotoLimit()) &&
                (dataManager.getPing().getHasPendingFBPhotoImport() != Boolean.TRUE));

        if (showAddPhotoButton) {
            binding.addPhotoFrame.setVisibility(View.VISIBLE);

            // While an upload runs, the add frame previews the file being uploaded with a progress
            // bar; otherwise it shows the add icon and the source menu is rebuilt.
            if (dataManager.getPhotoUploadManager().isUploadInProgress()) {
                binding.addPhotoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                binding.addPhotoImage.setImageURI(dataManager.getPhotoUploadManager().getUploadPath());
                binding.uploadProgressBar.setVisibility(View.VISIBLE);
            } else {
                binding.addPhotoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                binding.addPhotoImage.setImageResource(R.drawable.ic_circle_add);
                binding.uploadProgressBar.setVisibility(View.INVISIBLE);
                showPhotoSourceMenu(binding.addPhotoFrame);
            }
        } else {
            binding.addPhotoFrame.setVisibility(View.GONE);
        }

        int photoIndex = 0;

        // child 0 of the thumbnail layout is the add-photo frame
        for (int i = 1; i < binding.userImageThumbnailsLayout.getChildCount(); i++) {
            final UserImageView userImageView = (UserImageView) binding.userImageThumbnailsLayout.getChildAt(i);

            // Clears any background left from an earlier pass before the slot is redrawn.
            userImageView.setBackgroundResource(0);

            // Slots beyond the list are hidden, so the number of visible thumbnails is the smaller
            // of the id count and the slot count minus one. Verified photos get a 2-wide green
            // border; others get a border width of 0.
            if (photoSetIds.size() > photoIndex) {
                String photoId = photoSetIds.get(photoIndex);
                final PhotoSet photoSet = dataManager.getPhotoSets().get(photoId);

                userImageView.loadUserImage(getGallery().getGuid(), photoId);
                userImageView.setVisibility(View.VISIBLE);

                if (photoSet != null && photoSet.getIsVerified() == Boolean.TRUE) {
                    userImageView.setBorderColor(getResources().getColor(R.color.green));
                    userImageView.setBorderWidth(2);
                } else {
                    userImageView.setBorderWidth(0);
                }
            } else {
                userImageView.setVisibility(View.GONE);
            }

            photoIndex++;
        }
    }

    /**
     * Falls back to the first id when nothing is selected. If the selection has no photo set data,
     * the large image is cleared and all per-photo controls are hidden.
     */
    private void updateSelectedPhoto() {
        if ((selectedPhotoId == null) && (photoSetIds.size() > 0)) {
            selectedPhotoId = photoSetIds.get(0);
        }

        final PhotoSet photoSet = getSelectedPhotoSet();

        if (photoSet == null) {
            binding.primaryPhotoLabel.setVisibility(View.INVISIBLE);
            binding.actionOverflowImage.setVisibility(View.INVISIBLE);
            binding.userImage.clearImage();
            binding.photoVerifiedText.setVisibility(View.INVISIBLE);
            binding.verifyPhotoButtonLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // The action menu is rebuilt on each selection change because Make Primary depends on the
        // selected index; the primary label shows only at index 0.
        onAllViewsCleared();
        binding.primaryPhotoLabel.setVisibility(photoSetIds.indexOf(selectedPhotoId) == 0 ? View.VISIBLE : View.INVISIBLE);
        binding.actionOverflowImage.setVisibility(View.VISIBLE);
        // Loads the large image by the photo set's public photo id under the user's gallery key.
        binding.userImage.loadUserImage(galleryKey, photoSet.getPublicPhotoId());

        // While the user's verification is pending, the verify button reads as pending, hides its
        // icon and is disabled; otherwise it invites verification.
        if (dataManager.getCurrentUser().getPhotoVerificationState() == PhotoVerificationState.PENDING) {
            binding.verifyPhotoText.setText(R.string.Photo_Verification_Pending);
            binding.verifyPhotoImage.setVisibility(View.INVISIBLE);
            binding.verifyPhotoButtonLayout.setEnabled(false);
        } else {
            binding.verifyPhotoText.setText(R.string.Verify_Photo);
            binding.verifyPhotoImage.setVisibility(View.VISIBLE);
            binding.verifyPhotoButtonLayout.setEnabled(true);
        }

        // An already verified photo swaps the verify button for the verified label.
        if (photoSet.getIsVerified() == Boolean.TRUE) {
            binding.verifyPhotoButtonLayout.setVisibility(View.INVISIBLE);
            binding.photoVerifiedText.setVisibility(View.VISIBLE);
        } else {
            binding.verifyPhotoButtonLayout.setVisibility(View.VISIBLE);
            binding.photoVerifiedText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the selection so updateSelectedPhoto falls back to index 0; it runs right after a
     * local reorder or removal, before the server confirms it.
     */
    private void resetSelectedPhoto() {
        selectedPhotoId = null;
        updatePhotoSlots();
        updateSelectedPhoto();
    }

    /**
     * Taps on an empty list are ignored. Thumbnails beyond the list are hidden by
     * updatePhotoSlots, so visible taps map to existing indexes.
     */
    private void selectPhotoAt(int index) {
        if (photoSetIds.size() == 0) {
            return;
        }
        selectedPhotoId = photoSetIds.get(index);
        updateSelectedPhoto();
    }

    /**
     * Ignored during an upload or a pending Facebook import. At the photo limit an alert is shown.
     * Without a camera the library flow starts directly; otherwise the source menu opens.
     */
    private void addPhoto() {

        if (dataManager.getPhotoUploadManager().isUploadInProgress() || (dataManager.getPing().getHasPendingFBPhotoImport() == Boolean.TRUE)) {
            return;
        }

        if (photoSetIds.size() >= CyderixApplication.getInstance().getConfig().getPhotoLimit()) {
            showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                    .setMessage(getString(R.string.photo_limit))
                    .build());
            return;
        }

        if (!PhotoUploadManager.hasCamera()) {
            handlePhotoSource(PhotoSource.CHOOSE_LIBRARY);
            return;
        }

        binding.uploadActionsSpinner.performClick();
    }

    /**
     * Logs the add tap and registers with the upload manager before anything starts. Camera and
     * library go through the generated permission dispatcher, whose results return via
     * onRequestPermissionsResult; the Facebook picker needs no permission request here.
     */
    private void handlePhotoSource(PhotoSource source) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileAddPhotoEditGallery);
        registerObserver(dataManager.getPhotoUploadManager());

        switch (source) {
            case TAKE_PHOTO:
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TakePhotoClicked);
                EditGalleryFragmentPermissionsDispatcher.requestCameraPermission(this);
                break;

            case CHOOSE_LIBRARY:
                EditGalleryFragmentPermissionsDispatcher.requestStoragePermission(this);
                break;

            case CHOOSE_FACEBOOK:
                CyderixApplication.getInstance().getFacebookManager().openPhotoPicker(this, false);
                break;
        }

    }

    private void showPhotoActions() {
        binding.photoActionsSpinner.performClick();
    }

    private void handlePhotoAction(PhotoAction action) {
        // getItem can give null, so a null action is ignored.
        if (action == null) {
            return;
        }

        switch (action) {
            case DELETE:
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileDeletePhoto);
                // Removing the only remaining photo needs a gender-specific confirmation; with
                // more photos the delete happens at once.
                if (photoSetIds.size() == 1) {
                    confirmRemoveLastPhoto();
                } else {
                    deletePhoto();
                }
                break;

            case EDIT:
                editPhoto();
                break;

            case MAKE_PRIMARY:
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.EditProfileMakePrimary);
                makePrimaryPhoto();
                break;
        }
    }

    private void confirmRemoveLastPhoto() {
        String msg = LocalizedStrings.getGenderString(R.string.remove_last_photo_prompt_male, R.string.remove_last_photo_prompt_female);
        showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                .setMessage(msg)
                .setClickListener((dialog, which) -> EditGalleryFragment.this.onConfirmRemoveLastPhoto(dialog, which))
                .build());
    }

    private void onConfirmRemoveLastPhoto(DialogInterface dialog, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            deletePhoto();
        }
    }

    /**
     * Sends the change to the server by original photo id, then reorders locally without waiting.
     * The chosen id is removed, the rest are sorted and the chosen id goes to the front. For
     * example, [p, a, b] with b chosen becomes [a, p] and then [b, a, p]. A make-primary failure
     * event restores the server's order through refreshGallery.
     */
    private void makePrimaryPhoto() {
        PhotoSet photoSet = getSelectedPhotoSet();
        if (photoSet == null || photoSet.getOriginalPhotoId() == null) {
            return;
        }

        dataManager.getGalleryManager().setPrimaryPhoto(photoSet.getOriginalPhotoId());
        photoSetIds.remove(photoSet.getPublicPhotoId());
        Collections.sort(photoSetIds);
        photoSetIds.add(0, photoSet.getPublicPhotoId());
        resetSelectedPhoto();
    }

    /**
     * Asks the server to delete by original photo id and drops the id locally at once.
     * GALLERY_DELETE_COMPLETED then refreshes, and GALLERY_DELETE_FAILED alerts and refreshes,
     * which brings back the server's list.
     */
    private void deletePhoto() {
        PhotoSet photoSet = getSelectedPhotoSet();
        if (photoSet == null || photoSet.getOriginalPhotoId() == null) {
            return;
        }

        dataManager.getGalleryManager().deletePhoto(photoSet.getOriginalPhotoId());
        photoSetIds.remove(photoSet.getPublicPhotoId());
        resetSelectedPhoto();
    }

    private void editPhoto() {
        PhotoSet photoSet = getSelectedPhotoSet();
        if (photoSet == null || photoSet.getOriginalPhotoId() == null) {
            return;
        }

        AnalyticsTracker.getInstance().trackScreenView("EditPhoto");
        // With zoom cropping, editing goes to the crop screen, keyed by the photo's original id, whose
        // result onActivityResult publishes.
        // Otherwise the inline editor opens with save and rotate disabled until the bitmap arrives
        // in loadPhotoIntoEditor.
        if (dataManager.getUserConfig().isPhotoCroppingWithZoomEnabled()) {
            Bundle args = new Bundle();
            args.putString("ARG_SELECTED_PHOTO_ID", photoSet.getOriginalPhotoId());
            startActivityForResult(SimpleFullscreenFragmentActivity.createIntentWithArguments(getActivity(), PhotoEditFragment.class, args),
                    EDIT_PHOTO_REQUEST_CODE);
        } else {
            binding.editPhotoLayout.setVisibility(View.VISIBLE);
            binding.saveProgressButton.setEnabled(false);
            binding.rotateButtonLayout.setEnabled(false);
            binding.photoLoadingLayout.setVisibility(View.VISIBLE);
            binding.editPhoto.setImageDrawable(null);
            // Requests a URL sized to the editor view's measured width and height; the bitmap
            // returns through onImageLoaded into loadPhotoIntoEditor.
            ImageUtils.loadBitmap(this, photoSet.getPhotoUrl(
                    binding.editPhoto.getMeasuredWidth(),
                    binding.editPhoto.getMeasuredHeight(),
                    true, true), false);
        }
    }

    /**
     * Needs both the original photo set and the bitmap; if either is missing, the default alert is
     * shown and the editor is closed.
     */
    private void loadPhotoIntoEditor(Bitmap bitmap) {
        PhotoSet photoSet = getSelectedPhotoSet();

        OriginalPhotoSet originalPhotoSet = (photoSet != null) ? dataManager.getGalleryManager().getOriginalPhotoSet(photoSet.getOriginalPhotoId()) : null;

        if ((originalPhotoSet == null) || (bitmap == null)) {
            showDefaultAlert();
            binding.editPhotoLayout.setVisibility(View.INVISIBLE);
            return;
        }

        binding.photoLoadingLayout.setVisibility(View.INVISIBLE);
        binding.editPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Seeding the builder from the stored transform is what lets hasUnsavedEdits compare
        // against it later.
        binding.editPhoto.setPhotoTransformBuilder(new PhotoTransformBuilder(originalPhotoSet.getCurrentTransform()));
        // The original's width and height are passed with the loaded bitmap, which was fetched at
        // the view's size.
        binding.editPhoto.setSourceBitmap(
                bitmap,
                originalPhotoSet.getWidth(),
                originalPhotoSet.getHeight());
        binding.editPhoto.setCropShape(EditPhotoView.EditPhotoMode.FREE_FORM);
        // Save and rotate were disabled in editPhoto and are enabled only here, once a bitmap is
        // in place.
        binding.saveProgressButton.setEnabled(true);
        binding.rotateButtonLayout.setEnabled(true);
    }

    private void rotatePhoto() {
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TakePhotoRotateClicked);
        binding.editPhoto.rotate();
    }

    /**
     * Compares a builder made from the stored transform with the editor's current builder using
     * equals. With no original photo set it returns false, so back simply closes the editor.
     */
    private boolean hasUnsavedEdits() {
        PhotoSet photoSet = getSelectedPhotoSet();
        OriginalPhotoSet originalPhotoSet = (photoSet != null) ? dataManager.getGalleryManager().getOriginalPhotoSet(photoSet.getOriginalPhotoId()) : null;

        if (originalPhotoSet == null) {
            return false;
        }

        return !(new PhotoTransformBuilder(originalPhotoSet.getCurrentTransform()).equals(binding.editPhoto.getPhotoTransformBuilder()));
    }

    /**
     * Records publishedPhotoId and shows progress while disabling rotate. The publish completed or
     * failed event in onEvent clears the progress and re-enables rotate.
     */
    private void savePhotoEdits() {
        PhotoSet photoSet = getSelectedPhotoSet();

        if (photoSet == null || photoSet.getOriginalPhotoId() == null) {
            return;
        }
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TakePhotoCroppedOrRotated);
        binding.saveProgressButton.setShowProgressIndicator(true);
        binding.rotateButtonLayout.setEnabled(false);
        publishedPhotoId = selectedPhotoId;
        dataManager.getGalleryManager().publishPhoto(
                photoSet.getOriginalPhotoId(),
                binding.editPhoto.getPhotoTransformBuilder(),
                new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE));
    }

    private void showVerificationInfo() {
        // The info icon stays selected while the dialog is open; the dismiss listener clears it
        // again.
        binding.whatIsVerificationImage.setSelected(true);
        final MessageDialogFragment.MessageDialogBuilder builder = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.INFO);

        String message;
        // The message depends on whether the user's verification is already pending.
        if (dataManager.getCurrentUser().getPhotoVerificationState() == PhotoVerificationState.PENDING) {
            message = getString(R.string.your_photo_is_pending);
        } else {
            message = getString(R.string.your_photo_will_be_verified);
        }

        showDialogFragment(builder
                .setMessage(message)
                .setDismissListener(dialog -> EditGalleryFragment.this.onVerificationInfoDismissed(dialog))
                .build());
    }

    private void onVerificationInfoDismissed(DialogInterface dialog) {
        binding.whatIsVerificationImage.setSelected(false);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        loadPhotoIntoEditor(bitmap);
    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Events are matched by identity against EventType constants; types not listed here are
     * ignored.
     */
    @Override
    public void onEvent(Event event) {

        final Object type = event.getType();

        if (type == EventType.GALLERY_CURRENT_USER_FETCH_COMPLETED || type == EventType.GALLERY_DELETE_COMPLETED) {
            refreshGallery();
        } else if (type == EventType.GALLERY_CURRENT_USER_FETCH_FAILED) {
            // A failed fetch shows the retry control only when nothing is cached; a cached gallery
            // stays on screen.
            if (getGallery() == null) {
                showCancelEditButton();
            }
        } else if (type == EventType.GALLERY_MAKE_PRIMARY_FAILED || type == EventType.GALLERY_DELETE_FAILED) {
            // Failure data is read as an RPCResponse for its message. The following refresh
            // rebuilds the list from the cached gallery.
            showAlert(((RPCResponse) event.getData()).getMessage());
            refreshGallery();
        } else if (type == EventType.GALLERY_PUBLISH_COMPLETED) {
            binding.saveProgressButton.setShowProgressIndicator(false);
            binding.rotateButtonLayout.setEnabled(true);
            // Objects.equals also treats two null ids as equal.
            if (java.util.Objects.equals(publishedPhotoId, selectedPhotoId)) {
                binding.editPhotoLayout.setVisibility(View.INVISIBLE);
            }
            refreshGallery();
        } else if (type == EventType.GALLERY_PUBLISH_FAILED) {
            binding.saveProgressButton.setShowProgressIndicator(false);
            binding.rotateButtonLayout.setEnabled(true);
            showAlert(((RPCResponse) event.getData()).getMessage());
        } else if (type == EventType.FACEBOOK_PHOTOS_IMPORT_IN_PROGRESS) {
            updatePhotoSlots();
        }
    }

    /**
     * Error cases that need immediate attention alert at once. Low-quality and unknown upload
     * errors are saved for the next onResume and clear the camera flag. Started and failed uploads
     * redraw the add frame. Other values fall through unhandled.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoErrorEvent(final UploadEvent uploadEvent) {
        switch (uploadEvent.getUpdateEvent()) {
            case UPLOAD_IN_PROGRESS:
            case PICK_NO_PICKER:
            case TAKE_NO_CAMERA:
            case TAKE_NO_STORAGE:
                showAlert(PhotoUploadManager.getUploadErrorMessage(uploadEvent.getUpdateEvent()));
                break;
            case UPLOAD_UNKNOWN_ERROR:
            case UPLOAD_LOW_QUALITY:
                pendingAlertMessage = PhotoUploadManager.getUploadErrorMessage(uploadEvent.getUpdateEvent());
                awaitingTakePhotoUpload = false;
                break;
            case UPLOAD_STARTED:
                updatePhotoSlots();
                break;
            case UPLOAD_FAILED:
                awaitingTakePhotoUpload = false;
                showAlert(PhotoUploadManager.getUploadErrorMessage(uploadEvent.getUpdateEvent()));
                updatePhotoSlots();
                break;
            case UPLOAD_SUCCEEDED:
                // Logs TakePhotoUploaded only when the upload came from the camera, then clears
                // the flag so a later library upload is not counted.
                if (awaitingTakePhotoUpload) {
                    awaitingTakePhotoUpload = false;
                    // The payload of a successful upload is read as a PhotoUploadResponse to get
                    // the uploaded photo's id.
                    final String photoId = ((PhotoUploadResponse) uploadEvent.getPayload()).getPhotoRef().getId();
                    final TakePhotoUploadEventBuilder takePhotoUploadEvent = new TakePhotoUploadEventBuilder();
                    takePhotoUploadEvent.setPhotoId(photoId);
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TakePhotoUploaded, takePhotoUploadEvent);
                }
                break;
        }
    }

    public void registerPhotoListener() {
        // Starts a camera capture through the upload manager, hosted by this fragment.
        dataManager.getPhotoUploadManager().startCameraCapture(this);
    }

    public void unregisterPhotoListener() {
        // Starts a library pick through the upload manager, hosted by this fragment.
        dataManager.getPhotoUploadManager().startGalleryPick(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher so the camera or storage request made in
        // handlePhotoSource can continue.
        EditGalleryFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The callback is handed to the confirm dialog so the user can let the permission request go
     * ahead or cancel it.
     */
    public void showCameraRationale(final PermissionRequest callback) {
        String rationale = getResources().getString(R.string.permission_camera_rationale);
        PermissionHelper.showConfirmDialog(getContext(), callback, rationale);
    }

    /**
     * Shown when the camera permission may no longer be requested; the dialog points the user to
     * system settings.
     */
    public void showCameraNeverAskDialog() {
        String message = getResources().getString(R.string.permission_camera_neverask);
        PermissionHelper.showSettingsDialog(getContext(), message);
    }

    /**
     * Same rationale flow as the camera, for photo library access.
     */
    public void showPhotosRationale(final PermissionRequest callback) {
        String rationale = getResources().getString(R.string.permission_photos_rationale);
        PermissionHelper.showConfirmDialog(getContext(), callback, rationale);
    }

    public void showPhotosNeverAskDialog() {
        String message = getResources().getString(R.string.permission_photos_neverask);
        PermissionHelper.showSettingsDialog(getContext(), message);
    }

    /**
     * Options for the add-photo menu; toString returns the localized label, which is the text
     * ArrayAdapter shows for each row.
     */
    private enum PhotoSource {
        TAKE_PHOTO,
        CHOOSE_LIBRARY,
        CHOOSE_FACEBOOK;

        @Override
        public String toString() {
            return CyderixApplication.getInstance().getString(getStringResId());
        }

        public int getStringResId() {
            switch (this) {
                case TAKE_PHOTO:
                    return R.string.Take_A_Photo;
                case CHOOSE_LIBRARY:
                    return R.string.Choose_From_Library;
                case CHOOSE_FACEBOOK:
                    return R.string.Upload_From_Facebook;
                default:
                    // Not reached by any of the three constants.
                    return -1;
            }
        }
    }

    /**
     * Options for the photo action menu; as with PhotoSource, toString supplies the localized row
     * label shown by the adapter.
     */
    private enum PhotoAction {
        DELETE,
        EDIT,
        MAKE_PRIMARY;

        @Override
        public String toString() {
            return CyderixApplication.getInstance().getString(getStringResId());
        }

        public int getStringResId() {
            switch (this) {
                case DELETE:
                    return R.string.Remove;
                case EDIT:
                    return R.string.Edit;
                case MAKE_PRIMARY:
                    return R.string.Make_Primary;
                default:
                    return -1;
            }
        }
    }

    @Override
    public String getTrackingName() {
        // Fixed name this screen reports for tracking.
        return "EditGallery";
    }
}
