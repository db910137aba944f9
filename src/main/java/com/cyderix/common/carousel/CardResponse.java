package com.cyderix.common.carousel;

/**
 * The answers to a carousel card; the handheld reads the value as its interaction response.
 */
public enum CardResponse {
	YES("yes"),
	NO("no");

	private final String value;

	private CardResponse(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
