/*
 * Holds a reactivation timestamp field and returns it unchanged.
 */
package com.cyderix.cyderix.data.objects.json;

public class PauseObject  {

    Long reactivation_timestamp;

    public Long getReactivationTimestamp() {
        return reactivation_timestamp;
    }
}
