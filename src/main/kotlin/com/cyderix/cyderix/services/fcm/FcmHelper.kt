/*
 * Fetches the Firebase instance-ID token, registers it with the server over an RPC, and turns
 * incoming push bundles into system notifications. fetchTokenWithRetry checks Play Services, asks
 * Firebase for the token and retries with backoff on failure. On success it hands the token to
 * TokenSendTask, which calls sendTokenToServer off the main thread, and that method stores the
 * token in preferences only after a non-error RPC response. showPushNotificationAsync runs
 * showPushNotification in the background, which tracks analytics, skips display while a session is
 * active, builds the notification and, when bundling is on, posts a group summary. The
 * notification id counter, the cached dismiss intent and the current token listener are shared
 * across calls.
 */
package com.cyderix.cyderix.services.fcm

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationCompat
import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.CyderixPreferences
import com.cyderix.cyderix.ui.activities.LaunchActivity
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId
import com.cyderix.cyderix.data.events.NotificationSound
import com.cyderix.cyderix.data.rpc.RpcApi
import com.cyderix.cyderix.data.objects.builders.ConfigBoostCounterEndPointsTrackingDataBuilder
import com.cyderix.cyderix.data.objects.builders.PushNotificationHiveEventDataBuilder
import com.cyderix.cyderix.network.rpc.RPC
import com.cyderix.cyderix.network.rpc.RPCListener
import com.cyderix.cyderix.network.rpc.RPCListenerCenter
import com.cyderix.cyderix.services.BackoffPolicy
import com.cyderix.cyderix.ui.util.NotificationUtils
import com.cyderix.cyderix.ui.util.ImageUtils
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.util.AnalyticsTracker
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object FcmHelper {
    /**
     * Starts at 1. When isShowAllNotifications is off, the counter is taken modulo 2, so values 1,
     * 2, 3, 4 give ids 1, 0, 1, 0 and each new push replaces the one posted two before it.
     */
    private val notificationIdCounter = AtomicInteger(1)
    /**
     * Stays null until the first notification is built, and is then reused by every later
     * notification and by the group summary.
     */
    private var dismissIntent: PendingIntent? = null
    // The listener center holds its listeners weakly: the token's listener is held here till the next one replaces it
    private var tokenListener: RPCListener? = null
    /**
     * This is 300000 ms, and it acts as a cap rather than a wait: once BackoffPolicy's delay for
     * an attempt reaches it, no further retry is scheduled.
     */
    private val RETRY_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(5).toLong()

    @JvmStatic
    fun fetchTokenWithRetry(attempt: Int) {
        // This runs on every attempt, retries included, before Play Services is checked.
        NotificationUtils.createDefaultChannel()
        // The value -1 makes a NullPointerException from the availability check count as "not
        // available".
        var result = -1
        try {
            result = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(CyderixApplication.getInstance())
        } catch (ignored: NullPointerException) {
        }

        // When Play Services is missing, nothing is fetched and no retry is scheduled.
        if (result != ConnectionResult.SUCCESS) {
            return
        }
        val instanceIdTask = FirebaseInstanceId.getInstance().instanceId
        instanceIdTask.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (!task.isSuccessful) {
                    // The attempt number indexes the backoff with a 1000 ms base. fetchToken
                    // starts at 0 and each retry passes attempt + 1.
                    val delayMillis = BackoffPolicy(1000).delayForAttempt(attempt).toLong()
                    if (delayMillis < RETRY_DELAY_MILLIS) {
                        CyderixApplication.getMainHandler().postDelayed({
                            fetchTokenWithRetry(attempt + 1)
                        }, delayMillis)
                    }
                } else {
                    val result = task.result
                    // A successful task with a null result sends nothing and schedules no retry.
                    if (result != null) {
                        val tokenSendTask = TokenSendTask()
                        // Only the first argument is read by TokenSendTask, which passes it to
                        // sendTokenToServer with store set to true.
                        tokenSendTask.execute(result.token, null, null)
                    }
                }
            }
        }).addOnFailureListener(TokenFailureLogger)
    }

    @JvmStatic
    fun fetchToken() {
        fetchTokenWithRetry(0)
    }


    @JvmStatic
    fun resendStoredToken() {
        // This sends the stored token with store set to false, so sendTokenToServer clears the
        // stored value and reports the token with status "disabled". Nothing happens when no token
        // is stored.
        val preferences = CyderixPreferences.getInstance()
        val token = preferences.fcmRegistrationToken
        if (token != null) {
            sendTokenToServer(token, false)
        }
    }

    @JvmStatic
    fun showPushNotificationAsync(bundle: Bundle) {
        // Runs in the background because showPushNotification may download the thumbnail bitmap.
        object : AsyncTask<Bundle, Void, Void>() {
            override fun doInBackground(vararg params: Bundle): Void? {
                showPushNotification(params[0])
                return null
            }
        }.execute(bundle)
    }

    @SuppressLint("NewApi")
    private fun showPushNotification(bundle: Bundle) {
        val instance = CyderixApplication.getInstance()

        val zParam = bundle.getString("z")
        // "z" carries a URL-encoded uri. It is decoded here and parsed below, and it later becomes
        // the tap intent's data.
        val decodedUri = if (zParam != null) Uri.decode(zParam) else null
        val message = bundle.getString("msg")

        val builder = PushNotificationHiveEventDataBuilder()
        var uri: Uri? = null
        if (decodedUri != null) {
            uri = Uri.parse(decodedUri)
            val segments = uri.pathSegments
            // The notification type is the second path segment, so a path /a/b gives "b". Fewer
            // than two segments leaves it null.
            builder.setEventKey(uri.getQueryParameter("event_key"))
                .setNotificationType(if (segments.size > 1) segments[1] else null)
                .setApplicationBackground(!instance.connectionManager.isSessionActive())
        }
        // The received event is tracked for every push, including one without "z", in which case
        // the builder carries no fields.
        AnalyticsTracker.getInstance().trackHiveEvent(
            AnalyticsEventId.PushNotificationReceived,
            builder
        )

        if (instance.config.hasExpired()) {
            val configBuilder = ConfigBoostCounterEndPointsTrackingDataBuilder()
            configBuilder.setRootCaller("wear")
            AnalyticsTracker.getInstance().trackHiveEvent(
                AnalyticsEventId.ConfigBoostCounterEndPointsTracking,
                configBuilder
            )
        }

        // show the notification only when the app is in background.
        if (instance.connectionManager.isSessionActive()) {
            // Returning after the analytics calls means a push arriving during an active session
            // is still counted as received but is not shown.
            return
        }

        val notificationBuilder =
            NotificationCompat.Builder(instance, "DefaultChannel")
                .setAutoCancel(true)

        val soundId = bundle.getString("sound")
        val notificationSound = NotificationSound.Companion.fromString(soundId)

        // Sounds other than DEFAULT and BUBBLE leave the builder's defaults unset.
        when (notificationSound) {
            NotificationSound.DEFAULT -> {
                notificationBuilder.setDefaults(
                    Notification.DEFAULT_VIBRATE or
                            Notification.DEFAULT_SOUND
                )
            }
            NotificationSound.BUBBLE -> {
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
                val uriPath = String.format(
                    Locale.US,
                    "android.resource://%s/%d",
                    instance.packageName,
                    notificationSound.resId
                )
                val uriSound = Uri.parse(uriPath)
                notificationBuilder.setSound(uriSound)
            }
            else -> {
            }
        }

        val url = bundle.getString("thumb_url")
        val preferences = CyderixPreferences.getInstance()
        // The bundled large icon is used when custom icons are blocked or when the push has no
        // thumb_url.
        if (preferences.isCustomNotificationIconsBlocked || url == null) {
            val applicationContext = instance.applicationContext
            notificationBuilder.setLargeIcon(
                ImageUtils.drawableToBitmap(
                    applicationContext,
                    R.drawable.ic_cyderix_notify_big
                )
            )
        } else {
            // The download happens on this background thread and is scaled to 64 dp square. If the
            // bitmap is null, no large icon is set at all.
            val bitmap = ImageUtils.downloadScaledBitmap(
                url,
                ViewUtils.dpToPx(64),
                ViewUtils.dpToPx(64)
            )
            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap)
            }
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_cyderix_notify)
            .setContentTitle("Cyderix" as CharSequence)
            .setContentText(message as CharSequence?)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(message)
            )

        val launchActivityIntent = Intent(instance, LaunchActivity::class.java)
        if (uri != null) {
            launchActivityIntent.data = uri
        }

        // Built once and cached for the process. FLAG_UPDATE_CURRENT keeps a single shared dismiss
        // broadcast for every notification and the group summary; FCMBroadcastReceiver reports it.
        if (dismissIntent == null) {
            val dismissIntentService = Intent(instance, FCMBroadcastReceiver::class.java)
            dismissIntentService.action =
                "com.cyderix.cyderix.intent.NOTIFICATION_DISMISSED"
            dismissIntent = PendingIntent.getBroadcast(
                instance, 0, dismissIntentService,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // A "notification_id" in the bundle that parses as an Int wins. Otherwise the counter
        // supplies the id, for example 5 with all notifications shown, or 5 % 2 = 1 otherwise.
        val notificationId = bundle.getString("notification_id")?.toIntOrNull() ?: (
            if (preferences.isShowAllNotifications)
                notificationIdCounter.andIncrement
            else
                notificationIdCounter.andIncrement % 2
        )

        // The notification id is the request code, so two notifications with the same link (or none)
        // do not share one FLAG_ONE_SHOT intent that the first tap uses up.
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                instance, notificationId, launchActivityIntent,
                PendingIntent.FLAG_ONE_SHOT
            )
        )
            .setDeleteIntent(dismissIntent)

        if (preferences.isShowBundledNotifications) {
            // This group key must match the one in createGroupSummaryNotification for the summary
            // to collect these notifications.
            notificationBuilder.setGroup("GROUP_NOTIFICATION_KEY")
        }
        val notification = notificationBuilder.build()
        // Before Android N the right_icon view is hidden directly in the built layouts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            hideRightIcon(notification)
        }

        val notificationManager = instance
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A SecurityException from notify is swallowed. In that case neither the displayed/blocked
        // event nor the summary is posted.
        try {
            notificationManager.notify(notificationId, notification)
            // The event is chosen after notify, based on whether the user has notifications turned
            // on.
            AnalyticsTracker.getInstance().trackHiveEvent(
                if (NotificationUtils.areNotificationsEnabled())
                    AnalyticsEventId.PushNotificationDisplayed
                else
                    AnalyticsEventId.PushNotificationBlocked,
                builder
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                preferences.isShowBundledNotifications
            ) {
                // The summary uses the fixed id Integer.MAX_VALUE, so each bundled push replaces
                // the previous summary instead of adding a new one.
                notificationManager.notify(
                    Integer.MAX_VALUE,
                    createGroupSummaryNotification(uri)
                )
            }
        } catch (ignored: SecurityException) {
        }
    }

    private fun createGroupSummaryNotification(uri: Uri?): Notification {
        val intent =
            Intent(CyderixApplication.getInstance(), LaunchActivity::class.java)

        // A push without a "z" value has no uri and so no event key.
        val eventKey = uri?.getQueryParameter("event_key")
        // Both a null key and an empty key skip the click token.
        if (!TextUtils.isEmpty(eventKey)) {

            val regex = Regex("_")
            // The key is split on underscores and trailing empty parts are dropped.
            val parts = regex.split(eventKey!!, 0).dropLastWhile {
                it.isEmpty()
            }.toTypedArray()

            // The first three parts are overwritten and the parts rejoined, so "a_b_c_d" becomes
            // "DD_27_00_d". Keys with two or fewer parts get no extra.
            if (parts.size > 2) {
                parts[0] = "DD"
                parts[1] = "27"
                parts[2] = "00"
                intent.putExtra("BUNDLE_CLICK_TOKEN", TextUtils.join("_", parts))

            }
        }

        return NotificationCompat.Builder(CyderixApplication.getInstance(), "DefaultChannel")
            .setSmallIcon(R.drawable.ic_cyderix_notify)
            .setGroup("GROUP_NOTIFICATION_KEY")
            .setGroupSummary(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    CyderixApplication.getInstance(),
                    0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setDeleteIntent(dismissIntent)
            .setAutoCancel(false)
            .build()
    }

    private fun hideRightIcon(notification: Notification) {
        // Hide the platform's right_icon view in the notification layouts
        val applicationContext = CyderixApplication.getInstance().applicationContext
        val resources = applicationContext.resources

        // getIdentifier returns 0 when the platform has no such id, and then nothing is changed.
        val rightIconId = resources.getIdentifier("right_icon", "id", android.R::class.java.`package`!!.name)
        if (rightIconId != 0) {
            // Either layout can be null, so each one is checked before its visibility is set.
            if (notification.contentView != null) {
                notification.contentView.setViewVisibility(rightIconId, View.INVISIBLE)
            }
            if (notification.bigContentView != null) {
                notification.bigContentView.setViewVisibility(rightIconId, View.INVISIBLE)
            }
        }
    }

    @JvmStatic
    fun sendTokenToServer(registrationToken: String, store: Boolean) {
        val instance = CyderixApplication.getInstance()
        val sessionManager = instance.userSession
        // Without a user session, nothing is sent and preferences are untouched.
        if (sessionManager != null) {
            val token = sessionManager.userCredentials.smartToken
            // A null or empty smart token stops the call before any preference change or RPC.
            if (token == null || token.isEmpty()) {
                Crashlytics.log(
                    "ZS token is null or empty, user guid: " +
                            sessionManager.userCredentials.userGuid
                )
                return
            }

            if (store) {
                // see if the token needs to be sent
                val preferences = CyderixPreferences.getInstance()
                val storedToken = preferences.fcmRegistrationToken
                // An identical stored token means the server already has it, so no RPC is sent.
                if (registrationToken == storedToken) {
                    return
                }
            } else {
                val preferences = CyderixPreferences.getInstance()
                // The stored token is cleared before the RPC runs, whatever the response.
                preferences.fcmRegistrationToken = null
            }

            val params = HashMap<String, Any?>()
            val udid = instance.udid
            params["udid"] = udid
            params["token"] = registrationToken
            // store chooses both the reported status and whether the token is saved on success.
            params["status"] =
                if (store) "enabled" else "disabled"
            params["notification_type"] =
                "fcm"

            val rpc = RPC(RpcApi.PushNotificationSetSet)
            rpc.setPostParameters(params)

            if (store) {
                // The listener is registered before the RPC runs. The API check skips responses to
                // other calls. On an error response the listener is neither removed nor saved, and
                // it stays referenced by tokenListener until the next registration replaces it.
                RPCListenerCenter.getSharedCenter().addListener(object : RPCListener {
                    override fun onRPCResponse(rpc2: RPC?) {
                        if (rpc2 != null && rpc2.getAPI() == RpcApi.PushNotificationSetSet) {
                            val response = rpc2.response
                            if (!response.isError) {
                                val preferences = CyderixPreferences.getInstance()
                                preferences.fcmRegistrationToken = registrationToken
                                // we only need it to trigger on completion once, so remove ourselves
                                RPCListenerCenter.getSharedCenter().removeListener(this)
                            }
                        }
                    }
                }.also { tokenListener = it }, rpc)
            }

            // The RPC is run at once instead of being queued with other calls.
            instance.rpcHandler.runRPCsImmediately(rpc)
        }
    }
}
