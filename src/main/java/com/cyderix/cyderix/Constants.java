/*
 * Build-time switches read across the app: which app store and payment environment the build
 * targets, whether it is a release build, and whether strict mode is on. It also holds identifiers
 * for outside services, each kept as a plain string constant.
 */
package com.cyderix.cyderix;

import com.cyderix.cyderix.data.enums.AppMarket;
import com.cyderix.cyderix.data.enums.PayPalEnvironment;

public class Constants {

	/**
	 * Same string as the platform's front-camera feature name, so it can be used in feature
	 * checks.
	 */
	public static final String FEATURE_CAMERA_FRONT = "android.hardware.camera.front";
	public static final AppMarket APP_MARKET = AppMarket.GOOGLE;
    public static final PayPalEnvironment PAYPAL_ENV = PayPalEnvironment.PRODUCTION;
    public static final boolean IS_RELEASE = true;

	public static final String CRITTERCISM_ID = "YOUR_CRITTERCISM_APP_ID";
	public static final String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";
	public static final String KOCHAVA_APP_ID = "YOUR_KOCHAVA_APP_ID";

	public static final String HAS_OFFERS_ID = "YOUR_HAS_OFFERS_ID";
	public static final String HAS_OFFERS_KEY = "YOUR_HAS_OFFERS_KEY";

	public static final boolean IS_STRICT_MODE_ENABLED = false;

	public static final String GCM_ID = "YOUR_GCM_SENDER_ID";

}
