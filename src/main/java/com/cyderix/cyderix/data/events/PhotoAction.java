/*
 * Names the photo actions: open the gallery, request a photo, add a photo.
 */
package com.cyderix.cyderix.data.events;

public enum PhotoAction {
    GALLERY,
    REQUEST_PHOTO,
    ADD_PHOTO;
}
