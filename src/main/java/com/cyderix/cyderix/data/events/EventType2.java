/*
 * Maps event type strings from data to constants and builds the localized sentence shown for each
 * event. Lookup goes through enumOf, and display text through getDescription, which calls
 * getDescriptionString and then bolds the person's name. The text comes from string resources on
 * the application singleton. Some cases also read the user session, the ad manager's photo count
 * or LocalizedStrings helpers. Gender picks between male and female templates, and any value other
 * than MALE, including null, takes the female one.
 */
package com.cyderix.cyderix.data.events;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.LocalizedStrings;

public enum EventType2 implements StringValued {
    CAROUSEL_INTERESTED("carousel_interested"),
    CAROUSEL_MUTUAL("carousel_mutual"),
    CAROUSEL_SUPERLIKE("carousel_superlike_notification"),
    CHAT_INTENT ("chat_intent"),
    CHAT_MESSAGE("chat_message"),
    CONNECTION_ACCEPTED("connection_accepted"),
    CONNECTION_ONLINE("connection_online"),
    CONNECTION_REQUEST("connection_request"),
    DELIVERY_CONFIRMATION("delivery_confirmation"),
    FLIRT("flirt"),
    VIEW("view"),
    WINK("wink_flirt"),
    SMARTPICK("zsms_match"),
    SMARTPICK_MUTUAL_MATCHES("smartpick_mutual_match_notification"),
    FB_PHOTO_IMPORT_SUCCEDED("fb_photo_import_success_notification"),
    FB_PHOTO_IMPORT_FAILED("fb_photo_import_failure_notification"),
    FB_PHOTO_NOT_MEET_GUIDELINES("unacceptable_primary_photo_notification"),
    GREETING("greeting");

    private final String stringValue;

    EventType2(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * Scans the constants and compares case-insensitively, so "VIEW" and "view" both give VIEW.
     * Unknown text or null gives null rather than an exception, so callers must check the result.
     */
    public static EventType2 enumOf(String value) {
        for (EventType2 type : EventType2.values()) {
            if (type.stringValue.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return stringValue;
    }

    /**
     * Bolds the first occurrence of the caller's name in the built text. If the name was null,
     * getDescriptionString put a placeholder such as "a member" into the text, but the local name
     * here is still null, so the placeholder is left plain.
     */
    public SpannableString getDescription(Gender gender, String name) {
        String description = getDescriptionString(gender, name);
        SpannableString spannableString = new SpannableString(description);

        if (name != null) {
            int startIndex = description.indexOf(name);
            // Texts that do not contain the name, such as the photo import messages or the changed
            // chat intent copy, give -1 here and get no span.
            if (startIndex != -1 ) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex , startIndex + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Each call reads the application singleton and string resources, so it has to run after the
     * application has been created.
     */
    public String getDescriptionString(Gender gender, String name) {
        CyderixApplication application = CyderixApplication.getInstance();
        SessionManager sessionManager = application.getUserSession();
        // Swaps a null or empty name for a gendered placeholder so that every %s template below
        // still gets an argument.
        if (TextUtils.isEmpty(name)) {

            if (gender == Gender.MALE) {
                name = application.getString(R.string.A_Cyderix_Member_male);
            } else {
                name = application.getString(R.string.A_Cyderix_Member_female);
            }
        }
        // Stays empty only if a constant reaches the default branch; at present every constant has
        // its own case.
        String description = "";

        switch (this) {
            case CAROUSEL_INTERESTED:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_wants_to_meet_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_wants_to_meet_female), name);
                }
                break;
            case CAROUSEL_MUTUAL:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_also_wants_to_meet_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_also_wants_to_meet_female), name);
                }
                break;
            case CHAT_INTENT:
                // The changed copy is used only when a session exists and its config flag is set.
                // Otherwise there is no break, so control falls into CONNECTION_REQUEST and shows
                // the chat request text.
                if (sessionManager != null && sessionManager.getUserConfig().isChatIntentNotificationCopyChanged()) {
                    // This text is not formatted with the name, so getDescription finds nothing to
                    // bold.
                    description = LocalizedStrings.stringForGender(R.string.he_is_looking_at_you_visit_his_profile, R.string.she_is_looking_at_you_visit_her_profile, gender);
                    break;
                }
                // otherwise falls through to the chat request text
            case CONNECTION_REQUEST:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_wants_to_chat_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_wants_to_chat_female), name);
                }
                break;
            case FLIRT:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_sent_you_a_message_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_sent_you_a_message_female), name);
                }
                break;
            case CONNECTION_ACCEPTED:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_accepted_chat_request_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_accepted_chat_request_female), name);
                }
                break;
            case CONNECTION_ONLINE:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_is_now_online_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_is_now_online_female), name);
                }
                break;
            case DELIVERY_CONFIRMATION:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_received_message_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_received_message_female), name);
                }
                break;
            case VIEW:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_viewed_your_profile_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_viewed_your_profile_female), name);
                }
                break;
            case CAROUSEL_SUPERLIKE:
                // This template has one form for all genders, so gender is ignored.
                description = String.format(application.getString(R.string.has_a_crush_on_you), name);
                break;
            case SMARTPICK:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.is_your_smartpick_male), name);
                } else {
                    description = String.format(application.getString(R.string.is_your_smartpick_female), name);
                }
                break;
            case SMARTPICK_MUTUAL_MATCHES:
                // The gender argument is not passed here; the choice among the four resources is
                // left to LocalizedStrings.pickByGender, and the result is then formatted with the
                // name.
                description = String.format(LocalizedStrings.pickByGender(R.string.are_a_match_male_male,
                        R.string.are_a_match_female_male, R.string.are_a_match_male_female, R.string.are_a_match_female_female), name);
                break;
            case WINK:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_winked_at_you_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_winked_at_you_female), name);
                }
                break;
            case CHAT_MESSAGE:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.user_sent_you_a_chat_male), name);
                } else {
                    description = String.format(application.getString(R.string.user_sent_you_a_chat_female), name);
                }
                break;
            case FB_PHOTO_NOT_MEET_GUIDELINES:
                // Builds a plural-aware message from the ad manager's current photo count instead
                // of the name, so the name and gender arguments have no effect on this case.
                description = LocalizedStrings.formatPluralString(R.array.photo_meet_the_guidelines,
                        application.getAdManager().getPhotoCount());
                break;
            case FB_PHOTO_IMPORT_FAILED:
                // Returns fixed text that takes no name, count or gender.
                description = application.getResources().getString(R.string.photo_import_failed);
                break;
            case FB_PHOTO_IMPORT_SUCCEDED:
                description = LocalizedStrings.formatPluralString(R.array.photo_import_finished,
                        application.getAdManager().getPhotoCount());
                break;
            case GREETING:
                if (gender == Gender.MALE) {
                    description = String.format(application.getString(R.string.NAME_reacted_to_profile_male), name);
                } else {
                    description = String.format(application.getString(R.string.NAME_reacted_to_profile_female), name);
                }
                break;
            default:
                break;
        }

        return description;
    }
}
