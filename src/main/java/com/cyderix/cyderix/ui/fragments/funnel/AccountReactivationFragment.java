/*
 * Runs the account-reactivation screen: the user either recovers the account or dismisses the
 * screen. Tapping recover hides the recover layout, shows a welcome-back layout, and after a fixed
 * delay registers with the funnel manager and asks it to activate the user. If activation fails,
 * the funnel manager's event restores the recover layout and shows an alert. The fragment only
 * registers with the funnel manager once the delayed activation starts, and removeAsListener drops
 * that registration.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

public class AccountReactivationFragment extends ZFragment implements EventListener {

    /**
     * Delay in milliseconds (5000, so five seconds) that the welcome-back layout stays up before
     * the activation request is sent.
     */
    private static final int MINIMUM_REACTIVATION_TIME = 5000;

    @Override
    protected String getScreenName() {
        return "LoginReactivate";
    }

    @Override
    protected void removeAsListener() {
        CyderixApplication.getApplication().getFunnelManager().removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.account_reactivation_fragment);
        Button recoverAccountButton = (Button) view.findViewById(R.id.buttonRecoverAccount);
        recoverAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiateAccountRecovery();
            }
        });
        view.findViewById(R.id.textViewNoThanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private void initiateAccountRecovery() {
        // The layouts are swapped right away, but the request waits for the delay, so the
        // welcome-back layout shows for at least five seconds even if activation would answer
        // sooner.
        getView().findViewById(R.id.layoutRecoverAccount).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layoutWelcomeBack).setVisibility(View.VISIBLE);
        CyderixApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reactivatAccount();
            }
        }, MINIMUM_REACTIVATION_TIME);

    }

    /**
     * Registers before calling activateUser so that a failure event fired during or after the call
     * can reach onEvent.
     */
    private void reactivatAccount() {
        CyderixApplication.getApplication().getFunnelManager().addListener(this);
        CyderixApplication.getApplication().getFunnelManager().activateUser();
    }

    @Override
    public boolean handleBackPressed() {
        // The back press is always consumed, so while the welcome-back layout is showing, back
        // does nothing and the pending activation goes ahead.
        if (getView().findViewById(R.id.layoutRecoverAccount).getVisibility() == View.VISIBLE) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onEvent(Event anUpdate) {
        if (anUpdate.getType() == EventType.FUNNEL_ACTIVATION_FAILED) {
            getView().findViewById(R.id.layoutRecoverAccount).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutWelcomeBack).setVisibility(View.INVISIBLE);

            // If the event carries no data, message stays null and the alert is shown with a null
            // message.
            String message = null;
            if (anUpdate.getData() != null) {
                RPCResponse response = (RPCResponse) anUpdate.getData();
                message = response.getMessage();
            }

            showAlertDialog(message);
        }
    }


}
