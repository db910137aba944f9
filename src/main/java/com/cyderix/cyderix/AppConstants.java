package com.cyderix.cyderix;

import com.cyderix.cyderix.data.events.Environment;
import com.cyderix.cyderix.data.events.LoginType;

public class AppConstants {

    /**
     * This reads resources through the application instance, so AppConstants must not be loaded
     * before the CyderixApplication constructor has run.
     */
    public static final boolean isTablet = CyderixApplication.getInstance().getResources().getBoolean(R.bool.is_tablet);

    public static final LoginType store = LoginType.GOOGLE;

    public static final Environment environment = Environment.PRODUCTION;

    public static final String mopubAdUnitId = (AppConstants.isTablet) ?
            "YOUR_TABLET_AD_UNIT_ID" : "YOUR_PHONE_AD_UNIT_ID";
}
