/*
 * Callback that receives the PhotoAction performed on a user's photo.
 */
package com.cyderix.cyderix.data.objects.interfaces;

import com.cyderix.cyderix.data.events.PhotoAction;

public interface UserPhotoActionListener {
    void onPhotoAction(PhotoAction action);
}
