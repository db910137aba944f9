/*
 * Signup funnel steps, each mapped to its wire string.
 */
package com.cyderix.cyderix.data.enums;

public enum FunnelStep implements IStringValuedEnum {

	MINIMUM_INFO("minimum_info"),
	/**
	 * Its wire string does not match the constant's name.
	 */
	PREFERENCE_AND_LOCATION("modified_lucky_pre"),
	PHOTO("photo"),
	PROFILE_BASIC("profile_basic"),
	VALIDATE_EMAIL("validate_email");

	private final String value;

	private FunnelStep(String value) {
		this.value = value;
	}

	@Override
	public String stringValue() {
		return this.value;
	}

	/**
	 * Case-insensitive; unknown or null input gives null.
	 */
	public static FunnelStep enumOf(String value) {
		for (FunnelStep type : FunnelStep.values()) {
			if (type.value.equalsIgnoreCase(value)) {
				return type;
			}
		}

		return null;
	}

}
