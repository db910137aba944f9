/*
 * Lists the three kinds of credential: email, mobile and password.
 */
package com.cyderix.cyderix.data.events;

public enum CredentialType {
    Email,
    Mobile,
    Password
}
