package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.app.listener.ActivityAwareListener;

/**
 * Declares no members of its own.
 */
public abstract class PhotoUploadBase extends ActivityAwareListener {
}
