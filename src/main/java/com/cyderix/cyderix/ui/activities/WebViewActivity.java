/*
 * Shows a URL in a BaseWebFragment under a visible toolbar with a close button. The intent extras
 * (the URL and a flag for the zs parameter) become the fragment's arguments unchanged, so the
 * fragment reads them back with the same keys. When the flag is true, the fragment supplies POST
 * data made of "zs=" and the stored auth smart token, as boxed bytes.
 */
package com.cyderix.cyderix.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.BaseWebFragment;
import com.cyderix.cyderix.util.ImprintHelper;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends ZActivity {
    public static String EXTRA_URL = WebViewActivity.class.getCanonicalName() + ".EXTRA_URL";
    /**
     * Private key read only by the nested fragment, which can see it as a member of the same outer
     * class.
     */
    private static String shouldAddZsParamExtra = WebViewActivity.class.getCanonicalName() + ".EXTRA_SHOULD_ADD_ZS_POST_PARAM";


    public static Intent createIntent(final Activity activity, final String url, final boolean shouldAddZsParam) {
        final Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.shouldAddZsParamExtra, shouldAddZsParam);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        // The fragment is added only on first creation; after recreation, the fragment manager
        // restores it along with its arguments.
        if (savedInstanceState == null) {
            final WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(this.getIntent().getExtras());
            this.showFragment(R.id.fragmentContainer, fragment);
        }
        // Toolbar and close-button setup runs on every creation, including recreation, because
        // views are rebuilt each time.
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.material_theme_experience_background));
        final View close = this.findViewById(R.id.btn_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(final View view) {
        this.finish();
    }

    public static class WebViewFragment extends BaseWebFragment {

        @Override
        protected String getUrl() {
            // Reads the URL from the arguments that onCreate copied from the intent extras.
            return this.getArguments().getString(WebViewActivity.EXTRA_URL);
        }

        @Override
        protected Byte[] getPostData() {
            // POST data is produced only when the flag key is present and true; otherwise this
            // returns null.
            if ((this.getArguments() != null) && this.getArguments().containsKey(WebViewActivity.shouldAddZsParamExtra)
                    && this.getArguments().getBoolean(WebViewActivity.shouldAddZsParamExtra)) {
                final String zs = "zs=" + CyderixPreferences.getInstance().getAuthSmartToken();
                final byte[] data = EncodingUtils.getBytes(zs, "BASE64");
                // The byte array is boxed into Byte[] because that is this method's return type.
                final Byte[] postData = ImprintHelper.boxBytes(data);
                return postData;
            }

            return null;
        }

        @Override
        public String getTrackingName() {
            return null;
        }
    }
}
