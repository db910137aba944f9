/*
 * Names the drawer cards; DrawerCardType links most of its constants to one of these names.
 */
package com.cyderix.cyderix.data.drawercards;

public enum DrawerCardName {
    Promotions,
    Invisibility_Countdown,
    Subscription,
    Coins,
    PM,
    HS,
    SS,
    SS_Countdown,
    Boost,
    Invisibility,
    ZMessage,
    Floating_Button;
}
