package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.a.a.ActivityAwareListener;

/**
 * Declares no members of its own.
 */
public abstract class PhotoUploadBase extends ActivityAwareListener {
}
