/*
 * Event that can also be switched to read through markAsRead.
 */
package com.cyderix.cyderix.data.objects.interfaces;

public interface MutableEvent extends Event {

    public void markAsRead();
}
