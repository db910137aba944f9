/*
 * Declares nine constants for photo picking, capture and upload outcomes. Their ordinal values
 * follow declaration order.
 */
package com.cyderix.cyderix.events;

public enum PhotoUploadStatus {
    PICK_NO_PICKER,
    TAKE_NO_CAMERA,
    TAKE_NO_STORAGE,
    UPLOAD_IN_PROGRESS,
    UPLOAD_LOW_QUALITY,
    UPLOAD_FAILED,
    UPLOAD_STARTED,
    UPLOAD_SUCCEEDED,
    UPLOAD_UNKNOWN_ERROR
}
