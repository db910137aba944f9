/*
 * Event kinds are mapped to and from their wire strings, and getDescription builds the text shown
 * for an event. That text is chosen by event kind and the other user's gender, filled in with the
 * user's name, and returned with that name in bold. All Android resources come from the
 * application object, so that object must exist before getDescription is called.
 */
package com.cyderix.cyderix.data.enums;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;

public enum EventType implements IStringValuedEnum {

	CAROUSEL_INTERESTED("carousel_interested"),
	CAROUSEL_MUTUAL("carousel_mutual"),
	CHAT_INTENT("chat_intent"),
	CHAT_MESSAGE("chat_message"),
	CONNECTION_ACCEPTED("connection_accepted"),
	CONNECTION_ONLINE("connection_online"),
	CONNECTION_REQUEST("connection_request"),
	DELIVERY_CONFIRMATION("delivery_confirmation"),
	FLIRT("flirt"),
	VIEW("view"),
	/**
	 * Its wire string is not its lowercased name, so lookups must use the string given here.
	 */
	WINK("wink_flirt"),
	SMARTPICK("zsms_match");

	private final String stringValue;

	private EventType(String stringValue) {
		this.stringValue = stringValue;
	}

	@Override
	public String stringValue() {
		return this.stringValue;
	}

	/**
	 * Gender.MALE selects the male string resources; any other value, null included, selects the
	 * female ones.
	 */
	public SpannableString getDescription(Gender gender, String name) {

		CyderixApplication application = CyderixApplication.getApplication();

		// A null or empty name is replaced with a generic member label of the matching gender, so
		// every format call has a name to insert and to bold.
		if (TextUtils.isEmpty(name)) {
			if (gender == Gender.MALE) {
				name = application.getString(R.string.A_Cyderix_Member_male);
			}
			else {
				name = application.getString(R.string.A_Cyderix_Member_female);
			}
		}

		// Stays empty only for a constant with no case below; all twelve current constants have
		// one.
		String descriptionString = "";

		switch (this) {
		case CAROUSEL_INTERESTED:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_wants_to_meet_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_wants_to_meet_female), name);
			}
			break;
		case CAROUSEL_MUTUAL:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_also_wants_to_meet_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_also_wants_to_meet_female), name);
			}
			break;
		// Both kinds share the same wants-to-chat text.
		case CHAT_INTENT:
		case CONNECTION_REQUEST:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_wants_to_chat_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_wants_to_chat_female), name);
			}
			break;
		case CHAT_MESSAGE:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_sent_you_a_chat_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_sent_you_a_chat_female), name);
			}
			break;
		case CONNECTION_ACCEPTED:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_accepted_chat_request_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_accepted_chat_request_female), name);
			}
			break;
		case CONNECTION_ONLINE:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_is_now_online_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_is_now_online_female), name);
			}
			break;
		case DELIVERY_CONFIRMATION:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_received_message_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_received_message_female), name);
			}
			break;
		case FLIRT:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_sent_you_a_message_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_sent_you_a_message_female), name);
			}
			break;
		case VIEW:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_viewed_your_profile_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_viewed_your_profile_female), name);
			}
			break;
		case WINK:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.user_winked_at_you_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.user_winked_at_you_female), name);
			}
			break;
		case SMARTPICK:
			if (gender == Gender.MALE) {
				descriptionString = String.format(application.getString(R.string.is_your_smartpick_male), name);
			}
			else {
				descriptionString = String.format(application.getString(R.string.is_your_smartpick_female), name);
			}
			break;
		}

		// The span is built from the formatted text, so the bold range must be found in that same
		// string.
		SpannableString decoratedDescriptionString = new SpannableString(descriptionString);

		if (name != null) {
			// Finds the first occurrence only. For example, if the formatted text were "Sam viewed
			// your profile", startIndex is 0 and the bold span covers 0 to 3.
			int startIndex = descriptionString.indexOf(name);

			// -1 when the template does not contain the name, and then the text is returned
			// without any bold.
			if (startIndex != -1) {
				// With exclusive-exclusive flags, text inserted at either edge of the name is not
				// bolded.
				decoratedDescriptionString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return decoratedDescriptionString;
	}

	/**
	 * Case-insensitive; a null or unknown value gives null, since equalsIgnoreCase(null) returns
	 * false.
	 */
	public static EventType enumOf(String value) {

		for (EventType entry : EventType.values()) {
			if (entry.stringValue.equalsIgnoreCase(value)) {
				return entry;
			}
		}

		return null;
	}

}
