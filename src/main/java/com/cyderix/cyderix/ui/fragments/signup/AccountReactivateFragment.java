/*
 * Offers to reactivate the account or to decline. Recover swaps the recover layout for a
 * welcome-back layout and, five seconds later, subscribes to the profile manager and asks it to
 * activate the user, while declining just dismisses the fragment. An activation failure event
 * swaps the layouts back and shows the response message as an alert.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

public class AccountReactivateFragment extends BaseFragment implements EventListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.account_reactivation_fragment, container, false);

        ((Button) ret.findViewById(R.id.buttonRecoverAccount)).setOnClickListener(view -> onRecoverAccountClicked(view));

        ret.findViewById(R.id.textViewNoThanks).setOnClickListener(view -> onNoThanksClicked(view));

        return ret;
    }

    private void onRecoverAccountClicked(View view) {
        this.showWelcomeBack();
    }

    private void onNoThanksClicked(View view) {
        this.dismissFragment();
    }

    private void showWelcomeBack() {
        this.getView().findViewById(R.id.layoutRecoverAccount).setVisibility(View.INVISIBLE);
        this.getView().findViewById(R.id.layoutWelcomeBack).setVisibility(View.VISIBLE);

        // Runs after 5000 ms; the observer is registered only then, inside recoverAccount, so no
        // failure event can arrive before the activation call.
        this.postRunnableDelayed(() -> recoverAccount(), 5000);
    }

    private void recoverAccount() {
        this.registerObserver(CyderixApplication.getInstance().getProfileManager());
        CyderixApplication.getInstance().getProfileManager().activateUser();
    }

    @Override
    public boolean popChildFragment() {
        View view = this.getView().findViewById(R.id.layoutRecoverAccount);
        // Back dismisses only while the recover layout is visible; during the welcome-back wait
        // the press does nothing, and true is returned in every case.
        if (view.getVisibility() == View.VISIBLE) {
            this.dismissFragment();
        }

        return true;
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.FUNNEL_ACTIVATION_FAILED) {
            // Restoring the recover layout lets the user try again or decline.
            this.getView().findViewById(R.id.layoutRecoverAccount).setVisibility(View.VISIBLE);
            this.getView().findViewById(R.id.layoutWelcomeBack).setVisibility(View.INVISIBLE);
            RPCResponse response = (RPCResponse) event.getData();
            // A missing response still raises an alert, with a null message.
            this.showAlert(response != null ? response.getMessage() : null);
        }
    }

    @Override
    public String getTrackingName() {
        return "LoginReactivate";
    }
}
