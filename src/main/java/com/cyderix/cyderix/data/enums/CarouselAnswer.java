/*
 * Maps carousel answers to and from their lowercase wire strings.
 */
package com.cyderix.cyderix.data.enums;

public enum CarouselAnswer implements IStringValuedEnum {

	YES("yes"),
	NO("no"),
	MAYBE("maybe");

	final String value;

	private CarouselAnswer(String string) {
		this.value = string;
	}

	@Override
	public String stringValue() {
		return this.value;
	}

	/**
	 * Matches without regard to case and returns null for unknown or null input.
	 */
	public static CarouselAnswer enumOf(String value) {

		for (CarouselAnswer entry : CarouselAnswer.values()) {
			if (entry.value.equalsIgnoreCase(value)) {
				return entry;
			}
		}

		return null;
	}

}
