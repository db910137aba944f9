/*
 * Maps error-code strings to enum constants and back: enumOf parses a string and stringValue
 * returns its text. Many strings also appear in ErrorType, but the two enums are separate types
 * and only ErrorType implements ErrorKind.
 */
package com.cyderix.cyderix.data.rpc;

import com.cyderix.cyderix.data.events.StringValued;

public enum ErrorCode implements StringValued {
     Other("other"),
     Age("age"),
     AlreadyDone("already_done"),
     AlreadySuperLiked("already_super_liked"),
     Blocked("blocked"),
     Captcha("captcha"),
     Collision("collision"),
     CollisionCyderix("collision_cyderix"),
     CollisionFacebook("collision_facebook"),
     Coppa("coppa"),
     Country("country"),
     DebitFailed("debit_failed"),
     Declined("declined"),
     Disabled("disabled"),
     Down("down"),
     DupRequest("dup_request"),
     Format("format"),
     Human20("human_20"),
     Ineligible("ineligible"),
     InsufficientCoins("insufficient_coins"),
     Invalid("invalid"),
     IsSubscriber("is_subscriber"),
     Length("length"),
     Limit("limit"),
     Locked("locked"),
     NoEmails("no_emails"),
     NotAllowed("not_allowed"),
     NotDiscoverable("not_discoverable"),
     NotFound("not_found"),
     NotValidated("not_validated"),
     NotEligible("not_eligible"),
     PassMatch("pass_match"),
     PendingIn("pending_in"),
     PendingOut("pending_out"),
     Required("required"),
     RequiresChat("requires_chat"),
     RequiresFb("requires_fb"),
     RequiresInfo("requires_info"),
     RequiresLocation("requires_location"),
     RequiresPermission("requires_permission"),
     RequiresPhoto("requires_photo"),
     RequiresWWW("requires_www"),
     Size("size"),
     Spam("spam"),
     Transmission("transmission"),
     UpsellSubscription("upsell_subscription"),
     /**
      * The constant name is shorter than its string, so enumOf needs the full
      * "user_location_not_supported" to find it.
      */
     LocationNotSupported("user_location_not_supported"),
     IPNotSupported("ip_not_supported");

    private String value;

    ErrorCode(String value) {
        this.value = value;
    }

    /**
     * Scans every constant in declaration order and returns the one whose string equals the
     * argument exactly, case included: "not_found" gives NotFound, while "Not_Found" gives null.
     * Unknown or null input yields null, not Other, so callers must handle null themselves.
     */
    public static ErrorCode enumOf(String value) {
        for (ErrorCode test : values()) {
            if (test.value.equals(value)) {
                return test;
            }
        }
        return null;
    }

    public String stringValue() {
        return value;
    }
}
