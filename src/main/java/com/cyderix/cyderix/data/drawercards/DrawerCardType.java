/*
 * Lists the drawer card kinds and links each one to a DrawerCardName, which callers read through
 * getDrawerCardHiveName.
 */
package com.cyderix.cyderix.data.drawercards;

public enum DrawerCardType {

    /**
     * LOADING carries no name, so getDrawerCardHiveName returns null for it and callers must
     * handle that case.
     */
    LOADING(null),
    INVISIBILITY_COUNTDOWN(DrawerCardName.Invisibility_Countdown),
    SUBSCRIPTION(DrawerCardName.Subscription),
    COINS(DrawerCardName.Coins),
    PREMIUM_MESSAGING(DrawerCardName.PM),
    HIDE_AND_SEEK(DrawerCardName.HS),
    SUPER_SEND(DrawerCardName.SS),
    SUPER_SEND_COUNTDOWN(DrawerCardName.SS_Countdown),
    BOOST(DrawerCardName.Boost),
    SHORT_MESSAGE(DrawerCardName.ZMessage);

    /**
     * Set once by the constructor from the constant's argument, and null for LOADING.
     */
    private  DrawerCardName mDrawerCardHiveName;

    DrawerCardType(DrawerCardName drawerCardHiveName) {
        mDrawerCardHiveName = drawerCardHiveName;
    }

    public DrawerCardName getDrawerCardHiveName() {
        return mDrawerCardHiveName;
    }

}
