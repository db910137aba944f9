/*
 * Lets the user arrange profile photos in a three-column grid. A long-press drag reorders the
 * slots, and a tap or delete opens an action sheet for adding, replacing or removing a photo.
 * Results from the pickers and the photo editor come back through onActivityResult. The presenter
 * bound in onCreateView loads the photos and hands sorted lists back through onPhotosSorted into
 * the adapter, while each drag step goes out as a move event. A slot tap stores selectedPosition
 * and its photo, which later steps read when the editor returns or a removal is confirmed.
 */
package com.cyderix.cyderix.ui.fragments.profile.material

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggingItemInfo
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.ActionDispatcher
import com.cyderix.cyderix.data.managers.PhotoUploadManager
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.gson.PhotoSet
import com.cyderix.cyderix.databinding.BasePresenterListBinding
import com.cyderix.cyderix.events.PhotoUploadStatus
import com.cyderix.cyderix.events.UploadEvent
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity
import com.cyderix.cyderix.ui.fragments.ActionsDialogFragment
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumListFragment
import com.cyderix.cyderix.ui.fragments.editgallery.PhotoEditFragment
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.interactions.viewmodels.Presenter
import com.cyderix.cyderix.util.ext.RecyclerViewDragDropKt as DragDropSetup
import com.cyderix.cyderix.util.ImprintHelper
import com.cyderix.cyderix.util.PermissionHelper
import com.cyderix.cyderix.util.ReflectionHelper
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.dispatcher.PermissionRequest

/**
 * Receives taps, deletes and moves from the adapter through PhotoSlotListener, and photo order
 * changes from the presenter.
 */
class ProfilePhotoOrganizerFragment : BaseFragment(), PhotoSlotListener, Presenter.PhotoOrderListener {

    /**
     * The injected fields are set by the login component in onCreateView, and none may be read
     * before that call.
     */
    @Inject
    internal lateinit var mSession: SessionManager
    @Inject
    internal lateinit var mViewModelFactory: ViewModelFactory
    @Inject
    internal lateinit var mEventBusManager: ActionDispatcher

