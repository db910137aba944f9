/*
 * Shows a loading placeholder in the container, registers with the session's subscription manager
 * and asks it for the current user's subscription. The answer comes back through update: a
 * completed fetch swaps in a child fragment chosen by the subscription status, with the
 * subscription passed in its arguments, and a failed fetch shows an alert dialog. removeAsListener
 * undoes the registration when a session exists.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.LoadingFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;

public class StoreReviewFragment extends AbstractStoreFragment<SubscriptionActivity> implements Listener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_subscription_review_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The placeholder fills the container while the fetch runs, and it stays there whenever
        // update finds no fragment to show.
        this.setMainChildFragment(R.id.layoutFragmentContainer, new LoadingFragment());
        
        CyderixSession session = CyderixApplication.getApplication().getSession();
        // Registering before the fetch means a result delivered during the fetch call still
        // reaches update.
        session.getSubscriptionManager().addListener(this);
        session.getSubscriptionManager().fetchCurrentUserSubscription();
    }

    @Override
    public void disableButtons() {
    }

    @Override
    public void enableButtons() {
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        // The null check skips unregistering when there is no session; without it the call below
        // would throw.
        if (session != null) {
            session.getSubscriptionManager().removeListener(this);
        }
    }

    @Override
    public void update(Update anUpdate) {

        if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED) {
            // instanceof is also false for null data, so a completed event without a
            // UserSubscription is ignored.
            if (anUpdate.getData() instanceof UserSubscription) {
                UserSubscription subscription = (UserSubscription) anUpdate.getData();

                // A null status is ignored, which leaves the loading fragment on screen.
                if (subscription != null && subscription.getStatus() != null) {
                    
                    ZFragment fragment = null;

                    Bundle bundle = new Bundle();
                    // The child fragments find the subscription under the class's canonical name
                    // as the key.
                    bundle.putSerializable(UserSubscription.class.getCanonicalName(), subscription);

                    switch (subscription.getStatus()) {
                        case PENDING:
                            fragment = new SubscriptionReviewPendingFragment();
                            break;
                        case ACTIVE:
                            // Purposefully cascading.
                        case DELINQUENT:
                            fragment = new ReviewSubscribedFragment();
                            break;
                        // Any other status leaves fragment null, so the loading placeholder is not
                        // replaced.
                        default:
                           break;
                    }
                    
                    if (fragment != null) {
                        fragment.setArguments(bundle);
                        this.setMainChildFragment(R.id.layoutFragmentContainer, fragment);
                    }
                }
            }
        } else if (anUpdate.getEvent() == UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED) {
            // Only the failure event reaches the dialog; events of any other kind are ignored.
            this.showAlertDialog();
        }

    }

}
