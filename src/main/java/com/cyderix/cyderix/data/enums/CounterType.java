/*
 * Counter kinds, each mapped to the wire string that stringValue returns.
 */
package com.cyderix.cyderix.data.enums;

public enum CounterType implements IStringValuedEnum {

	EVENTS("events"),
	FRIEND_REQUESTS("friend_requests"),
	FRIEND_QUIZ("friend_quiz"),
	VIEWS("views"),
	INBOX("inbox"),
	CAROUSEL("carousel"),
	CHAT_REQUESTS("chat_requests"),
	/**
	 * The wire string differs from the constant's name, so enumOf needs this exact string.
	 */
	SMARTPICK("zsms");

	private final String value;

	private CounterType(String value) {
		this.value = value;
	}

	@Override
	public String stringValue() {
		return this.value;
	}

	/**
	 * Case-insensitive match; unknown or null input gives null.
	 */
	public static CounterType enumOf(String value) {

		for (CounterType counterType : CounterType.values()) {
			if (counterType.value.equalsIgnoreCase(value)) {
				return counterType;
			}
		}

		return null;
	}

}
