/*
 * Runs FcmHelper.sendTokenToServer in the background with store set to true, so the first argument
 * is sent and saved on success.
 */
package com.cyderix.cyderix.services.fcm

import android.os.AsyncTask

internal class TokenSendTask : AsyncTask<String?, Void?, Void?>() {
    override fun doInBackground(vararg params: String?): Void? {
        return sendToken(*params)
    }

    protected fun sendToken(vararg params: String?): Void? {
        FcmHelper.sendTokenToServer(params[0]!!, true)
        return null
    }
}
