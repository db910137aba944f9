/*
 * Maps app screens to the short page codes used in analytics. As an AnalyticsLocation it can be
 * passed wherever a page or a source is accepted.
 */
package com.cyderix.cyderix.data.enums.events;

public enum AnalyticsPage implements AnalyticsLocation {

	ABOUT("ab"),
	ABOUT_DETAILS("abd"),
	ABOUT_ONLINE_NOW("abon"),
	CAROUSEL("csel"),
	/**
	 * The same code "ch" is used by AnalyticsAction.Chat, but the two enums are separate types.
	 */
	CHAT("ch"),
	CHAT_REQUEST("cr"),
	CHAT_WINDOW("cw"),
	CONVERSATIONS("cv"),
	FIRST_MESSAGES("fm"),
	GALLERY("gal"),
	GALLERY_ONLINE_NOW("galon"),
	INBOX("ib"),
	INTERESTS("in"),
	INTERESTS_DETAILS("ind"),
	INTERESTS_ONLINE_NOW("inon"),
	MESSAGES("msg"),
	ONLINE_NOW("on"),
	PRIORITY_FIRST_MESSAGE("pr_fm"),
	PROFILE("pf"),
	PROFILE_ONLINE_NOW("pfon"),
	ROADBLOCK("rb"),
	SEARCH_SLIDESHOW("ss"),
	SECRET_LAST_PAGE("sep"),
	SECRET_LAST_PAGE_ONLINE_NOW("sepon"),
	SELF_PROFILE("sp"),
	SETTINGS("st"),
	SMART_PICK("zs"),
	USER_VIEWS("uv"),
	WEAR("wr");


	private final String value;

	AnalyticsPage(final String s) {value = s;}

	@Override
	public String stringValue() {
		return value;
	}

	/**
	 * Returning the code makes concatenation and logging print "ab" rather than "ABOUT"; valueOf
	 * still expects the constant name.
	 */
	@Override
	public String toString() {
		return stringValue();
	}
}
