/*
 * Manages the user's own photo list: it loads the photo sets, lets them be reordered, deletes them
 * and applies photo transform results as uploads or publishes. A reorder marks the list dirty.
 * scheduleSave then delays the save by 3 seconds, and after the save succeeds the list is
 * reloaded, which calls the listener again. Before a transform result is applied, and when the
 * presenter is destroyed, any pending order is flushed first, so the upload does not race an
 * unsaved order. The hint text shows whether an upload is running. The object is registered with
 * EventBus between onPrepare and destroy and reloads or refreshes the hint on upload and import
 * events.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels

import android.content.Intent
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import com.cyderix.cyderix.R
import com.cyderix.cyderix.data.enums.events.AnalyticsPage
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.managers.reactive.PhotoDialogs
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder
import com.cyderix.cyderix.data.objects.gson.PhotoSet
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle
import com.cyderix.cyderix.events.FailureEvent
import com.cyderix.cyderix.events.FlagIndexPair
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class Presenter(private val mSession: SessionManager,
                private val mPhotoRestrictionManager: PhotoDialogs)
    : BaseViewModel() {

    companion object

    private var photoOrderListener: PhotoOrderListener? = null
    private var photos: List<PhotoSet>? = null
    private var dirty: Boolean = false
    private var saveTimer: Timer? = null
    val hintText = ObservableInt(R.string.hold_drag_drop_to_reorder)
    val dragEnabled = ObservableBoolean(true)
    val photoLimit = ObservableInt(4)

    override fun onPrepare() {
        super.onPrepare()

        EventBus.getDefault().register(this)
    }

    interface PhotoOrderListener {
        fun onPhotosSorted(photos: List<PhotoSet>)
    }

    fun onPhotoTransformResult(intent: Intent?, position: Int, source: String?) {
        // The pending timer is cancelled so the order is not saved twice, and the transform is
        // applied only in onComplete, after the saved order lands.
        if (dirty) {
            saveTimer?.cancel()
            mSession.userCache.savePhotoOrder(buildOrderJson())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseDisposableCompletable() {
                    override fun onComplete() {
                        dirty = false
                        applyTransformResult(intent, position, source)
                    }
                })
        } else {
            applyTransformResult(intent,position, source)
        }
    }


    fun applyTransformResult(intent: Intent?, position: Int, source: String?) {
        if (intent != null) {

            // The transform map comes from a serializable extra and gets the self-profile
            // analytics page entries merged in before use.
            val data = (intent.getSerializableExtra("EXTRA_TRANSFORM_DATA") as HashMap<String, Any>)
            val selectedPhotoId = intent.getStringExtra("EXTRA_SELECTED_PHOTO_ID")
            val selectedPhotoPath = intent.getStringExtra("EXTRA_SELECTED_PHOTO_PATH")

            data.putAll(UserInteractionDataBuilder()
                .setPage(AnalyticsPage.SELF_PROFILE)
                .asMap())

            // The upload step is set to the slot position before either upload path starts.
            mSession.photoUploadManager.setUploadStep(position)

            // A local path takes precedence over an existing photo id. If neither is present,
            // nothing is uploaded, but the hint is still refreshed.
            if (selectedPhotoPath != null) {
                mSession.photoUploadManager
                    .uploadPhotoWithDetails(selectedPhotoPath, data,
                        false, source, mPhotoRestrictionManager.getRecommendedConditions(), position)
            } else if (selectedPhotoId != null) {
                mSession.photoUploadManager.publishPhoto(selectedPhotoId, data, position)
            }


            updateHint()

        }
    }

    fun loadPhotos() {
        val disposable = mSession.userCache.getPhotoSetsCached(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseDisposableSingle<List<PhotoSet>>() {
                    override fun onSuccess(sortedPhotos: List<PhotoSet>) {
                        // The stored list is what buildOrderJson serialises, so saves always
                        // reflect the most recently loaded or sorted list.
                        photos = sortedPhotos
                        photoOrderListener?.onPhotosSorted(sortedPhotos)

                        updateHint()

                        dragEnabled.set(false)
                        photoLimit.set(0)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The hint is updated even when loading fails, so it still reflects the
                        // upload state.
                        updateHint()
                    }

                })

        addDisposable(disposable)
    }

    fun updateHint() {
        hintText.set(if(mSession.photoUploadManager.isUploadInProgress()) R.string.uploading___ else R.string.hold_drag_drop_to_reorder)
    }

    fun cancelTimer() {
        saveTimer?.cancel()
    }

    fun scheduleSave(dirtyFlag: Boolean) {
        // Dirty is sticky: scheduleSave(false) cannot clear it, and while dirty, every call
        // restarts the 3000 ms countdown. Calls at 0 s and 2 s therefore save at about 5 s.
        dirty = dirty || dirtyFlag
        if (dirty) {
            saveTimer?.cancel()
            saveTimer = Timer()
            saveTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's background thread; the save's result is observed back on
                    // the main thread.
                    savePhotoOrder()
                }
            }, 3000)
        }
    }

    fun removePhoto(originalId: String) {
        val disposable = mSession.userCache.deletePhotoSet(originalId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableCompletable() {
                override fun onComplete() {
                    // Reloaded after the deletion completes, so the listener gets the list without
                    // the removed photo.
                    loadPhotos()
                }
            })
        addDisposable(disposable)
    }

    override fun destroy() {
        // Any queued save is dropped in favour of an immediate flush of the dirty order.
        saveTimer?.cancel()
        if (dirty) {
            mSession.userCache
                .savePhotoOrder(buildOrderJson())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(SaveOrderObserver())
        }
        // Pairs with the registration in onPrepare.
        EventBus.getDefault().unregister(this)
        super.destroy()
    }

    // Maps each photo's original id to its 1-based position.
    private fun buildOrderJson(): String {
        val jsonObject = JSONObject()

        // Example: photos p1, p2, p3 in list order give {"p1":1,"p2":2,"p3":3}. A null list gives
        // "{}".
        var position = 1
        photos?.let {
            for (photo in it) {
                jsonObject.put(photo.originalId, position++)
            }
        }

        return jsonObject.toString()
    }

    private fun savePhotoOrder() {

        // This snapshot is the string compared on completion below.
        val order = buildOrderJson()
        val disposable = mSession.userCache.savePhotoOrder(order)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableCompletable() {
                override fun onComplete() {
                    // A move made while this save was out is left dirty for its own save; reloading
                    // now would put this older order back over it.
                    if (order != buildOrderJson()) return
                    dirty = false
                    loadPhotos()
                }
            })
        addDisposable(disposable)
    }

    class SaveOrderObserver : BaseDisposableCompletable() {
        override fun onComplete() {
            // Disposes itself once the save completes.
            dispose()
        }
    }

    fun setListener(listener: PhotoOrderListener?) {
        this.photoOrderListener = listener
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfilePhotoUploadedEvent(event: FlagIndexPair) {
        // A true flag reloads the list after an upload; otherwise only the hint is refreshed.
        if (event.isFlag) {
            loadPhotos()
        } else {
            updateHint()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFacebookPhotoImportEvent(event: FailureEvent) {
        // A failed import leaves everything unchanged.
        if (event.isSuccess) {
            loadPhotos()
        }
    }
}
