/*
 * Hosts the cancellation survey in one child container, swapping in one page per survey state.
 * After the activity is created it listens to the survey manager; if the session still holds the
 * default ping, it shows a spinner and waits for the ping before starting. For a deactivating
 * subscriber the subscription is fetched first, and an active auto-renewing one leads to an
 * unsubscribe-first page; everyone else starts the survey from its reset state. Each later survey
 * state change replaces the child page, the CLOSE state dismisses the container, and a child
 * clearing itself also dismisses it.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.ui.fragments.IndeterminateProgressFragment;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * Fragment to handle the cancellation flow
 */
public class CancellationContainerFragment
        extends CancellationFlowFragment
        implements EventListener {

    /**
     * Only the container layout is inflated here; pages are added in onActivityCreated or later,
     * once a session is known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_fragment_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if(session==null) {
            return;
        }

        // Registered before the survey is reset or started, so every state change from then on
        // reaches onEvent.
        registerObserver(session.getCancellationSurveyManager());

        // Rebuilt in a new process, the session has no ping yet: the survey starts once it comes.
        if (session.getPing() == Ping.defaultPing()) {
            // The session itself is observed for SESSION_PING_MODIFIED; onEvent removes this
            // listener before starting, so the survey starts once.
            registerObserver(session);
            setChildFragment(R.id.fragmentContainer, new IndeterminateProgressFragment());
            return;
        }
        startSurvey(session);
    }

    private void startSurvey(SessionManager session) {
        // Only a deactivation by a user whom the ping marks as a subscriber waits for the
        // subscription. An unsubscribe, or a deactivation by a non-subscriber, starts the survey
        // at once.
        if (cancellationType == CancellationType.DEACTIVATE && session.getPing().getIsSubscriber() == Boolean.TRUE) {
            // Registered before the fetch so that its completed or failed event reaches onEvent.
            registerObserver(session.getSubscriptionStoreManager());
            session.getSubscriptionStoreManager().fetchSubscription();
            setChildFragment(R.id.fragmentContainer, new IndeterminateProgressFragment());
        }
        else {
            session.getCancellationSurveyManager().reset();
            showNextSurveyPage();
        }
    }

    private void showNextSurveyPage() {
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if(session==null) {
            return;
        }

        // Stays null for CLOSE and any unlisted state, in which case the current child is left in
        // place.
        CancellationFlowFragment fragment = null;
        switch (session.getCancellationSurveyManager().getState()) {
            case INITIAL_QUESTION:
                fragment = CancellationWhyLeavingFragment.newInstance(CancellationWhyLeavingFragment.class, cancellationType);
                break;
            case WHERE_DID_YOU_MEET_QUESTION:
                fragment = CancellationWhereMetFragment.newInstance(CancellationWhereMetFragment.class, cancellationType);
                break;
            case WHO_SELECTOR:
                fragment = CancellationWhoSelectorFragment.newInstance(CancellationWhoSelectorFragment.class, cancellationType);
                break;
            case CONGRATULATIONS_ON_CYDERIX:
                fragment = CancellationSuccessFragment.newInstance(CancellationSuccessFragment.class, cancellationType);
                break;
            case CONGRATULATIONS_GENERIC:
                fragment = CongratulationsGenericFragment.newInstance(CongratulationsGenericFragment.class, cancellationType);
                break;
            case HAD_TROUBLE_QUESTION:
                fragment = SurveyTroubleFragment.newInstance(SurveyTroubleFragment.class, cancellationType);
                break;
            case USABILITY_PAGE:
                fragment = UsabilityFragment.newInstance(UsabilityFragment.class, cancellationType);
                break;
            case NO_ATTENTION_PAGE:
                fragment = NoAttentionFragment.newInstance(NoAttentionFragment.class, cancellationType);
                break;
            case NOT_MY_TYPE_PAGE:
                fragment = NotMyTypeFragment.newInstance(NotMyTypeFragment.class, cancellationType);
                break;
            case UNWANTED_ATTENTION_PAGE:
                fragment = UnwantedAttentionFragment.newInstance(UnwantedAttentionFragment.class, cancellationType);
                break;
            case BAD_EXPERIENCE_PAGE:
                fragment = BadExperienceFragment.newInstance(BadExperienceFragment.class, cancellationType);
                break;
            case SUBSCRIPTION_CANCELLED_PAGE:
                fragment = SubscriptionCancelledFragment.newInstance(SubscriptionCancelledFragment.class, cancellationType);
                break;
            // With no break, CLOSE falls into default: the container is dismissed and no page is
            // set.
            case CLOSE:
                dismissFragment();
            default:
                break;
        }

        if (fragment != null) {
            setChildFragment(R.id.fragmentContainer, fragment);
        }
    }

    @Override
    public void onEvent(Event event) {
        // Handled first and returned from, so a ping event never reaches the survey or
        // subscription branches.
        if (event.getType() == EventType.SESSION_PING_MODIFIED) {
            final SessionManager session = CyderixApplication.getInstance().getUserSession();
            if (session != null) {
                session.removeListener(this);
                startSurvey(session);
            }
            return;
        }
        if (event.getType() == EventType.CANCELLATION_SURVEY_STATE_CHANGED) {
            // Every survey state change rebuilds the page from the manager's current state, so the
            // manager alone decides the order of pages.
            showNextSurveyPage();
        }
        else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED) {
            final SessionManager session = CyderixApplication.getInstance().getUserSession();
            if(session==null) {
                return;
            }
            // Removed so that a later subscription fetch does not restart this flow.
            session.getSubscriptionStoreManager().removeListener(this);
            UserSubscription subscription = (UserSubscription) event.getData();

            // An active, auto-renewing subscription must be unsubscribed first before
            // deactivation; otherwise the survey starts from its reset state. Either page starts
            // the survey afresh, so Back on the unsubscribe page closes as on a first question.
            session.getCancellationSurveyManager().reset();
            // Example: a deactivation with status ACTIVE but renewal off skips the
            // unsubscribe-first page and gets the survey's first page.
            if (cancellationType == CancellationType.DEACTIVATE &&
                    subscription.getStatus() == SubscriptionStatus.ACTIVE &&
                    subscription.getIsRenewEnabled() == Boolean.TRUE) {
                setChildFragment(
                    R.id.fragmentContainer,
                    DeactivationUnsubscribeFirstFragment
                        .newInstance(DeactivationUnsubscribeFirstFragment.class, cancellationType));
            }
            else {
                showNextSurveyPage();
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED) {
            // The progress page stays as the child and no page replaces it, so the alert is the
            // only change.
            showDefaultAlert();
        }
    }

    /**
     * Any child clearing itself ends the whole flow, because the container has nothing else to
     * show.
     */
    @Override
    public void clearChildFragment(BaseFragment fragment) {
        super.clearChildFragment(fragment);
        dismissFragment();
    }

    @Override
    public String getTrackingName() {
        // The container reports no tracking name; the survey pages it hosts report their own.
        return null;
    }

}
