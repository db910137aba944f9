package com.cyderix.common.carousel;

/**
 * The screens of the handheld app the wearable can open; the handheld reads the value as its widget target.
 */
public enum ActivityTarget {
	CAROUSEL_MUTUAL("crm"),
	SEARCH("s");

	private final String value;

	private ActivityTarget(String value) {
		this.value = value;
	}

	public String stringValue() {
		return value;
	}
}
