/*
 * Gives manager classes a shared ActivityAwareListener base without adding any members of its own.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;

public abstract class BaseManager extends ActivityAwareListener {
}
