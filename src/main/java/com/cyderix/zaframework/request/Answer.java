package com.cyderix.zaframework.request;

/**
 * Enum of the possible answer values and their string forms.
 */
public enum Answer {
	YES("yes"),
	NO("no"),
	MAYBE("maybe"),
	SUPERLIKE("super_like")
	;

	final String value;

	private Answer(String value) {
		this.value = value;
	}

	public String stringValue() {
		return this.value;
	}

	/**
	 * Case-insensitive match on the string form; returns null for null or unknown input.
	 */
	public static Answer enumOf(String value) {
		for (Answer thisValue : Answer.values()) {
			if (thisValue.value.equalsIgnoreCase(value)) {
				return thisValue;
			}
		}
		return null;
	}
}
