/*
 * Final holder for one String token; the value may be null and cannot change after construction.
 */
package com.cyderix.cyderix.events;

public final class TokenHolder {
    private final String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public final String getToken() {
        return token;
    }
}