    private lateinit var mAdapter: ProfilePhotoAdapter
    private lateinit var mBinding: BasePresenterListBinding
    /**
     * The labels are read from resources once per view. handleAction picks its branch by string
     * equality with these fields, so each label must stay distinct and the picker must be built
     * from these same fields.
     */
    private lateinit var mTakePhotoAction: String
    private lateinit var mCameraRollAction: String
    private lateinit var mFaceBookAction: String
    private lateinit var mRemovePhotoAction: String
    private lateinit var mRemovePhotoTitle: String
    private lateinit var mRemovePhotoMessage: String
    private lateinit var mRemovePhotoCancelAction: String
    private lateinit var mRemovePhotoConfirmAction: String
    // The photo of the slot tapped, kept as it was then: a late answer may reload the slots under a picker or editor.
    private var selectedPosition: Int = 0
        set(value) { field = value; selectedPhoto = mAdapter.getPhotoSet(value) }
    /**
     * Null when the tapped slot held no photo. In that case a removal does nothing and the editor
     * result carries a null original id.
     */
    private var selectedPhoto: PhotoSet? = null
    /**
     * Null until the picker dialog returns a choice. The direct camera-roll path in
     * showPhotoPicker does not set it.
     */
    private var pendingPhotoId : String? = null
    /**
     * Also cleared at the start of onActivityResult, so any returning activity lets the picker
     * open again.
     */
    private var isPickerShowing: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (context?.applicationContext as CyderixApplication).loginComponent.inject(this)
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_photo_organizer, container, false)
        // The presenter gets this fragment as its listener before onPrepare so that callbacks such
        // as onPhotosSorted reach it. It is then stored on the binding, and later methods fetch it
        // from there with getPresenter().
        val presenter = mViewModelFactory.createUserInfoView()
        presenter.setListener(this)
        presenter.onPrepare()
        mBinding.setPresenter(presenter)
        mTakePhotoAction = resources.getString(R.string.Take_Photo)
        mCameraRollAction = resources.getString(R.string.Camera_Roll)
        mFaceBookAction = resources.getString(R.string.facebook)
        mRemovePhotoAction = resources.getString(R.string.remove_photo)
        mRemovePhotoTitle = resources.getString(R.string.replace_or_remove)
        mRemovePhotoMessage = resources.getString(R.string.are_you_sure_remove_photo)
        mRemovePhotoCancelAction = resources.getString(R.string.Cancel)
        mRemovePhotoConfirmAction = resources.getString(R.string.Remove)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup Drag and Drop
        val dragDropManager = RecyclerViewDragDropManager()
        // A drag starts only after a 175 ms long press and never from a plain move, so a short tap
        // is not taken as a drag.
        DragDropSetup.setInitiateOnLongPress(dragDropManager, true)
        DragDropSetup.setInitiateOnMove(dragDropManager, false)
        DragDropSetup.setLongPressTimeout(dragDropManager, 175)
        // The lifted item is drawn at 1.3 times its size, with a 100 ms start animation.
        dragDropManager.setDraggingItemScale(1.3f)
        dragDropManager.setDragStartItemAnimationDuration(100)
        // The adapter must exist before selectedPosition is first set, because that setter reads
        // from the adapter.
        mAdapter = ProfilePhotoAdapter(mSession)
        mAdapter.setListener(this)
        // Throws if the session has no current user; the user's gender is passed to the adapter.
        val currentUser = mSession.currentUser!!
        mAdapter.setGender(currentUser.gender)
        val rcvDraggableList = mBinding.list
        val context = rcvDraggableList.context
        rcvDraggableList.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // The grid gets the drag manager's wrapped adapter rather than mAdapter itself, and the
        // manager is attached only after the adapter is set.
        rcvDraggableList.adapter = dragDropManager.createWrappedAdapter(mAdapter)
        rcvDraggableList.itemAnimator = com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator()
        rcvDraggableList.setNestedScrollingEnabled(false)
        dragDropManager.attachRecyclerView(mBinding.list)
        dragDropManager.setOnItemDragEventListener(object : RecyclerViewDragDropManager.OnItemDragEventListener {
            override fun onItemDragStarted(position: Int) {
                // The dragged view is redrawn 100 ms after the drag starts and after each position
                // change, through DraggingItemRefresher.
                refreshDraggingItem(dragDropManager)
            }

            override fun onItemDragPositionChanged(fromPosition: Int, toPosition: Int) {
                // Each step of a drag is sent as a from/to move event as it happens, not once at
                // the end; onItemDragFinished does nothing.
                mEventBusManager.sendPhotoMoveEvent(fromPosition, toPosition)
                refreshDraggingItem(dragDropManager)
            }

            override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {}

            override fun onItemDragMoveDistanceUpdated(offsetX: Int, offsetY: Int) {}
        })
        // Registration pairs with the unregister in onDestroyView and happens before loadPhotos is
        // called.
        EventBus.getDefault().register(this)
        mBinding.getPresenter()!!.loadPhotos()
    }

    private fun refreshDraggingItem(dragDropManager: RecyclerViewDragDropManager) {
        postRunnableDelayed(DraggingItemRefresher(dragDropManager), 100L)
    }

    override fun onDestroyView() {
        // Unregisters before the presenter is destroyed and before the superclass tears the view
        // down.
        EventBus.getDefault().unregister(this)
        mBinding.getPresenter()?.destroy()
        super.onDestroyView()
    }

    override fun onPhotoClicked(position: Int) {
        // The position is clamped to the photo count, so a tap past the last photo selects the
        // first slot after it. For example, with 2 photos, tapping position 5 stores position 2.
        selectedPosition = Math.min(mAdapter.getPhotoSetCount(), position)
        showPhotoPicker(false)
    }

    override fun onPhotoDeleted(position: Int) {
        selectedPosition = position
        // Deleting opens the same picker, but with a title and a Remove entry added.
        showPhotoPicker(true)
    }

    /**
     * A slot that holds a photo opens that photo in the editor. An empty slot is handled like a
     * tap, including the clamping of its position.
     */
    override fun onPhotoMoved(position: Int) {
        selectedPosition = position
        val photoSet = mAdapter.getPhotoSet(position)
        if (photoSet != null) {
            openPhotoDetail(photoSet)
        } else {
            onPhotoClicked(position)
        }
    }

    override fun onRefresh() {
        // Only cancels the presenter's timer.
        mBinding.getPresenter()!!.cancelTimer()
    }

    fun registerListener() {
        // Hands this fragment to the upload manager to start a camera capture.
        mSession.photoUploadManager.startCameraCapture(this)
    }

    fun unregisterListener() {
        // Hands this fragment to the upload manager to start a gallery pick.
        mSession.photoUploadManager.startGalleryPick(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go to ProfileFragmentPermissions after the superclass has seen them.
        ProfileFragmentPermissions.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    fun setState(request: PermissionRequest) {
        // Shows the camera rationale together with the pending request, so the dialog can either
        // continue or cancel that request.
        val rationale = resources.getString(R.string.permission_camera_rationale)
        PermissionHelper.showConfirmDialog(context, request, rationale)
    }

    fun showCameraDenied() {
        val message = resources.getString(R.string.permission_camera_neverask)
        // Points the user to the settings screen once camera permission can no longer be asked
        // for.
        PermissionHelper.showSettingsDialog(context, message)
    }

    fun showPhotosRationale(request: PermissionRequest) {
        val rationale = resources.getString(R.string.permission_photos_rationale)
        PermissionHelper.showConfirmDialog(context, request, rationale)
    }

    fun showPhotosDenied() {
        val rationale = resources.getString(R.string.permission_photos_neverask)
        PermissionHelper.showSettingsDialog(context, rationale)
    }

    private fun showPhotoPicker(isRemoveButtonNeeded: Boolean) {
        // Guard against stacking a second picker from repeated taps. The flag is cleared once the
        // picker is cancelled or an action is chosen, as on the direct camera-roll path.
        if (isPickerShowing) {
            return
        }
        isPickerShowing = true
        // Entries are ordered as Facebook (only when the user config enables it), then camera roll
        // (always), then take photo (unless hidden).
        val actions = ArrayList<String>()
        if (mSession.getUserConfig().isFacebookPhotoUploadInProfileEnabled()) {
            actions.add(mFaceBookAction)
        }
        actions.add(mCameraRollAction)
        if (!mSession.getUserConfig().isTakePhotoHidden()) {
            actions.add(mTakePhotoAction)
        }

        if (!isRemoveButtonNeeded) {
            // When there is no remove entry and take photo is hidden, the sheet is skipped and the
            // camera roll opens directly, even if a Facebook entry was added.
            if (mSession.getUserConfig().isTakePhotoHidden()) {
                handleAction(mCameraRollAction)
                isPickerShowing = false
                return
            }
        }
        // show ActionDialog Fragment.

        val fragment = ActionsDialogFragment.Builder()
                .setTitle(if (isRemoveButtonNeeded) mRemovePhotoTitle else null)
                .setActionList(actions)
                .setNegativeActions(if (isRemoveButtonNeeded) arrayListOf(mRemovePhotoAction) else null)
                .setGravity(Gravity.BOTTOM)
                .setListener({ action ->
                    pendingPhotoId = action
                    // The chosen label is kept so RESULT_ALL_VIEWS_CLEARED can run the same action
                    // again.
                    handleAction(action)
                    isPickerShowing = false
                })
                .setCancelListener({ isPickerShowing = false })
                .build()
        // Requires an attached fragment manager; the dialog is shown under the tag "PickPhoto".
        fragment.show(fragmentManager!!, "PickPhoto")
    }

    private fun handleAction(action: String) {
        // A label that matches none of the four fields does nothing here.
        if (action == mTakePhotoAction) {
            // The camera and camera-roll actions go through permission requests first. What runs
            // after a grant is decided in ProfileFragmentPermissions.
            ProfileFragmentPermissions.requestCameraPermission(this)
        } else if (action == mCameraRollAction) {
            ProfileFragmentPermissions.requestStoragePermission(this)
        } else if (action == mRemovePhotoAction) {
            // Removal runs only on BUTTON_NEGATIVE. It uses the photo cached when the slot was
            // tapped, so a reload while the dialog is open does not change which photo is removed.
            showDialogWithButtons(mRemovePhotoAction, mRemovePhotoMessage, mRemovePhotoCancelAction, mRemovePhotoConfirmAction, DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    val photoSet = selectedPhoto
                    if (photoSet != null) {
                        // use photoId here, not photoSetId
                        mBinding.getPresenter()!!.removePhoto(photoSet.originalId!!)
                    }
                }
            })
            // The flag is cleared as soon as the confirmation dialog is shown, not after the user
            // answers it.
            isPickerShowing = false
        } else if (action == mFaceBookAction) {
            val intent = SimpleFullscreenFragmentActivity.createIntent(activity, FacebookAlbumListFragment::class.java)
            // The album list returns under REQUEST_FACEBOOK with the downloaded image path as an
            // extra.
            startActivityForResult(intent, REQUEST_FACEBOOK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cleared before the canceled check, so every return, including a canceled one, lets the
        // picker open again.
        isPickerShowing = false
        if (resultCode == Activity.RESULT_CANCELED) return

        // RESULT_ALL_VIEWS_CLEARED re-runs the last picker action. A null pending action becomes an empty
        // string, which goes through the same chain of label comparisons.
        if (resultCode == PhotoEditFragment.RESULT_ALL_VIEWS_CLEARED) {
            // Re-run the picker action chosen last
            val action = if(pendingPhotoId == null) "" else pendingPhotoId as String
            handleAction(action)
            return
        }
        // RESULT_ALL_VIEWS_CLEARED is handled above this point, before the request code is
        // checked, so it applies whichever activity returned.
        when (requestCode) {
            PhotoUploadManager.PICK_REQUEST_CODE, PhotoUploadManager.CAMERA_REQUEST_CODE -> {
                // The upload manager turns picker and camera results into a URI, which is then
                // opened in the editor.
                val uri = mSession.photoUploadManager.resolveResultUri(intent, requestCode)
                openPhotoEditor(uri)
            }
            REQUEST_TAKE_PHOTO -> {
                // REQUEST_TAKE_PHOTO is the code startFullscreen uses, so this branch handles
                // every return from the editor, whether it was opened with a new image or an
                // existing photo.
                handleCameraResult(intent)
            }
            REQUEST_FACEBOOK -> {
                if (intent != null) {
                    // A null intent is ignored. Otherwise the path extra is parsed as a URI and
                    // opened in the editor.
                    openPhotoEditor(Uri.parse(intent.getStringExtra("EXTRA_DOWNLOADED_IMAGE_PATH")))
                }
            }
        }
    }

    /**
     * Opens an existing photo by its original id, while openPhotoEditor opens a new image by URI.
     * Both go through startFullscreen and differ only in the argument key.
     */
    private fun openPhotoDetail(photoSet: PhotoSet) {
        val bundle = Bundle()
        bundle.putString("ARG_SELECTED_PHOTO_ID", photoSet.originalId)
        startFullscreen(bundle)
    }

    private fun openPhotoEditor(uri: Uri) {
        val arguments = Bundle()
        arguments.putParcelable("ARG_ORIGINAL_PHOTO_URI", uri)
        startFullscreen(arguments)
    }

    private fun startFullscreen(arguments: Bundle) {
        // Opens PhotoEditFragment in a fullscreen activity under REQUEST_TAKE_PHOTO.
        val intent = SimpleFullscreenFragmentActivity.createIntentWithArguments(activity, PhotoEditFragment::class.java, arguments)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    private fun handleCameraResult(intent: Intent?) {
        val photoSet = selectedPhoto
        // Passes the result to the presenter with the slot index and, when that slot held a photo,
        // its original id; for an empty slot the id is null.
        mBinding.getPresenter()!!.onPhotoTransformResult(intent, selectedPosition, photoSet?.originalId)
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Passes the visibility on to the presenter's scheduled save.
        mBinding.getPresenter()!!.scheduleSave(isVisible)
    }

    override fun onPhotosSorted(gallery: List<PhotoSet>) {
        // Replaces the adapter's list with the order the presenter reports.
        mAdapter.setPhotoSets(gallery)
    }

    override fun getTrackingName(): String {
        return "ProfilePhotoOrganizerFragment"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    fun onPhotoEvent(event: UploadEvent) {
        when (event.updateEvent) {
            // Runs on the main thread. These six statuses show an alert built from the status, and
            // all other statuses are ignored.
            PhotoUploadStatus.TAKE_NO_STORAGE, PhotoUploadStatus.TAKE_NO_CAMERA, PhotoUploadStatus.PICK_NO_PICKER, PhotoUploadStatus.UPLOAD_UNKNOWN_ERROR, PhotoUploadStatus.UPLOAD_LOW_QUALITY, PhotoUploadStatus.UPLOAD_IN_PROGRESS -> showAlert(PhotoUploadManager.getUploadErrorMessage(event.updateEvent))
            else -> {}
        }
    }

    // Redraws the dragged item through the library's private decorator
    private class DraggingItemRefresher(dragDropManager: RecyclerViewDragDropManager) : Runnable {
        /**
         * Keeps the manager so that run can read its private fields after the delay.
         */
        private val manager = dragDropManager

        override fun run() {
            // Reads the library's decorator, drag info and view holder by field name, and does
            // nothing when no decorator is present. This ties the code to those exact field and
            // method names.
            val originalDraggingDecorator = ReflectionHelper.INSTANCE.getFieldValue<Any>(manager, "mDraggingItemDecorator")
            if (originalDraggingDecorator != null) {
                val updateMethod = originalDraggingDecorator.javaClass
                        .getDeclaredMethod("updateDraggingItemView", DraggingItemInfo::class.java, RecyclerView.ViewHolder::class.java)
                updateMethod.invoke(originalDraggingDecorator, ReflectionHelper.INSTANCE.getFieldValue(manager, "mDraggingItemInfo") as DraggingItemInfo?,
                        ReflectionHelper.INSTANCE.getFieldValue(manager, "mDraggingItemViewHolder") as RecyclerView.ViewHolder?)
            }
        }
    }

    companion object {

        /**
         * Each code is drawn once from ImprintHelper.nextId() when the companion loads.
         * onActivityResult matches against these codes alongside the upload manager's codes.
         */
        private val REQUEST_TAKE_PHOTO = ImprintHelper.nextId()
        private val REQUEST_FACEBOOK = ImprintHelper.nextId()

        fun newInstance(): ProfilePhotoOrganizerFragment {
            return ProfilePhotoOrganizerFragment()
        }
    }
}// Use the newInstance method to instantiate instances of this fragment.
