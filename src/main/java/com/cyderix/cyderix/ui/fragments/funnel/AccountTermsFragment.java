/*
 * Runs the funnel step that asks the user to accept the terms and privacy policy, with a "review
 * later" way out. Accepting disables the view tree, registers with the session's settings manager,
 * and requests agreement. On success it starts a Facebook data import through the Facebook
 * manager. Whichever way the import ends, it completes the current funnel step. Events from both
 * managers go through onEvent into update(), which is the one place the step moves on or the UI is
 * reset. Choosing review later skips both requests and completes the step directly.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.LegalDocumentManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.TextView;

public class AccountTermsFragment extends ZFragment implements Listener, EventListener {

    @Override
    protected String getScreenName() {
        return "FacebookConsent";
    }

    @Override
    protected void removeAsListener() {
        CyderixApplication.getApplication().getFacebookManager().removeListener(this);

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getSettingsManager().removeListener(this);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is always consumed. It only triggers reviewLater while the root view reports
        // enabled, which ties it to the setViewEnabledRecursive calls that disable the view while
        // a request is running.
        if (getView().isEnabled()) {
            reviewLater();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_terms_fragment, container, false);

        // Without a session the layout is returned with no welcome text and no click listeners, so
        // its buttons do nothing.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            TextView welcomeTextView = (TextView) view.findViewById(R.id.textViewWelcome);
            // Any gender other than FEMALE, including a null one, gets the male welcome string.
            if (session.getUser().getGender() == Gender.FEMALE) {
                welcomeTextView.setText(R.string.Welcome_female);
            } else {
                welcomeTextView.setText(R.string.Welcome_male);
            }

            view.findViewById(R.id.progressButtonContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptTerms();
                }
            });

            view.findViewById(R.id.textViewShowTerms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTermsPopover();
                }
            });

            view.findViewById(R.id.buttonReviewLater).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviewLater();
                }
            });
        }

        return view;
    }

    private void acceptTerms(){
        // Shows progress on the continue button and disables the whole tree before the request, so
        // a second tap or a review-later tap cannot start a parallel request. The listener is
        // added before agreeToTermsAndPrivacy so the result event can reach update().
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if( session != null )
        {
            ((ProgressButton) getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(getView(), false);

            session.getSettingsManager().addListener(this);
            session.getSettingsManager().agreeToTermsAndPrivacy();
        }
    }

    private void showTermsPopover() {
        DialogFragment termsPopoverFragment = LegalDocumentManager.getSignUpTermsDocumentSelectionDialog(
                getSupportActivity());

        showPopoverDialogFragment(termsPopoverFragment);
    }

    private void reviewLater() {
        ((ProgressButton) getView().findViewById(R.id.buttonReviewLater)).setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

        CyderixApplication.getApplication().getFunnelManager().completeCurrentStep(FunnelAction.COMPLETED);
    }

    private void importFacebookData() {
        // Only reached from the terms-success branch of update(). The import's outcome arrives as
        // a Facebook event through onEvent.
        CyderixApplication.getApplication().getFacebookManager().addListener(this);
        CyderixApplication.getApplication().getFacebookManager().importData( getSupportActivity() );
    }

    private void resetUI(){
        ((ProgressButton) getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(false);

        ViewUtils.setViewEnabledRecursive(getView(), true);
    }


    /**
     * The managers that fire Event (FunnelManager, FacebookManager) reach update() through this.
     */
    @Override
    public void onEvent(Event event) {
        // Copies source, type and data into an Update, so update() compares getEvent() against
        // EventType values as well as UpdateEvent values.
        update(new Update(event.getSource(), event.getType(), event.getData()));
    }

    @Override
    public void update(Update anUpdate) {
        // On failure, the event data is cast to RPCResponse and its message is shown after the UI
        // is restored.
        if (anUpdate.getEvent() == UpdateEvent.SETTINGS_ACCOUNT_TERMS_SET_FAILED) {
            resetUI();

            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            showAlertDialog(rpcResponse.getMessage());
        }
        else if(anUpdate.getEvent() == UpdateEvent.SETTINGS_ACCOUNT_TERMS_SET_SUCCEEDED){
            // Agreement is not the end of the step. It chains into the Facebook import, and the UI
            // stays disabled until the step completes.
            importFacebookData();
        }
        else if(anUpdate.getEvent() == EventType.FACEBOOK_DATA_IMPORT_FAILED
                || anUpdate.getEvent() == EventType.FACEBOOK_DATA_IMPORT_SUCCEEDED){

            // Success and failure of the import are handled the same way, so a failed import does
            // not stop the funnel from moving past this step.
            CyderixApplication.getApplication().getFunnelManager().completeCurrentStep(FunnelAction.COMPLETED);
        }
    }

}
