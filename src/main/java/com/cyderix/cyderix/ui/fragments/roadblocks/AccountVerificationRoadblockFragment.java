/*
 * Offers two ways to verify an account, by phone number or by Facebook. The phone button opens the
 * mobile settings overlay and closes this roadblock. The Facebook button disables the view, shows
 * a spinner on that button, subscribes this fragment to the Facebook manager and starts addMapping
 * with the current activity. Results arrive in onEvent. Success re-enables the view and dismisses
 * the screen, failure shows the server message, and cancel or error events only re-enable the
 * view.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.settings.MobileSettingsFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;

public class AccountVerificationRoadblockFragment extends ZFragment implements EventListener {

    @Override
    protected String getScreenName() {
        return "Roadblock_AccountVerification";
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.account_verification_roadblock_fragment);

        LinearLayout linearLayoutButtonPhoneNumber = (LinearLayout) view.findViewById(R.id.linearLayoutButtonPhoneNumber);
        linearLayoutButtonPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is launched first, then the roadblock is dismissed.
                MainActivityBase.launchOverlayClass(MobileSettingsFragment.class);
                dismiss();
            }
        });

        // The view with this id must be a RelativeLayout in the layout, or this cast fails.
        RelativeLayout relativeLayoutButtonFacebook = (RelativeLayout) view.findViewById(R.id.linearLayoutButtonFacebook);
        relativeLayoutButtonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewDisabledForFacebookRequest();
                // The listener is registered before addMapping starts, so the result events it
                // produces reach onEvent.
                CyderixApplication.getApplication().getFacebookManager().addListener(AccountVerificationRoadblockFragment.this);
                CyderixApplication.getApplication().getFacebookManager().addMapping(getSupportActivity());
            }
        });

        return view;
    }

    @Override
    public void onEvent(Event anUpdate) {
        if (anUpdate.getType() == EventType.FACEBOOK_ADD_FAILED) {
            setViewEnabledForInteraction();
            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            // Precondition: a FACEBOOK_ADD_FAILED event carries a non-null RPCResponse, because
            // its message is read without a check.
            showAlertDialog(rpcResponse.getMessage());
        } else if (anUpdate.getType() == EventType.FACEBOOK_ADD_SUCCEEDED) {
            setViewEnabledForInteraction();
            dismiss();
        } else if (anUpdate.getType() == EventType.FACEBOOK_CANCEL
                || anUpdate.getType() == EventType.FACEBOOK_ON_ERROR_TRIGGERED
                || anUpdate.getType() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED) {
            setViewEnabledForInteraction();
        }
    }

    private void setViewEnabledForInteraction() {
        // Events can arrive after the view is gone. In that case the null check turns this into a
        // no-op.
        if (getView() != null) {
            ViewUtils.setViewEnabledRecursive(getView(), true);
            RelativeLayout relative = (RelativeLayout) getView().findViewById(R.id.linearLayoutButtonFacebook);
            // The spinner sits inside the Facebook button's container, so it is looked up there.
            ProgressBar progressBar = (ProgressBar) relative.findViewById(R.id.progressBarFacebookButton);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setViewDisabledForFacebookRequest() {
        if (getView() != null) {
            ViewUtils.setViewEnabledRecursive(getView(), false);
            RelativeLayout relative = (RelativeLayout) getView().findViewById(R.id.linearLayoutButtonFacebook);
            ProgressBar progressBar = (ProgressBar) relative.findViewById(R.id.progressBarFacebookButton);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
