/*
 * Drives the screens of a cancellation survey as a small state machine and sends the
 * cancel-subscription or deactivate-account request that the answers lead to. onAnswerSelected
 * either moves between question states and fires CANCELLATION_SURVEY_STATE_CHANGED, or, for
 * answers that end the survey, starts an RPC that carries the DeactivationReason as its data.
 * onRPCResponse reads that reason back to choose the closing page after a cancellation, or logs
 * out after a deactivation. goBack walks the same graph in reverse, and reset returns to the first
 * question.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.churn.CancellationReason;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.churn.ChurnCategory;
import com.cyderix.cyderix.data.churn.DeactivationReason;
import com.cyderix.cyderix.data.churn.MetMethod;
import com.cyderix.cyderix.data.churn.SurveyAnswer;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.ui.widgets.Localizable;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.HashMap;

public class CancellationSurveyManager extends ActivityAwareListener implements RPCListener
{
    /**
     * CLOSE is reached only through goBack. SUBSCRIPTION_CANCELLED_PAGE and the two
     * CONGRATULATIONS states are set only by a successful cancellation response.
     */
    public enum CancellationSurveyState {
        CLOSE,
        INITIAL_QUESTION,
        WHERE_DID_YOU_MEET_QUESTION,
        WHO_SELECTOR,
        CONGRATULATIONS_ON_CYDERIX,
        CONGRATULATIONS_GENERIC,
        HAD_TROUBLE_QUESTION,
        USABILITY_PAGE,
        BAD_EXPERIENCE_PAGE,
        NO_ATTENTION_PAGE,
        NOT_MY_TYPE_PAGE,
        UNWANTED_ATTENTION_PAGE,
        UNSUBSCRIBE_FIRST_PAGE,
        SUBSCRIPTION_CANCELLED_PAGE,
    };

    private final RPCHandler rpcHandler;

    /**
     * Package-private. It starts at INITIAL_QUESTION and is set to null by release.
     */
    CancellationSurveyState state;

    public CancellationSurveyManager(final RPCHandler rpcHandler)
    {
        super();
        this.rpcHandler = rpcHandler;
        this.resetState();
    }

    private void resetState()
    {
        this.state = CancellationSurveyState.INITIAL_QUESTION;
    }

    /**
     * The cast on selectedValue depends on reason: it must be a ChurnCategory for WHY_LEAVING, a
     * MetMethod for WHERE_YOU_MET and a SurveyAnswer for HAD_TROUBLE, or the cast throws
     * ClassCastException. Answers that end the survey call cancelSubscription when
     * cancellationType is UNSUBSCRIBE and deactivateAccount for any other type. They leave the
     * state unchanged until the RPC answers.
     */
    public void onAnswerSelected(CancellationReason reason, Localizable selectedValue, CancellationType cancellationType)
    {
        switch (reason) {
            case WHY_LEAVING:
                // Example: MET_SOMEONE moves to WHERE_DID_YOU_MEET_QUESTION. COST under
                // UNSUBSCRIBE sends CANT_AFFORD_SUBSCRIPTION, and on success it lands on
                // SUBSCRIPTION_CANCELLED_PAGE through the default case in onRPCResponse.
                switch ((ChurnCategory)selectedValue) {
                    case MET_SOMEONE:
                        this.state = CancellationSurveyState.WHERE_DID_YOU_MEET_QUESTION;
                        this.fireEvent(this, EventType.CANCELLATION_SURVEY_STATE_CHANGED);
                        break;
                    case HAD_TROUBLE:
                        this.state = CancellationSurveyState.HAD_TROUBLE_QUESTION;
                        this.fireEvent(this, EventType.CANCELLATION_SURVEY_STATE_CHANGED);
                        break;
                    case COST:
                        if (cancellationType == CancellationType.UNSUBSCRIBE) {
                            this.cancelSubscription(DeactivationReason.CANT_AFFORD_SUBSCRIPTION);
                        }
                        else {
                            this.deactivateAccount(DeactivationReason.CANT_AFFORD_SUBSCRIPTION);
                        }
                        break;
                    case NOT_DATING:
                        if (cancellationType == CancellationType.UNSUBSCRIBE) {
                            this.cancelSubscription(DeactivationReason.NOT_DATING_RIGHT_NOW);
                        }
                        else {
                            this.deactivateAccount(DeactivationReason.NOT_DATING_RIGHT_NOW);
                        }
                        break;
                }
                break;
            case WHERE_YOU_MET:
                switch ((MetMethod)selectedValue) {
                    // ON_CYDERIX only advances to WHO_SELECTOR and sends nothing. The WithPartner
                    // methods below are the ones that accept a partner id.
                    case ON_CYDERIX:
                        this.state = CancellationSurveyState.WHO_SELECTOR;
                        this.fireEvent(this, EventType.CANCELLATION_SURVEY_STATE_CHANGED);
                        break;
                    case IN_PERSON:
                        if (cancellationType == CancellationType.UNSUBSCRIBE) {
                            this.cancelSubscription(DeactivationReason.MET_SOMEONE_IN_PERSON);
                        }
                        else {
                            this.deactivateAccount(DeactivationReason.MET_SOMEONE_IN_PERSON);
                        }
                        break;
                    case WITH_EX:
                        if (cancellationType == CancellationType.UNSUBSCRIBE) {
                            this.cancelSubscription(DeactivationReason.GOT_BACK_WITH_AN_EX);
                        }
                        else {
                            this.deactivateAccount(DeactivationReason.GOT_BACK_WITH_AN_EX);
                        }
                        break;
                    case OTHER_SITE:
                        if (cancellationType == CancellationType.UNSUBSCRIBE) {
                            this.cancelSubscription(DeactivationReason.MET_SOMEONE_ON_OTHER_SITE);
                        }
                        else {
                            this.deactivateAccount(DeactivationReason.MET_SOMEONE_ON_OTHER_SITE);
                        }
                        break;
                }
                break;
            case HAD_TROUBLE:
                // Each trouble answer shows its own page and sends no request. The state-changed
                // event fires after the switch, so it also fires for an answer that matches no
                // case, with the state unchanged.
                switch ((SurveyAnswer)selectedValue) {
                    case USABILITY:
                        this.state = CancellationSurveyState.USABILITY_PAGE;
                        break;
                    case BAD_EXPERIENCE:
                        this.state = CancellationSurveyState.BAD_EXPERIENCE_PAGE;
                        break;
                    case NO_ATTENTION:
                        this.state = CancellationSurveyState.NO_ATTENTION_PAGE;
                        break;
                    case NOT_MY_TYPE:
                        this.state = CancellationSurveyState.NOT_MY_TYPE_PAGE;
                        break;
                    case UNWANTED_ATTENTION:
                        this.state = CancellationSurveyState.UNWANTED_ATTENTION_PAGE;
                        break;
                }
                this.fireEvent(this, EventType.CANCELLATION_SURVEY_STATE_CHANGED);
                break;
        }
    }

    public void cancelSubscription(DeactivationReason reason)
    {
        // Passes a null partner, so partner_guid is left out of the parameters.
        cancelSubscriptionWithPartner(reason, null);
    }

    public void cancelSubscriptionWithPartner(DeactivationReason reason, String partner) {
        RPC cancelSubscription = new RPC(RpcApi.StoreSubscriptionCancel);
        HashMap<String, Object> getParams = new HashMap<String, Object>();
        // The subscription call sends the reason as reason_type, while deactivation sends it as
        // reason. setData keeps the enum on the RPC so that the response handler can route by it.
        getParams.put("reason_type", reason);
        if (partner != null) {
            getParams.put("partner_guid", partner);
        }
        cancelSubscription.setGetParameters(getParams);
        cancelSubscription.setData(reason);

        RPCListenerCenter.getSharedCenter().addListener(this, cancelSubscription);
        this.rpcHandler.runRPCs(cancelSubscription);
    }

    public void deactivateAccount(DeactivationReason reason)
    {
        deactivateAccountWithPartner(reason, null);
    }

    public void deactivateAccountWithPartner(DeactivationReason reason, String partner) {
        RPC deactivateAccount = new RPC(RpcApi.AccountDeactivate);
        HashMap<String, Object> getParams = new HashMap<String, Object>();
        getParams.put("reason", reason);
        if (partner != null) {
            getParams.put("partner_guid", partner);
        }

        deactivateAccount.setGetParameters(getParams);
        deactivateAccount.setData(reason);

        RPCListenerCenter.getSharedCenter().addListener(this, deactivateAccount);
        this.rpcHandler.runRPCs(deactivateAccount);
    }

    @Override
    public void onRPCResponse(RPC completedRPC) {
        // Only the two RPC types started here are handled; any other completed RPC is ignored.
        if (completedRPC.getAPI() == RpcApi.StoreSubscriptionCancel) {
            if (completedRPC.getResponse().isSuccess()) {
                this.fireEvent(this, EventType.SUBSCRIPTION_CANCEL_COMPLETED);
                // Route them to the final screen
                switch ((DeactivationReason)completedRPC.getData())
                {
                // Both met-on-Cyderix reasons get the Cyderix page, and the other found-someone
                // reasons get the generic one. Every remaining reason, such as
                // CANT_AFFORD_SUBSCRIPTION or NOT_DATING_RIGHT_NOW, gets the plain cancelled page.
                case MET_SOMEONE_ON_CYDERIX:
                case FOUND_CYDERIX:
                    this.state = CancellationSurveyState.CONGRATULATIONS_ON_CYDERIX;
                    break;
                case MET_SOMEONE_IN_PERSON:
                case MET_SOMEONE_ON_OTHER_SITE:
                case FOUND_OFFLINE:
                case FOUND_OTHER:
                case GOT_BACK_WITH_AN_EX:
                    this.state = CancellationSurveyState.CONGRATULATIONS_GENERIC;
                    break;
                default:
                    this.state = CancellationSurveyState.SUBSCRIPTION_CANCELLED_PAGE;
                    break;
                }

                this.fireEvent(this, EventType.CANCELLATION_SURVEY_STATE_CHANGED);
            }
            else {
                this.fireEvent(this, EventType.SUBSCRIPTION_CANCEL_FAILED);
            }
        }
        else if (completedRPC.getAPI() == RpcApi.AccountDeactivate) {
            if (completedRPC.getResponse().isSuccess()) {
                this.fireEvent(this, EventType.ACCOUNT_DEACTIVATE_COMPLETED);
                final DeactivationReason reason = (DeactivationReason) completedRPC.getData();
                // Only the met-on-Cyderix reasons are saved, with the time in seconds, before the
                // user is logged out.
                if (reason == DeactivationReason.FOUND_CYDERIX || reason == DeactivationReason.MET_SOMEONE_ON_CYDERIX){
                    CyderixPreferences.getInstance().setDeactivationReason(reason);
                    CyderixPreferences.getInstance().setDeactivationTimestamp(TimeUtils.nowSeconds());
                }

                // Logout follows every successful deactivation, whatever the reason. It runs after
                // the completion event and any saved preferences.
                CyderixApplication.getInstance().logout();
            }
            else {
                this.fireEvent(this, EventType.ACCOUNT_DEACTIVATE_FAILED);
            }
        }
    }

    /**
     * Each question steps back to its parent: the trouble pages return to HAD_TROUBLE_QUESTION,
     * WHO_SELECTOR returns to WHERE_DID_YOU_MEET_QUESTION, and the two first-level questions
     * return to INITIAL_QUESTION, which leads to CLOSE. The closing pages fall to the default and
     * also close. The event fires on every call, even when the state was already CLOSE.
     */
    public void goBack()
    {
        switch (this.state)
        {
        case INITIAL_QUESTION:
        case CLOSE:
            this.state = CancellationSurveyState.CLOSE;
            break;
        case WHERE_DID_YOU_MEET_QUESTION:
            this.state = CancellationSurveyState.INITIAL_QUESTION;
            break;
        case WHO_SELECTOR:
            this.state = CancellationSurveyState.WHERE_DID_YOU_MEET_QUESTION;
            break;
        case HAD_TROUBLE_QUESTION:
            this.state = CancellationSurveyState.INITIAL_QUESTION;
            break;
        case USABILITY_PAGE:
        case BAD_EXPERIENCE_PAGE:
        case NO_ATTENTION_PAGE:
        case NOT_MY_TYPE_PAGE:
        case UNWANTED_ATTENTION_PAGE:
            this.state = CancellationSurveyState.HAD_TROUBLE_QUESTION;
            break;
        default:
            this.state = CancellationSurveyState.CLOSE;
            break;
        }
        this.fireEvent(this, EventType.CANCELLATION_SURVEY_STATE_CHANGED);
    }

    public void reset()
    {
        // Restores INITIAL_QUESTION without firing a state-changed event, so listeners are not
        // told.
        this.resetState();
    }

    public CancellationSurveyState getState()
    {
        return this.state;
    }

    public void release()
    {
        RPCListenerCenter.getSharedCenter().removeListener(this);

        // After this, getState returns null until reset restores INITIAL_QUESTION.
        this.state = null;

        clear();
    }
}
