/*
 * Callback with no arguments, signalled when a profile is marked viewed.
 */
package com.cyderix.cyderix.data.objects.interfaces;

public interface ProfileMarkViewedListener {
    void profileMarkViewed();
}
