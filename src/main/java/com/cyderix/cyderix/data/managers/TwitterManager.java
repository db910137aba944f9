package com.cyderix.cyderix.data.managers;

/**
 * Twitter sign-in: names the result extra under which TwitterWebViewActivity returns the OAuth
 * verifier.
 */
public class TwitterManager {

    public static final String EXTRA_OAUTH_VERIFIER = TwitterManager.class.getCanonicalName() + ".EXTRA_OAUTH_VERIFIER";
}
