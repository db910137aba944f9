/*
 * Lists the entry points that get reported as analytics sources. Like AnalyticsPage, toString
 * prints the short code rather than the constant name.
 */
package com.cyderix.cyderix.data.enums.events;

public enum AnalyticsSource implements AnalyticsLocation {

	EXIT_PROMPT("ep"),
	GENERIC_PUSH("gp"),
	NAVIGATION_MENU("nm"),
	CANCELLATION_DEACTIVATION("cd"),
	TOAST("tt"),
	TOAST_FLIRT("tf"),
	TOAST_CONNECTION_REQUEST("tfr"),
	TOAST_CONNECTION_ACCEPT("tfa"),
	TOAST_CHAT_INTENTION("tci"),
	TOAST_PROFILE_VIEW("tv");

	private final String value;

	AnalyticsSource(final String s) {value = s;}

	@Override
	public String stringValue() {
		return value;
	}

	@Override
	public String toString() {
		return stringValue();
	}
}
