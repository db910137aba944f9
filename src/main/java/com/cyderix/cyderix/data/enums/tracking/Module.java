/*
 * Lists the tracked feature modules, each tied to a short string code that stringValue() returns
 * for tracking data.
 */
package com.cyderix.cyderix.data.enums.tracking;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum Module implements IStringValuedEnum {

    CHAT_ANYTIME("cha"), ONLINE_CHAT("onc"), OFFLINE_CHAT("offc"), QUICK_HELLO("qh"), QUICK_HELLO_VISION("qhv");

    private final String value;

    private Module(final String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return value;
    }

}
