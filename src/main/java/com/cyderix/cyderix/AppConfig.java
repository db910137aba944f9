package com.cyderix.cyderix;

/**
 * Build-wide layout and feature flags of the handheld app. The tablet flag is read from the
 * is_tablet resource (see AppConstants), so AppConfig must not be loaded before the application
 * instance exists; the layout flags follow it.
 */
public class AppConfig {

    public static final boolean isTablet = AppConstants.isTablet;

    public static final boolean useNewLayout = true;

    public static final boolean useScreenCoordinates = false;

    public static final boolean useSpaciousLayout = isTablet;

    public static final boolean isFullWidthLayout = !isTablet;

    public static final boolean navigationUpsellEnabled = true;

    public static final boolean multiUserListEnabled = true;

    public static final boolean adsDisabled = false;

    public static final boolean nativeAdsDisabled = false;

    public static final boolean isTestMode = false;

    public static final String adUnitId = AppConstants.mopubAdUnitId;
}
