/*
 * Deferred step that PhotoEditFragment posts so that a photo opened from a URI is loaded into the
 * crop view model from its resolved path. When uriPhotoPath is null, the !! throws. The catch then
 * logs both paths and the exception to Crashlytics instead of crashing, and no photo is loaded.
 */
package com.cyderix.cyderix.ui.fragments.editgallery

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.cyderix.cyderix.ui.photocrop.PhotoCropDialog

internal class TranscodedPathRunnable(
        private val viewModel: PhotoCropDialog,
        private val fragment: PhotoEditFragment,
        private val selectedPhotoId: String,
        private val transcodedPath: String?,
        private val uriPhotoPath: String?

) : Runnable {
    override fun run() {
        try {
            viewModel.loadPhotoFromPath(uriPhotoPath!!)
        } catch (e: NullPointerException) {
            val message = "ERROR: null uriPhotoPath - uriPhotoPath: $uriPhotoPath, transcoded: $transcodedPath"
            Crashlytics.log(Log.DEBUG, viewModel.javaClass.simpleName, message)
            Crashlytics.logException(e)
        }
    }
}
