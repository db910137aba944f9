/*
 * Provides a lookup table indexed by PhotoUploadStatus ordinal, so code can switch on a fixed
 * small integer per upload status that does not shift if the enum's constants are reordered.
 */
package com.cyderix.cyderix.ui.fragments.profile.material;

import com.cyderix.cyderix.events.PhotoUploadStatus;

/**
 * Maps each PhotoUploadStatus constant to a fixed case number from 1 to 6; constants not listed map
 * to 0.
 */
public final class PhotoUploadErrorSwitchMap
{
    /**
     * Sized by the enum's constant count, so every ordinal is a valid index; Java zero-fills new
     * int arrays.
     */
    public static final int[] $SwitchMap$com$cyderix$cyderix$events$PhotoUploadError = new int[PhotoUploadStatus.values().length];

    /**
     * Runs once at class load. For example, the entry at TAKE_NO_CAMERA's ordinal becomes 2,
     * wherever that constant sits in the enum.
     */
    static
    {
        $SwitchMap$com$cyderix$cyderix$events$PhotoUploadError[PhotoUploadStatus.TAKE_NO_STORAGE.ordinal()] = 1;
        $SwitchMap$com$cyderix$cyderix$events$PhotoUploadError[PhotoUploadStatus.TAKE_NO_CAMERA.ordinal()] = 2;
        $SwitchMap$com$cyderix$cyderix$events$PhotoUploadError[PhotoUploadStatus.PICK_NO_PICKER.ordinal()] = 3;
        $SwitchMap$com$cyderix$cyderix$events$PhotoUploadError[PhotoUploadStatus.UPLOAD_UNKNOWN_ERROR.ordinal()] = 4;
        $SwitchMap$com$cyderix$cyderix$events$PhotoUploadError[PhotoUploadStatus.UPLOAD_LOW_QUALITY.ordinal()] = 5;
        $SwitchMap$com$cyderix$cyderix$events$PhotoUploadError[PhotoUploadStatus.UPLOAD_IN_PROGRESS.ordinal()] = 6;
    }
}
