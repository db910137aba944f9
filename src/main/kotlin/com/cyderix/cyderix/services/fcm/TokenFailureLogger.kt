/*
 * Logs a failed Firebase instance-ID fetch, together with its exception, to Crashlytics for
 * fetchTokenWithRetry.
 */
package com.cyderix.cyderix.services.fcm

import com.crashlytics.android.Crashlytics
import com.google.android.gms.tasks.OnFailureListener

internal object TokenFailureLogger : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Crashlytics.log("Failure to retrieve the instance id")
        Crashlytics.logException(exception)
    }
}
