/*
 * Runs the photo step of a signup funnel. The user can import a photo through the Facebook
 * manager, pick one from the album, or take one with the camera. Album and camera results return
 * through onActivityResult, which disables the view and passes the result to the upload manager.
 * Facebook manager callbacks arrive through onEvent and upload events arrive on the EventBus
 * through onUploadEvent; both are wrapped into Update objects and handled by update(), which
 * resets the UI, shows alerts, or completes the current funnel step. Upload failures are kept in
 * uploadFailedMessage and shown at the next onResume.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.managers.PhotoUploadManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.events.PhotoUploadStatus;
import com.cyderix.cyderix.events.UploadEvent;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment.DialogType;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsListFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.holoeverywhere.LayoutInflater;

public class PhotoUploadFragment extends ZFragment implements Listener, EventListener {
    /**
     * Text of the last failed upload. It is set by update for UPLOAD_UNKNOWN_ERROR and
     * UPLOAD_LOW_QUALITY and cleared by onResume once shown; null means nothing is pending.
     */
    private String uploadFailedMessage;

    @Override
    protected String getScreenName() {
        return "LoginPhoto";
    }

    /**
     * Detaches from both result channels. The EventBus unregister runs only while a session
     * exists.
     */
    @Override
    protected void removeAsListener() {
        CyderixApplication.getApplication().getFacebookManager().removeListener(this);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_upload_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        // Without a session no click listeners are attached, so the buttons stay inert.
        if (session != null) {
            // This is a reference comparison with the Boolean.FALSE constant, so a null setting
            // leaves the Facebook row visible and clickable.
            if (session.getSettingsManager().getFacebookPhotoImportEnabled() == Boolean.FALSE) {
                view.findViewById(R.id.layoutFacebookPhoto).setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.buttonFacebookPhoto).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        importFacebookPhoto();
                    }
                });
            }

            view.findViewById(R.id.buttonChoosePhoto).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    choosePhoto();
                }
            });

            // The take-photo button is removed from the layout entirely on devices that
            // PhotoUploadManager reports as having no camera.
            if (!PhotoUploadManager.hasCamera()) {
                view.findViewById(R.id.buttonTakePhoto).setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.buttonTakePhoto).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
            }

            view.findViewById(R.id.textViewLogout).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmLogout();
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The alert is raised here rather than when the failure arrives, so it appears once the
        // fragment is in front. Clearing the field afterwards keeps it from reappearing on every
        // later resume.
        if (uploadFailedMessage != null) {
            ZDialogFragment alertFragment = new ZDialogFragment.Builder(DialogType.ALERT).setMessage(uploadFailedMessage).create();

            showPopoverDialogFragment(alertFragment);
            uploadFailedMessage = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except cancel starts an upload, whichever request code it carries; the
        // request code only chooses which button shows progress.
        if (resultCode != Activity.RESULT_CANCELED) {
            // Request code of the photo album picker
            if (requestCode == 16247) {
                ProgressButton choosePhotoButton = (ProgressButton) getView().findViewById(R.id.buttonChoosePhoto);
                choosePhotoButton.setShowProgressIndicator(true);
            }
            // Request code of the camera
            else if (requestCode == 16825) {
                ProgressButton takePhotoButton = (ProgressButton) getView().findViewById(R.id.buttonTakePhoto);
                takePhotoButton.setShowProgressIndicator(true);
            }

            // The whole view is disabled so no second pick starts while this upload runs; resetUI
            // re-enables it on failure.
            ViewUtils.setViewEnabledRecursive(getView(), false);

            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                // Registration happens before uploadPhoto so that events posted during the upload
                // can reach onUploadEvent.
                listenForUploads();
                // handleActivityResult turns the returned intent into the argument uploadPhoto
                // takes; the last two arguments are passed as null and false.
                session.getPhotoUploadManager().uploadPhoto(session.getPhotoUploadManager().handleActivityResult(data, requestCode, resultCode), null, false);
            }
        }
    }

    private void importFacebookPhoto() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        // A null session skips this check and falls into the import branch.
        if (session != null && session.getSettingsManager().getFacebookPhotoImportEnabled() == Boolean.FALSE) {
            showAlertDialog(getString(R.string.facebook_photo_import_error));
        }
        else {
            // The fragment registers as a listener before importPhoto so the FACEBOOK_* outcomes
            // are delivered to update.
            CyderixApplication.getApplication().getFacebookManager().addListener(this);
            CyderixApplication.getApplication().getFacebookManager().importPhoto(getSupportActivity());

            ((ProgressButton) getView().findViewById(R.id.buttonFacebookPhoto)).setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(getView(), false);
        }
    }

    private void choosePhoto() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            listenForUploads();
            session.getPhotoUploadManager().pickPhoto(this);
        }
    }

    private void takePhoto() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            listenForUploads();
            session.getPhotoUploadManager().takePhoto(this);
        }
    }

    /**
     * Undoes the progress state set by importFacebookPhoto and onActivityResult, whichever button
     * started it, and re-enables every child view.
     */
    private void resetUI() {
        ProgressButton facebookImportButton = (ProgressButton) getView().findViewById(R.id.buttonFacebookPhoto);
        facebookImportButton.setShowProgressIndicator(false);

        ProgressButton choosePhotoButton = (ProgressButton) getView().findViewById(R.id.buttonChoosePhoto);
        choosePhotoButton.setShowProgressIndicator(false);

        ProgressButton takePhotoButton = (ProgressButton) getView().findViewById(R.id.buttonTakePhoto);
        takePhotoButton.setShowProgressIndicator(false);

        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    private void confirmLogout() {
        ZDialogFragment confirmLogoutFragment = SettingsListFragment.getLogOutConfirmationDialogFragment();
        showPopoverDialogFragment(confirmLogoutFragment);
    }

    /**
     * The upload manager reports on the event bus; registered before each pick, capture or upload
     * and unregistered with the other listeners.
     */
    private void listenForUploads() {
        // EventBus rejects registering the same subscriber twice, so this check lets the method
        // run before every pick, capture and upload.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread, so update can touch views directly. The Update
     * is built with a null source.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent uploadEvent) {
        update(new Update(null, uploadEvent.getUpdateEvent(), uploadEvent.getPayload()));
    }

    @Override
    public void onEvent(Event event) {
        update(new Update(event.getSource(), event.getType(), event.getData()));
    }

    @Override
    public void update(Update anUpdate) {
        // Facebook cancel and error callbacks only restore the buttons; no message is shown.
        if (anUpdate.getEvent() == EventType.FACEBOOK_CANCEL || anUpdate.getEvent() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED
                || anUpdate.getEvent() == EventType.FACEBOOK_ON_ERROR_TRIGGERED) {
            resetUI();
        }
        else if (anUpdate.getEvent() == EventType.FACEBOOK_PHOTO_IMPORT_FAILED) {
            resetUI();

            // For a failed import, the update's data is expected to be an RPCResponse whose
            // message is shown to the user.
            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            showAlertDialog(rpcResponse.getMessage());
        }
        else if (anUpdate.getEvent() == EventType.FACEBOOK_PHOTO_IMPORT_SUCCEEDED) {
            // A successful import completes the step without calling resetUI, so the view stays
            // disabled while the funnel moves on.
            CyderixApplication.getApplication().getFunnelManager().completeCurrentStep(FunnelAction.COMPLETED);
        }
        else if (anUpdate.getEvent() == PhotoUploadStatus.TAKE_NO_STORAGE) {
            // The storage, camera, picker and in-progress outcomes only show an alert and leave
            // the view's enabled state as it is.
            showAlertDialog(getString(R.string.take_photo_error_no_external_storage));
        }
        else if (anUpdate.getEvent() == PhotoUploadStatus.TAKE_NO_CAMERA) {
            showAlertDialog(getString(R.string.take_photo_error_no_camera));
        }
        else if (anUpdate.getEvent() == PhotoUploadStatus.PICK_NO_PICKER) {
            showAlertDialog(getString(R.string.pick_photo_error_no_picker));
        }
        else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_IN_PROGRESS) {
            showAlertDialog(getString(R.string.upload_in_progress));
        }
        else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_UNKNOWN_ERROR) {
            // The message is stored for onResume instead of being shown now, and the buttons are
            // re-enabled so the user can try another photo.
            uploadFailedMessage = getString(R.string.upload_photo_error_unknown);
            resetUI();
        }
        else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_LOW_QUALITY) {
            uploadFailedMessage = getString(R.string.choose_better_photo);
            resetUI();
        }
        else if (anUpdate.getEvent() == PhotoUploadStatus.UPLOAD_STARTED) {
            // The step completes as soon as an upload starts; it does not wait for the upload to
            // finish.
            CyderixApplication.getApplication().getFunnelManager().completeCurrentStep(FunnelAction.COMPLETED);
        }
    }
}
