/*
 * Reuses the whole tips screen of NotMyTypeFragment: its layout, tracking names and listeners.
 * Only the protected recordExitReason, which the parent's completion button calls, is overridden,
 * so finishing here records NOBODY_MESSAGED_ME_BACK instead of the parent's reason.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.churn.DeactivationReason;
import com.cyderix.cyderix.data.managers.SessionManager;

public class NoAttentionFragment extends NotMyTypeFragment {

    @Override
    protected void recordExitReason() {
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        if (uhcSession == null) {
            return;
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            uhcSession.getCancellationSurveyManager().deactivateAccount(DeactivationReason.NOBODY_MESSAGED_ME_BACK);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            uhcSession.getCancellationSurveyManager().cancelSubscription(DeactivationReason.NOBODY_MESSAGED_ME_BACK);
        }
    }
}
