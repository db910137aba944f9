package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.BaseWebFragment;

/**
 * Shows the page of an outside payment provider (the URL of the order the store created). The
 * store is told the outcome through the subscription it fetches again; closing the page returns
 * RESULT_CANCELED to the caller.
 */
public class PaymentProviderWebViewActivity extends ZActivity {

    public static final String EXTRA_URL = PaymentProviderWebViewActivity.class.getCanonicalName() + ".EXTRA_URL";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        final ProviderWebFragment fragment = new ProviderWebFragment();
        fragment.setArguments(this.getIntent().getExtras());
        this.showFragment(R.id.fragmentContainer, fragment);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        final View close = this.findViewById(R.id.btn_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(view -> this.finish());
    }

    public static class ProviderWebFragment extends BaseWebFragment {

        @Override
        protected String getUrl() {
            return this.getArguments().getString(PaymentProviderWebViewActivity.EXTRA_URL);
        }

        @Override
        protected Byte[] getPostData() {
            return null;
        }

        @Override
        public String getTrackingName() {
            return null;
        }
    }
}
