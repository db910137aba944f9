/*
 * Stores the account type's string value under "mapping". A null account type throws
 * NullPointerException, because stringValue is called on it directly.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.events.AccountType;

public class SocialNetworkToSHiveEventDataBuilder extends HiveEventDataBuilder<SocialNetworkToSHiveEventDataBuilder> {

    public SocialNetworkToSHiveEventDataBuilder setSocialNetworkToSInSignUpFunnelAccountType(AccountType accountType) {
        return set("mapping", accountType.stringValue());
    }
}
