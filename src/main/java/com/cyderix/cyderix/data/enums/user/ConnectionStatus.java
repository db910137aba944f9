/*
 * Connection states between two members, each with a string in two API vocabularies; only
 * CONNECTED differs, as friends versus connected.
 */
package com.cyderix.cyderix.data.enums.user;

public enum ConnectionStatus {

    NONE("none"),
    RECEIVED("pending_in"),
    SENT("pending_out"),
    CONNECTED("friends", "connected");

    private String valueV4;
    private String valueV5;

    private ConnectionStatus(String value) {
        this.valueV4 = value;
        this.valueV5 = value;
    }

    private ConnectionStatus(String valueV4, String valueV5) {
        this.valueV4 = valueV4;
        this.valueV5 = valueV5;
    }

    public String stringValueV4() {
        return valueV4;
    }

    public String stringValueV5() {
        return valueV5;
    }

    /**
     * Accepts either vocabulary and ignores case, so both friends and Connected give CONNECTED;
     * unknown or null input matches nothing and returns null.
     */
    public static ConnectionStatus enumOf(String value) {
        for (ConnectionStatus status : values()) {
            if (status.valueV4.equalsIgnoreCase(value) || status.valueV5.equalsIgnoreCase(value)) {
                return status;
            }
        }
        return null;
    }

}
