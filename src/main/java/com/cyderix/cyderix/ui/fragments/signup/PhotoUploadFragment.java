/*
 * Shows the photo step used in signup, the profile wizard and profile edit, offering gallery,
 * camera and Facebook options, and moves on once an upload or import finishes. A click goes
 * through PhotoUploadPermissions, which calls back onGalleryPermissionGranted or
 * onCameraPermissionGranted. These show a spinner, disable the view and start a PhotoUploadManager
 * pick or capture. Its result returns in onActivityResult and is handed to uploadPhoto. Upload
 * outcomes arrive as UploadEvent on the EventBus, while Facebook and user changes come through
 * onEvent; each path ends in navigation, an alert or resetProgressState, and isWizard and
 * isProfileEdit pick the analytics, funnel step and exit used.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.databinding.ActionButtonsBinding;
import com.cyderix.cyderix.databinding.FunnelGuidelinesDialogBinding;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.managers.PhotoUploadManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.ProfileWizardHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.TakePhotoUploadEventBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.gson.PhotoUploadResponse;
import com.cyderix.cyderix.events.UploadEvent;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumListFragment;
import com.cyderix.cyderix.ui.onboarding.PhotoGuidelinesViewModel;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesBinder;
import com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.PermissionHelper;
import com.cyderix.zaframework.core.events.Event;

import permissions.dispatcher.PermissionRequest;

import java.util.Arrays;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;

public class PhotoUploadFragment extends FunnelBaseFragment {

    /**
     * Taken once when the class is loaded, so every instance starts the Facebook album picker with
     * the same code and matches its result against it.
     */
    private static final int fbPhotoRequestCode = ImprintHelper.nextId();

    /**
     * Nothing in this class assigns it; it is read only after the login component's inject call in
     * createChildView, so using it before that call would find it unset.
     */
    SessionManager userManager;

    private ActionButtonsBinding binding;
    /**
     * Set only for camera results in onActivityResult and cleared by the next UPLOAD_SUCCEEDED.
     * This way only camera uploads report TakePhotoUploaded with their photo id.
     */
    private boolean awaitingTakePhotoUpload;
    private PhotoGuidelinesViewModel viewModel;

    /**
     * Holds an upload error that arrived while the fragment may not be in front; onResume shows it
     * once and then clears it.
     */
    private String pendingErrorMessage;

    @Override
    public String getTrackingName() {
        // The wizard check comes first: a wizard screen reports "wizard/photoMenu", profile edit
        // reports "AddPhotos" and anything else reports "signup/photo". The same name is sent as
        // the wizard page in ProfileWizardPageCompleted events.
        return isWizard() ? "wizard/photoMenu" : isProfileEdit() ? "AddPhotos" : "signup/photo";
    }

    @Override
    public String getResult() {
        return getResources().getString(R.string.Add_Photo);
    }

    @Override
    protected int getHeaderTextRes() {
        return isProfileEdit() ? R.string.Add_Photo : R.string.Add_A_Photo_To_Your_Profile;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so UploadEvents reach
        // onPhotoErrorEvent only while the view exists, which matters because that handler touches
        // the binding.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createChildView(final LayoutInflater inflater) {
        // The binding and view model must exist before any setter below. resetProgressState later
        // reads the same two fields and returns early while the binding is still null.
        binding = DataBindingUtil.inflate(inflater, R.layout.upload_photo_fragment, null, false);
        viewModel = new PhotoGuidelinesViewModel(getResources());
        binding.setViewModel(viewModel);

        ((CyderixApplication) getContext().getApplicationContext()).getLoginComponent().inject(this);
        // The inject call just above fills userManager. The funnel bookkeeping below records the
        // screen as SHOWN: the wizard does this through its own manager and plain signup through
        // the profile manager, while profile edit records nothing.
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardPhotoUploadShown);
            final ProfileWizardActivity activity = (ProfileWizardActivity) getActivity();
            if (activity != null && activity.getProfileWizardManager() != null) {
                activity.getProfileWizardManager().submitStep(FunnelAction.SHOWN, null);
            }
        } else if (!isProfileEdit()) {
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ViewedPhotoUploadScreen);
            CyderixApplication.getInstance().getProfileManager().setFunnelStep(
                FunnelStep.PHOTO, null, FunnelAction.SHOWN);
        }

        viewModel.setFirstHint(getString(R.string.Use_A_Clear_Photo));
        viewModel.setSecondHint(LocalizedStrings.getGenderString(
            R.string.be_alone_in_photo_male, R.string.be_alone_in_photo_female));
        viewModel.setThirdHint(getString(R.string.Be_In_A_Well_Lit_Place));
        viewModel.setOnGuidelinesClick(x -> openImprint(x));

        // There are three outcomes. With import enabled and a pending import, the Facebook option
        // reads "Pending" and the photo options are disabled. Enabled without a pending import
        // shows the option active and visible, and disabled leaves both untouched here.
        // resetProgressState repeats this and also hides the option when import is disabled.
        boolean importEnabled = userManager.getUserConfig().getIsFBBetterPhotoImportingEnabled();
        if (importEnabled && userManager.getPing().getHasPendingFBPhotoImport()) {
            viewModel.getFacebookLabel().set(getString(R.string.Pending));
            viewModel.getPhotoOptionsEnabled().set(false);
        } else if (importEnabled) {
            viewModel.getFacebookLabel().set(getString(R.string.Upload_From_Facebook));
            viewModel.getPhotoOptionsEnabled().set(true);
            viewModel.setFacebookVisibility(View.VISIBLE);
        }
        viewModel.setOnFacebookClick(x -> onFacebookClicked(x));
        viewModel.setOnLibraryClick(x -> onLibraryClicked(x));
        // Without a camera only the camera option is hidden.
        if (!PhotoUploadManager.hasCamera()) {
            viewModel.getCameraVisibility().set(View.GONE);
        }
        viewModel.setOnCameraClick(x -> onCameraClicked(x));
        // Config can hide the camera option even on a device that has a camera; either check alone
        // is enough to hide it.
        if (userManager.getUserConfig().isTakePhotoHidden()) {
            viewModel.getCameraVisibility().set(View.GONE);
        }

        // These observers feed onEvent with the FACEBOOK_* and USER_MODIFIED events handled below.
        registerObserver(CyderixApplication.getInstance().getAdManager());
        registerObserver(userManager.getUserProfileManager());

        return binding.getRoot();
    }

    /**
     * The click handlers return kotlin.Unit to fit the view model's callbacks, and every one of
     * them returns null.
     */
    private Unit openImprint(final View view) {
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardPhotoPhotoGuidelines);
        }

        showPopOver(this.buildGuidelinesView());
        return null;
    }

    /**
     * Without a Facebook mapping, the manager runs its own import and the Facebook button spins
     * with the whole view disabled until onEvent resets or navigates. With a mapping, the album
     * picker opens and is asked to return the chosen photo id, which comes back under
     * fbPhotoRequestCode.
     */
    private Unit onFacebookClicked(final View view) {
        final FacebookManager facebookManager = CyderixApplication.getInstance().getAdManager();
        facebookManager.setRequestPhotosPermission(true);
        registerObserver(CyderixApplication.getInstance().getAdManager());

        if (!userManager.getCurrentUser().hasFacebookMapping()) {
            facebookManager.importPhoto(getActivity());
            binding.tertiaryButton.setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(binding.getRoot(), false);
        } else {
            final Bundle extras = new Bundle();
            extras.putBoolean("EXTRA_SHOULD_RETURN_PHOTO_ID", true);
            startActivityForResult(SimpleFullscreenFragmentActivity.createIntentWithArguments(
                getActivity(), FacebookAlbumListFragment.class, extras), fbPhotoRequestCode);
        }
        return null;
    }

    private Unit onLibraryClicked(final View view) {
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.FunnelPhotoUploadFromGallery);
        }
        // Gallery access is gated on the storage permission; onGalleryPermissionGranted runs only
        // once it is held.
        PhotoUploadPermissions.requestStoragePermission(this);
        return null;
    }

    private Unit onCameraClicked(final View view) {
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.FunnelPhotoUploadTakePhoto);
        }
        // This click event is tracked in every mode before the permission check, while the
        // FunnelPhotoUploadTakePhoto event above is tracked only in the wizard.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TakePhotoClicked);
        PhotoUploadPermissions.requestCameraPermission(this);
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Display delayed error message
        if (pendingErrorMessage != null) {
            showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(pendingErrorMessage).build());
            // Cleared after showing, so the alert appears once and not on every later resume.
            pendingErrorMessage = null;
        }
    }

    /**
     * Builds the primary photo guidelines shown as a pop-over from the hint row; its main button
     * only hides the pop-over again.
     */
    private View buildGuidelinesView() {
        final FunnelGuidelinesDialogBinding binding =
            FunnelGuidelinesBinder.inflate(getActivity().getLayoutInflater(), null, false);

        final FunnelGuidelinesViewModel model = binding.getModel();
        model.getTitle().set(getString(R.string.Primary_Photo_Guidelines));
        model.getSubtitle().set(getString(R.string.cyderix_reviews_all_photos));
        model.getButtonText().set(getString(R.string.ensure_your_photo_is_approved));
        model.setFirstGuideline(
            LocalizedStrings.getGenderString(R.string.Make_Sure_It_Is_Clear_male, R.string.Make_Sure_It_Is_Clear_female));
        model.setSecondGuideline(
            LocalizedStrings.getGenderString(R.string.be_alone_in_photo_male, R.string.be_alone_in_photo_female));
        model.setThirdGuideline(getString(R.string.Do_Not_Include_Nudity));
        model.getSecondaryButtonText().set(getString(R.string.primary_photo_may_be_cropped));
        model.getDismissText().set(getString(R.string.primary_photo_approvement_info));
        model.getButtonClickListener().set((View.OnClickListener) x -> onPrimaryGuidelinesClicked(x));

        return binding.getRoot();
    }

    private void onPrimaryGuidelinesClicked(final View view) {
        hidePopOver();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancel for any request code, whether gallery, camera or Facebook album, only undoes
        // the spinner and disabled state set when the action started.
        if (resultCode == Activity.RESULT_CANCELED) {
            resetProgressState();
            return;
        }
        if (requestCode == PhotoUploadManager.PICK_REQUEST_CODE ||
            requestCode == PhotoUploadManager.CAMERA_REQUEST_CODE) {

            final PhotoUploadManager photoMgr = userManager.getPhotoUploadManager();
            registerObserver(photoMgr);
            // handleActivityResult turns the returned intent into the upload input. Profile edit
            // adds SELF_PROFILE interaction data while other modes pass null, and the wizard flag
            // goes along; the outcome of the upload comes back later as UploadEvents.
            photoMgr.uploadPhoto(photoMgr.handleActivityResult(data, requestCode, resultCode),
                isProfileEdit() ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE).asMap() : null,
                isWizard());
            if (requestCode == PhotoUploadManager.CAMERA_REQUEST_CODE) {
                awaitingTakePhotoUpload = true;
            }

            // The funnel step is marked COMPLETED with DEVICE_UPLOAD_PHOTO as soon as the upload
            // starts, before its outcome is known.
            if (isWizard()) {
                final ProfileWizardActivity activity = (ProfileWizardActivity) getActivity();
                if (activity != null) {
                    activity.getProfileWizardManager().submitStep(FunnelAction.COMPLETED, FunnelStep.DEVICE_UPLOAD_PHOTO.stringValue());
                }
            } else if (!isProfileEdit()) {
                CyderixApplication.getInstance().getProfileManager().setFunnelStep(
                    FunnelStep.PHOTO, FunnelStep.DEVICE_UPLOAD_PHOTO.stringValue(), FunnelAction.COMPLETED);
            }
        } else if (requestCode == fbPhotoRequestCode) {
            // A result without a selected id still counts as completed below; only the import call
            // is skipped.
            final String id = data.getStringExtra("EXTRA_SELECTED_PHOTO_ID");
            if (id != null) {
                CyderixApplication.getInstance().getAdManager().importPhotos(Arrays.asList(id));
            }
            // The exit depends on the mode. Profile edit closes, the wizard submits
            // FB_UPLOAD_PHOTO and finishes, and signup with better importing finishes the funnel;
            // otherwise the fragment closes after recording the completed screen.
            if (isProfileEdit()) {
                dismissFragment();
            } else if (isWizard()) {
                final ProfileWizardActivity activity = (ProfileWizardActivity) getActivity();
                if (activity != null) {
                    activity.getProfileWizardManager().submitStep(FunnelAction.COMPLETED, FunnelStep.FB_UPLOAD_PHOTO.stringValue());
                }
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardPageCompleted,
                    new ProfileWizardHiveEventDataBuilder().setWizardPage(getTrackingName()));
                goToPage(FunnelBaseFragment.FINISH_REQUEST);
            } else if (userManager.getUserConfig().getIsFBBetterPhotoImportingEnabled()) {
                if (!isProfileEdit()) {
                    CyderixApplication.getInstance().getProfileManager().setFunnelStep(
                        FunnelStep.PHOTO, FunnelStep.FB_UPLOAD_PHOTO.stringValue(), FunnelAction.COMPLETED);
                }
                goToPage(FunnelBaseFragment.FINISH_REQUEST);
            } else {
                if (!isProfileEdit()) {
                    CyderixApplication.getInstance().getProfileManager().setFunnelStep(
                        FunnelStep.PHOTO, FunnelStep.FB_UPLOAD_PHOTO.stringValue(), FunnelAction.COMPLETED);
                }
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CompletedPhotoUploadScreen);
                dismissFragment();
            }
        }
    }

    public void onCameraPermissionGranted() {
        // The secondary button is the camera option's spinner, the primary the gallery's and the
        // tertiary Facebook's, matching what resetProgressState clears. Disabling the whole tree
        // blocks a second choice while the capture runs.
        binding.secondaryButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(binding.getRoot(), false);
        registerObserver(userManager.getPhotoUploadManager());
        userManager.getPhotoUploadManager().startCameraCapture((BaseFragment) this);
    }

    public void onGalleryPermissionGranted() {
        binding.primaryButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(binding.getRoot(), false);
        registerObserver(userManager.getPhotoUploadManager());
        userManager.getPhotoUploadManager().startGalleryPick((BaseFragment) this);
    }

    private void resetProgressState() {
        // Events can call this before createChildView has built the binding; in that case there is
        // nothing to reset.
        if (binding == null) {
            return;
        }

        binding.tertiaryButton.setShowProgressIndicator(false);
        binding.primaryButton.setShowProgressIndicator(false);
        binding.secondaryButton.setShowProgressIndicator(false);

        // This rebuilds the Facebook option the same way as createChildView, so a pending import
        // seen by a new ping turns the option into "Pending" here as well.
        boolean importEnabled = userManager.getUserConfig().getIsFBBetterPhotoImportingEnabled();
        if (importEnabled && userManager.getPing().getHasPendingFBPhotoImport()) {
            viewModel.getFacebookLabel().set(getString(R.string.Pending));
            viewModel.getPhotoOptionsEnabled().set(false);
            viewModel.getFacebookVisibility().set(View.VISIBLE);
        } else if (!importEnabled) {
            viewModel.getFacebookVisibility().set(View.GONE);
        } else {
            viewModel.getFacebookLabel().set(getString(R.string.Upload_From_Facebook));
            viewModel.getPhotoOptionsEnabled().set(true);
            viewModel.getFacebookVisibility().set(View.VISIBLE);
        }
        // Re-enabling the whole tree would also enable the Facebook button, so it is set back to
        // photoOptionsEnabled afterwards; with a pending import it stays disabled.
        ViewUtils.setViewEnabledRecursive(binding.getRoot(), true);
        binding.tertiaryButton.setEnabled(viewModel.getPhotoOptionsEnabled().get());
    }

    @Override
    public void onEvent(final Event event) {
        // The three Facebook cancel and error types only reset the spinner and view state. Every
        // other type is checked below, and a type that matches no branch is ignored.
        if (event.getType() != EventType.FACEBOOK_CANCEL &&
            event.getType() != EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED &&
            event.getType() != EventType.FACEBOOK_ON_ERROR_TRIGGERED) {

            if (event.getType() == EventType.FACEBOOK_PHOTO_IMPORT_SUCCEEDED) {
                if (isProfileEdit()) {
                    dismissFragment();
                } else if (isWizard()) {
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardPageCompleted,
                        new ProfileWizardHiveEventDataBuilder().setWizardPage(getTrackingName()));
                    goToPage(FunnelBaseFragment.FINISH_REQUEST);
                } else {
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CompletedPhotoUploadScreen);
                    goToPage(FunnelBaseFragment.FINISH_REQUEST);
                }
            } else if (event.getType() == EventType.USER_MODIFIED) {
                // With no user session the event is dropped. Otherwise its data is cast to String
                // and compared with the session's user guid, so only changes to the current user
                // reset the view.
                final SessionManager session = CyderixApplication.getInstance().getUserSession();
                if (session == null) {
                    return;
                }

                if (((String) event.getData()).equals(session.getUserGuid())) {
                    resetProgressState();
                }
            } else if (event.getType() == EventType.FACEBOOK_PHOTO_IMPORT_FAILED) {
                showImportError(event.getData());
            }
        } else {
            resetProgressState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoErrorEvent(UploadEvent uploadEvent) {
        switch (uploadEvent.getUpdateEvent()) {
            // Plain signup leaves the screen as soon as the upload starts and does not wait for
            // success. The wizard and profile edit stay until UPLOAD_SUCCEEDED or UPLOAD_FAILED.
            case UPLOAD_STARTED:
                if (!isWizard() && !isProfileEdit()) {
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CompletedPhotoUploadScreen);
                    goToPage(FunnelBaseFragment.FINISH_REQUEST);
                }
                break;
            case UPLOAD_SUCCEEDED:
                if (awaitingTakePhotoUpload) {
                    awaitingTakePhotoUpload = false;
                    // The payload is cast to PhotoUploadResponse only after a camera upload; other
                    // successes never read it.
                    final PhotoUploadResponse response = (PhotoUploadResponse) uploadEvent.getPayload();
                    final String photoId = response.getPhotoRef().getId();

                    final TakePhotoUploadEventBuilder builder = new TakePhotoUploadEventBuilder();
                    builder.setPhotoId(photoId);
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TakePhotoUploaded, builder);
                }
                if (isProfileEdit()) {
                    dismissFragment();
                } else if (isWizard()) {
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardPageCompleted,
                        new ProfileWizardHiveEventDataBuilder().setWizardPage(getTrackingName()));
                    goToPage(FunnelBaseFragment.FINISH_REQUEST);
                }
                break;
            case UPLOAD_FAILED:
                // The wizard and profile edit report upload failures here; in signup the funnel
                // has already moved on at UPLOAD_STARTED.
                if (isWizard() || isProfileEdit()) {
                    showImportError(uploadEvent.getPayload());
                }
                break;
            // Each of these outcomes has a fixed message from PhotoUploadManager, shown at once
            // after the view is made usable again.
            case TAKE_NO_CAMERA:
            case TAKE_NO_STORAGE:
            case PICK_NO_PICKER:
            case UPLOAD_IN_PROGRESS:
                resetProgressState();
                showAlert(PhotoUploadManager.getUploadErrorMessage(uploadEvent.getUpdateEvent()));
                break;
            case UPLOAD_UNKNOWN_ERROR:
            case UPLOAD_LOW_QUALITY:
                // Show the error once the fragment is resumed.
                resetProgressState();
                pendingErrorMessage = PhotoUploadManager.getUploadErrorMessage(uploadEvent.getUpdateEvent());
                break;
            default:
                break;
        }
    }

    /**
     * The message is chosen by payload type: an RPCResponse shows its message and a String shows
     * itself. Anything else, null included, shows the generic Facebook import error. The view is
     * reset first so the options are usable behind the alert.
     */
    private void showImportError(final Object payload) {
        resetProgressState();
        if (payload instanceof RPCResponse) {
            showAlert(((RPCResponse) payload).getMessage());
        } else if (payload instanceof String) {
            showAlert((String) payload);
        } else {
            showAlert(getResources().getString(R.string.facebook_photo_import_error));
        }
    }

    /**
     * PhotoUploadPermissions calls this when a rationale is due; confirming the dialog reaches the
     * callback, which asks for the camera permission again.
     */
    void showCameraRationale(final PermissionRequest callback) {
        String msg = getResources().getString(R.string.permission_camera_rationale);
        PermissionHelper.showConfirmDialog(getContext(), callback, msg);
    }

    /**
     * Shown when the camera permission was denied and the rationale is no longer offered, pointing
     * the user to the app settings.
     */
    public void showCameraNeverAsk() {
        String msg = getResources().getString(R.string.permission_camera_neverask);
        PermissionHelper.showSettingsDialog(getContext(), msg);
    }

    public void showPhotosRationale(final PermissionRequest callback) {
        String msg = getResources().getString(R.string.permission_photos_rationale);
        PermissionHelper.showConfirmDialog(getContext(), callback, msg);
    }

    public void showPhotosNeverAsk() {
        String msg = getResources().getString(R.string.permission_photos_neverask);
        PermissionHelper.showSettingsDialog(getContext(), msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PhotoUploadPermissions, which matches the request codes it used
        // when asking.
        PhotoUploadPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected boolean isSplashEnabled() {
        return true;
    }

    @Override
    protected int getSplashImageRes() {
        return R.drawable.niss_upload_photo;
    }

    @Override
    protected int getSplashTextRes() {
        return R.string.add_photo_to_connect;
    }
}
