/*
 * Free-text profile sections, each mapped to its wire string.
 */
package com.cyderix.cyderix.data.enums;

public enum ExtendedProfileField implements IStringValuedEnum {

	STORY("story"),
	PERFECT_MATCH("perfect_match"),
	IDEAL_DATE("ideal_date"),
	MUSIC("music"),
	MOVIES("movies"),
	BOOKS("books");

	private final String value;

	private ExtendedProfileField(String value) {
		this.value = value;
	}

	@Override
	public String stringValue() {
		return this.value;
	}

	/**
	 * Case-insensitive lookup that returns null when no field matches.
	 */
	public static ExtendedProfileField enumOf(String value) {
		for (ExtendedProfileField type : ExtendedProfileField.values()) {
			if (type.value.equalsIgnoreCase(value)) {
				return type;
			}
		}

		return null;
	}

}
