/*
 * Maps each place in the app that a request comes from to a short code, and maps a code back to
 * its place.
 */
package com.cyderix.zaframework.request;

/**
 * Enumeration of the various context strings that represent where in the app
 * a request originates.
 */
public enum RequestContext {
	CONVO("n"),
	CAROUSEL_INTERESTED("cri"),
	CAROUSEL_MUTUAL("crm"),
	CAROUSEL_PLAY("crp"),
	CONNECTIONS("f"),
	CONNECTION_REQUESTS("fr"),
	PASSWORD_RESET("pr"),
	PROFILE("dc"),
	SEARCH("s"),
	SUBSCRIPTION("sb"),
        VIEWS("wv"),
        SMARTPICK("sm"),
        BOOST_MODULE("bm"),
        INSUFFICIENT_COINS("ic"),
        VIDEO_VERIFICATION("vv"),
	;
	private final String value;

	private RequestContext(String value) {
		this.value = value;
	}

	public String stringValue() {
		return value;
	}

	/**
	 * Matches codes ignoring case, so "CRI" gives CAROUSEL_INTERESTED; an unknown or null code
	 * gives null, since equalsIgnoreCase returns false for null.
	 */
	public static RequestContext enumOf(String value) {
		for (RequestContext thisValue : RequestContext.values()) {
			if (thisValue.value.equalsIgnoreCase(value)) {
				return thisValue;
			}
		}
		return null;
	}
}
