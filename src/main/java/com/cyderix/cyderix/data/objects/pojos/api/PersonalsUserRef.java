/*
 * Holds a single guid value, exposed read-only through getGuid.
 */
package com.cyderix.cyderix.data.objects.pojos.api;

public class PersonalsUserRef {

    private String guid;

    public String getGuid() {
        return guid;
    }

}
