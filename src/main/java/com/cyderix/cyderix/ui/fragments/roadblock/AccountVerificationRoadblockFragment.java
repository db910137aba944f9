/*
 * Shows a roadblock offering photo, phone and Facebook verification, each row visible only when
 * the RoadblockListItem in the fragment's arguments marks it required. Photo and phone rows launch
 * their own overlay and close this one at once. The Facebook row starts an add through the
 * application's ad manager, locks the screen and waits for an event in onEvent. A successful add
 * sets facebookAdded, swaps the button for the verified layout and may close the roadblock.
 * Visibility is recomputed on every resume from the arguments plus that flag.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EntryPoint;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.objects.builders.VideoVerificationHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class AccountVerificationRoadblockFragment extends BaseFragment implements EventListener {

    /**
     * Set true only by a FACEBOOK_ADD_SUCCEEDED event and never reset, so within this instance one
     * success permanently swaps the Facebook button for the verified layout and counts toward
     * advanceIfVerified.
     */
    private boolean facebookAdded;

    /* BaseFragment overrides */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_verification_roadblock_fragment, container, false);

        CyderixApplication application = CyderixApplication.getInstance();
        // Without a session the bare layout is returned: no click listeners are attached and no
        // observer is registered, so no Facebook events reach this fragment.
        if (application.getUserSession() == null) {
            return v;
        }

        // set up listeners and views
        RelativeLayout photoVerificationRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutPhotoVerification);
        photoVerificationRelativeLayout.setOnClickListener(this::openVideoVerification);

        LinearLayout phoneNumberViewLinearLayout = (LinearLayout) v.findViewById(R.id.linearLayoutButtonPhoneNumber);
        phoneNumberViewLinearLayout.setOnClickListener(this::openPhoneVerification);

        RelativeLayout facebookRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutButtonFacebook);
        facebookRelativeLayout.setOnClickListener(this::onFacebookButtonClick);
        // Listens from the view's creation, so a Facebook add answered after a turn reaches the
        // turned roadblock.
        this.registerObserver(application.getAdManager());

        v.findViewById(R.id.imageViewWhatIsPhotoVerification).setOnClickListener(this::onWhatIsPhotoVerificationClick);

        TextView textViewVerifyPhone = phoneNumberViewLinearLayout.findViewById(R.id.textViewVerifyPhoneNumber);
        TextView textViewVerifyFacebook = facebookRelativeLayout.findViewById(R.id.textViewVerifyFacebook);
        TextView textViewVerifyPhoto = photoVerificationRelativeLayout.findViewById(R.id.textViewVerifyPhoto);

        textViewVerifyPhoto.setText(getString(R.string.Verify_Your_Photo));
        textViewVerifyPhone.setText(getString(R.string.Verify_Phone_Number));
        textViewVerifyFacebook.setText(getString(R.string.Verify_Facebook));

        return v;
    }

    /* navigation methods */
    private void openVideoVerification(final View v) {
        MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);

        // The entry point ROADBLOCK tells analytics which screen started video verification; the
        // event is sent after the overlay launch and before this roadblock is dismissed.
        AnalyticsTracker.getInstance().trackHiveEvent(
                AnalyticsEventId.VideoVerificationEntry,
                new VideoVerificationHiveEventDataBuilder().setEntryPoint(EntryPoint.ROADBLOCK));

        this.dismissFragment();
    }

    private void openPhoneVerification(final View v) {
        MainActivityBase.launchOverlayClass(MobileSettingsFragment.class);
        this.dismissFragment();
    }

    /* click handlers */

    private void onFacebookButtonClick(final View view) {
        CyderixApplication application = CyderixApplication.getInstance();
        // The add is driven by the ad manager with the current activity; its result comes back
        // only as an event handled in onEvent.
        application.getAdManager().addMapping(this.getActivity());

        // Here view is the clicked Facebook row, so the search for the spinner is limited to that
        // row.
        view.findViewById(R.id.progressBarFacebookButton).setVisibility(View.VISIBLE);

        // Disables every view in the fragment so no second tap can start another add;
        // onAllViewsCleared is the only place that re-enables them.
        ViewUtils.setViewEnabledRecursive(this.getView(), false);
    }

    private void onWhatIsPhotoVerificationClick(final View view) {
        // The info icon stays selected while the dialog is open; onInfoDialogDismissed clears it.
        this.getView().findViewById(R.id.imageViewWhatIsPhotoVerification).setSelected(true);
        this.showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.INFO)
            .setMessage(this.getResources().getString(R.string.your_photo_will_be_verified))
            .setDismissListener(this::onInfoDialogDismissed).build());
    }

    private void onInfoDialogDismissed(final DialogInterface dialog) {
        // The dialog can be dismissed after this fragment's view is gone, so the view is checked
        // first.
        if (this.getView() != null) {
            this.getView().findViewById(R.id.imageViewWhatIsPhotoVerification).setSelected(false);
        }
    }

    /* activity lifecycle events */

    @Override
    public void onResume() {
        super.onResume();
        updateVerificationViews();
    }

    /* helper methods */

    private void onAllViewsCleared() {
        // Called from onEvent, which can arrive when no view exists, so a null view is skipped.
        if (this.getView() == null) {
            return;
        }

        this.getView().findViewById(R.id.progressBarFacebookButton).setVisibility(View.GONE);
        ViewUtils.setViewEnabledRecursive(this.getView(), true);
    }

    private void updateVerificationViews() {

        // Reads the item from the arguments on every call instead of caching it; a missing item
        // leaves all rows as inflated.
        RoadblockListItem listItem = (RoadblockListItem) this.getArguments().getSerializable(RoadblockListItem.class.getCanonicalName());

        if (listItem == null) {
            return;
        }

        // A flag counts only when it equals Boolean.TRUE; null or false hides the row.
        this.getView().findViewById(R.id.relativeLayoutPhotoVerification)
                .setVisibility(listItem.getRequiresPhotoVerification() == Boolean.TRUE
                        ? View.VISIBLE
                        : View.GONE);

        this.getView().findViewById(R.id.linearLayoutButtonPhoneNumber)
                .setVisibility(listItem.getRequiresPhoneVerification() == Boolean.TRUE
                        ? View.VISIBLE
                        : View.GONE);

        // The Facebook button and the verified layout below are exclusive: with Facebook required
        // and facebookAdded false the button is VISIBLE and the verified layout GONE; after a
        // successful add they swap. When Facebook is not required both are GONE.
        this.getView().findViewById(R.id.relativeLayoutButtonFacebook)
                .setVisibility(listItem.getRequiresFacebookVerification() == Boolean.TRUE && !facebookAdded
                        ? View.VISIBLE
                        : View.GONE);

        this.getView().findViewById(R.id.layoutFacebookVerified)
                .setVisibility(listItem.getRequiresFacebookVerification() == Boolean.TRUE && facebookAdded
                        ? View.VISIBLE
                        : View.GONE);

    }

    private void advanceIfVerified() {
        RoadblockListItem listItem = (RoadblockListItem) this.getArguments().getSerializable(RoadblockListItem.class.getCanonicalName());

        if (listItem == null) {
            return;
        }


        // Closes only when neither photo nor phone is required and Facebook has been added; the
        // Facebook requirement flag itself is not checked. Example: photo required and Facebook
        // added leaves the roadblock open with the photo row still shown.
        if (listItem.getRequiresPhotoVerification() != Boolean.TRUE && listItem.getRequiresPhoneVerification() != Boolean.TRUE && facebookAdded) {
            this.dismissFragment();
        }
    }

    /* EventListener interface methods */
    @Override
    public void onEvent(final Event event) {
        if (event.getType() == EventType.FACEBOOK_ADD_FAILED) {
            onAllViewsCleared();
            // The failure payload may be null, in which case showAlert receives a null message.
            RPCResponse responseObject = (RPCResponse) event.getData();
            this.showAlert(responseObject != null ? responseObject.getMessage() : null);
        } else if (event.getType() == EventType.FACEBOOK_ADD_SUCCEEDED) {
            // The flag must be set before the two calls below, since both read it to pick
            // visibility and decide whether to close.
            facebookAdded = true;
            onAllViewsCleared();
            updateVerificationViews();
            advanceIfVerified();
        } else if (event.getType() == EventType.FACEBOOK_CANCEL
                || event.getType() == EventType.FACEBOOK_ON_ERROR_TRIGGERED
                || event.getType() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED) {

            // Cancel and both error kinds only restore the controls, with no alert.
            this.onAllViewsCleared();
        }
    }

    @Override
    public String getTrackingName() {
        return "Roadblock_AccountVerification";
    }
}
