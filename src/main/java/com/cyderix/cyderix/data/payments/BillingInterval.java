/*
 * Maps subscription billing periods to stored integers and to plural string resources. enumOf
 * turns a stored integer back into a constant. The resource getters pick an array per period, and
 * toPluralizedString hands that array and a count to LocalizedStrings.
 */
package com.cyderix.cyderix.data.payments;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.IntValued;
import com.cyderix.cyderix.util.LocalizedStrings;

public enum BillingInterval implements IntValued {
    MONTH(1),
    WEEK(2),
    DAY(3);

    private final int intValue;

    BillingInterval(final int value) { this.intValue = value; }

    public static BillingInterval enumOf(int value) {
        for (final BillingInterval billingInterval : BillingInterval.values()) {
            if (billingInterval.intValue == value) {
                return billingInterval;
            }
        }
        // Returns null for any value other than 1, 2 or 3, for example 0 or 4.
        return null;
    }

    public String toPluralizedString(int numberOfIntervals){
        // The count chooses the plural form from the period's array, for example 2 with WEEK uses
        // R.array.week.
        return LocalizedStrings.getPluralString(getPluralNameResource(), numberOfIntervals);
    }

    public int getPluralNameResource(){
        switch (this){
            case DAY: return R.array.day;
            case WEEK: return R.array.week;
            case MONTH: return R.array.month;
        }
        // The switch covers all three constants; this return exists only because Java needs one
        // after a switch without a default.
        return 0;
    }

    public int getPluralSubscriptionAddonRenewResource(){
        switch (this){
            case DAY: return R.array.day_subscription_addon_renew;
            case WEEK: return R.array.week_subscription_addon_renew;
            case MONTH: return R.array.month_subscription_addon_renew;
        }
        return 0;
    }


    @Override
    public int intValue() { return this.intValue; }
}
