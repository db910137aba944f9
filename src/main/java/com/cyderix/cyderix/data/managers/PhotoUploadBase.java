/*
 * Declares an empty abstract subclass of ActivityAwareListener that adds no members of its own.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;

public abstract class PhotoUploadBase extends ActivityAwareListener {
}
