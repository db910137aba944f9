/*
 * Holds one nullable Boolean setting, read through its getter with no setter.
 */
package com.cyderix.cyderix.data.objects.java;

public class SettingResponse {

    Boolean setting;

    public Boolean getSetting() {
        return setting;
    }
}
