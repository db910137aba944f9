/*
 * Supplies the URL for a web view of contact info. The URL is the base URL from network settings,
 * with a contact page path and the session's smart token added when a session exists.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.fragments.ZWebViewFragment;

public class ContactSettingsFragment extends ZWebViewFragment {

    @Override
    protected String getScreenName() {
        return "Contact";
    }

    @Override
    protected String getURL() {
        String baseURL = NetworkSettings.getInstance().getBaseUrl();
        CyderixSession session = CyderixApplication.getApplication().getSession();
        // With no session, the bare base URL is returned instead of the contact page.
        if (session != null) {
            String smartToken = session.getUserCredentials().getSmartToken();
            baseURL += "/contactinfo.php?zs=" + smartToken;
        }
        return baseURL;
    }

}
