/*
 * Lists tracked screens, each with a short code from stringValue(); as an IReferrer, any Page can
 * be passed where a referrer code is expected.
 */
package com.cyderix.cyderix.data.enums.tracking;

public enum Page implements IReferrer {

    CAROUSEL("csel"), CHAT("ch"), CHAT_REQUEST("cr"), CHAT_WINDOW("cw"), INBOX("ib"), ONLINE_NOW("on"), PROFILE("pf"), ROADBLOCK("rb"), SEARCH_SLIDESHOW("ss"), SMART_PICK("zs"), USER_VIEWS("uv");

    private final String value;

    private Page(final String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return value;
    }

}
