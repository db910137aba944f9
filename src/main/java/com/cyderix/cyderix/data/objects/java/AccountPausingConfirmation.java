/*
 * Holds a user, their subscription, an add-on count and a pause end time, and builds a localized
 * confirmation sentence from them. getPausingConfirmationStringId starts with a clause for either
 * an open-ended or a dated pause. It adds subscription and add-on clauses only when a subscription
 * with a status is present. The class is Serializable, so an instance can be passed along in
 * serialized form.
 */
package com.cyderix.cyderix.data.objects.java;

import android.content.Context;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.util.TimeUtils;

import java.io.Serializable;

public class AccountPausingConfirmation implements Serializable {
    private User user;
    private UserSubscription userSubscription;
    private int noAddOns;
    private Long pausingTimestamp;

    public AccountPausingConfirmation(User user, UserSubscription userSubscription, int noAddOns, Long pausingTimestamp) {
        this.user = user;
        this.userSubscription = userSubscription;
        this.noAddOns = noAddOns;
        this.pausingTimestamp = pausingTimestamp;
    }

    public String getPausingConfirmationStringId(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // A null or zero timestamp both select the open-ended text. Otherwise TimeUtils formats
        // the timestamp, and the result fills the limited format string. Every fragment is
        // preceded by a space, so the returned text always begins with one.
        if (pausingTimestamp == null || pausingTimestamp == 0) {
            stringBuilder.append(" ");
            stringBuilder.append(context.getString(R.string.pausing_confirmation_unlimited));
        } else {
            String formattedDate = TimeUtils.formatTime(pausingTimestamp);
            stringBuilder.append(" ");
            stringBuilder.append(String.format(context.getString(R.string.pausing_confirmation_limited), formattedDate));
        }
        // Both the renewal clause and the add-on clause sit inside this check, so the add-on count
        // is ignored when there is no subscription or its status is null.
        if (userSubscription != null && userSubscription.getStatus() != null) {
            // When renewal is on, the subscription's until-date is formatted into the renewal
            // text; otherwise a fixed no-renewal sentence is used.
            if (userSubscription.getIsRenewEnabled()) {
                String untilDate = TimeUtils.formatTime(userSubscription.getUntilDate());
                stringBuilder.append(" ");
                stringBuilder.append(String.format(context.getString(R.string.pausing_confirmation_subscription_renewal), untilDate));
            } else {
                stringBuilder.append(" ");
                stringBuilder.append(context.getString(R.string.pausing_confirmation_subscription_no_renewal));
            }
            // A count of 3 picks the plural text and exactly 1 picks the singular; 0 or a negative
            // count adds nothing.
            if (noAddOns > 1) {
                stringBuilder.append(" ");
                stringBuilder.append(context.getString(R.string.pausing_confirmation_addons));
            } else if (noAddOns == 1) {
                stringBuilder.append(" ");
                stringBuilder.append(context.getString(R.string.pausing_confirmation_addon));
            }
        }
        return stringBuilder.toString();
    }

    public User getUser() {
        return user;
    }
}
