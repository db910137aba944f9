package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.cancellation.CancellationFlowFragment;
import com.cyderix.cyderix.ui.fragments.cancellation.CancellationSuccessFragment;

/**
 * Shown at launch shortly after the account was deactivated (the launch flow passes the
 * DeactivationReason as an extra): the deactivation confirmation of the cancellation flow.
 */
public class DeactivationActivity extends ZActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        if (savedInstanceState == null) {
            this.showFragment(R.id.fragmentContainer,
                    CancellationFlowFragment.newInstance(CancellationSuccessFragment.class, CancellationType.DEACTIVATE));
        }
    }
}
