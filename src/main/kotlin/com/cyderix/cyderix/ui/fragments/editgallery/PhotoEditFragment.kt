/*
 * Hosts a crop screen for a single photo, chosen either by a photo id argument or by a URI whose
 * paths are looked up in the session's photo paths. onCreateView injects dependencies, picks the
 * load path for that source, binds the crop view model and stores it in mViewModel. Later
 * callbacks such as menu save, back press and destroy read mViewModel, so they rely on
 * onCreateView having run first. The view model calls back through PhotoCropDialog.Listener:
 * uploadPhoto and onAllViewsCleared finish the host activity with a result, and showRestriction
 * and showRecommendation add dialogs. Backing out with an unsaved crop change asks before
 * discarding it.
 */
package com.cyderix.cyderix.ui.fragments.editgallery

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.crashlytics.android.Crashlytics
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.managers.reactive.PhotoDialogs
import com.cyderix.cyderix.data.objects.gson.Condition
import com.cyderix.cyderix.databinding.CropOverlayBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.photocrop.PhotoCropDialog
import javax.inject.Inject

/**
 * Crops a selected or newly picked photo and returns the transformation as the activity result.
 */
class PhotoEditFragment : BaseFragment(), PhotoCropDialog.Listener {

    /**
     * Filled by app.loginComponent.inject in onCreateView; reading it before that call throws,
     * since it is lateinit.
     */
    @Inject
    lateinit var mSession: SessionManager

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    private lateinit var mBinding: CropOverlayBinding
    private lateinit var mViewModel: PhotoCropDialog

    /**
     * Picks the close drawable when the screen was opened without a URI argument, and the left
     * arrow when it was opened from a URI.
     */
    override fun getLayoutResId(): Int = if (originalPhotoUri == null) R.drawable.ic_close else R.drawable.ic_arrow_left

    /**
     * Yields "" when there are no arguments or no id; onCreateView treats an empty id as "not
     * opened by id".
     */
    private val selectedPhotoId: String
        get() {
            val arguments = this.arguments
            if (arguments != null) {
                val photoId = arguments.getString(ARG_SELECTED_PHOTO_ID)
                if (photoId != null) {
                    return photoId
                }
            }
            return ""
        }

    /**
     * Null when there are no arguments or no URI under the key; onCreateView then looks up no
     * paths.
     */
    private val originalPhotoUri: Uri?
        get() {
            val bundle = this.arguments
            return if (bundle != null) bundle.getParcelable<Uri>(ARG_ORIGINAL_PHOTO_URI) else null
        }

    override fun getResult(): String {
        return getString(R.string.crop_photo)
    }
    override fun getTrackingName(): String = "EditPhotoFragment"

    internal enum class PhotoDialogType {
        DEBUG, RESTRICTION, RECOMMENDATION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val app = activity!!.application as CyderixApplication
        app.loginComponent.inject(this)

        val photoId = selectedPhotoId
        val uri = originalPhotoUri
        // Both lookups are skipped, leaving null, when no URI was passed.
        val uriPhotoPath = uri?.let { mSession.photoPaths.getUriPhotoPath(it) }
        val transcoded = uri?.let { mSession.photoPaths.getTranscodedPath(it) }

        // Set up View DataBinding
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_photo, container, false)
        val viewModel = mViewModelFactory.createEventListenerView(this)

        // Only one source may be given. For example, id "abc" with no URI leaves transcoded null,
        // so loadPhotoSet("abc") runs. An id together with a non-empty transcoded path throws.
        // With no id, a non-empty transcoded path is required, or the call throws.
        if (photoId.isNotEmpty()) {
            if (transcoded.isNullOrEmpty()) {
                Crashlytics.log(Log.DEBUG, viewModel.javaClass.simpleName, "photoId: $photoId")
                viewModel.loadPhotoSet(photoId)
            } else {
                throw IllegalStateException("Please either use ARG_SELECTED_PHOTO_ID or ARG_SELECTED_PHOTO_PATH. "
                        + "Both of the parameters cannot be used at the same time")
            }
        } else if (transcoded!!.isNotEmpty()) {
            Crashlytics.log(Log.DEBUG, viewModel.javaClass.simpleName, "uriPhotoPath: $uriPhotoPath, transcoded: $transcoded")
            // The transcoded path serves as the photo id. The file itself is loaded later by
            // TranscodedPathRunnable, which is handed to postRunnable.
            viewModel.setPhotoId(transcoded)
            postRunnable(TranscodedPathRunnable(viewModel, this, photoId, transcoded, uriPhotoPath))
        } else {
            throw IllegalStateException("Either ARG_SELECTED_PHOTO_ID or ARG_SELECTED_PHOTO_PATH should be"
                    + " provided")
        }

        // onPrepare runs after either load branch. mViewModel is set only afterwards, so an
        // exception thrown above leaves it unset.
        viewModel.onPrepare()
        mViewModel = viewModel

        mBinding.viewModel = mViewModel
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view model created in onCreateView, so each view gets its own instance.
        mViewModel.destroy()
    }

    /**
     * A null transform finishes with RESULT_CANCELED and no data. Otherwise the activity finishes
     * with RESULT_OK and the transform, id and path as extras. Nothing happens when the fragment
     * has no activity.
     */
    override fun uploadPhoto(photoId: String?, path: String?, transform: HashMap<String, Any>?) {
        activity?.run {
            if (transform == null) {
                setResult(Activity.RESULT_CANCELED)
            } else {
                val data = Intent()
                        .putExtra(EXTRA_TRANSFORM_DATA, transform)
                        .putExtra(EXTRA_SELECTED_PHOTO_ID, photoId)
                        .putExtra(EXTRA_SELECTED_PHOTO_PATH, path)
                setResult(Activity.RESULT_OK, data)
            }
            finish()
        }
    }

    /**
     * Finishes with the custom code RESULT_ALL_VIEWS_CLEARED (1000) instead of an OK or cancel
     * result.
     */
    override fun onAllViewsCleared() {
        activity?.run {
            setResult(RESULT_ALL_VIEWS_CLEARED)
            finish()
        }
    }

    override fun onTransformApplied() {
        // Posting defers the copy from the crop view to the view model until the crop view's
        // message queue runs it, rather than doing it inside this callback.
        mBinding.cropView.post { mViewModel.transformation = mBinding.cropView.transformation }
    }

    override fun showRestriction(condition: Condition, listener: Any) {
        fragmentManager?.beginTransaction()?.run {
            val fragment = PhotoDialogs.Companion.createErrorDialog(resources, condition, listener)
            // The checks run again when the screen is recreated: the dialog restored with it, its text and listener
            // gone, is replaced by the new one.
            fragmentManager?.findFragmentByTag("PhotoRestriction")?.let { remove(it) }
            add(fragment, "PhotoRestriction")
            // The checks may answer while the screen is stopped, as BaseFragment's pages do.
            commitAllowingStateLoss()
        }
    }

    override fun showRecommendation(condition: Condition, listener: Any) {
        fragmentManager?.beginTransaction()?.run {
            val fragment = PhotoDialogs.Companion.createWarningDialog(resources, condition, listener)
            // As above: a warning restored with the recreated screen is replaced.
            fragmentManager?.findFragmentByTag("PhotoRecommendation")?.let { remove(it) }
            add(fragment, "PhotoRecommendation")
            commitAllowingStateLoss()
        }
    }

    /**
     * Back handling: when the view model reports that the crop view's transformation differs from
     * its own, this returns true to consume the back press and shows a discard prompt. The prompt
     * body depends on whether a photo id is set. Otherwise back falls through to the base class.
     */
    override fun popChildFragment(): Boolean {
        return if (mViewModel.hasTransformationChanged(mBinding.cropView.transformation)) {
            val title = getString(R.string.discard_changes)
            val clearButtonText = getString(R.string.keep_editing)
            val yesButtonText = getString(R.string.discard)
            val body = if (mBinding.viewModel?.hasPhotoId() == true) {
                getString(R.string.are_you_sure_discard_changes)
            } else {
                getString(R.string.are_you_sure_discard_changes_existing_photo)
            }

            showDialogWithButtons(title, body, clearButtonText, yesButtonText, DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (mBinding.viewModel?.hasPhotoId() == true) {
                        onAllViewsCleared()
                    } else {
                        uploadPhoto(null, null, null)
                    }
                }
            })
            true
        } else {
            super.popChildFragment()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.edit_photo_actions_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save_photo) {
            // Saving hands the crop view to the view model, which reports back through
            // uploadPhoto. The item is still passed on to super below.
            mViewModel.confirmCrop(mBinding.cropView)
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Argument keys are read by selectedPhotoId and originalPhotoUri. The public EXTRA_ keys
         * and RESULT_ALL_VIEWS_CLEARED are what the calling activity reads from the result.
         */
        private const val ARG_SELECTED_PHOTO_ID = "ARG_SELECTED_PHOTO_ID"
        private const val ARG_ORIGINAL_PHOTO_URI = "ARG_ORIGINAL_PHOTO_URI"

        const val RESULT_ALL_VIEWS_CLEARED = 1000
        const val EXTRA_TRANSFORM_DATA = "EXTRA_TRANSFORM_DATA"
        const val EXTRA_SELECTED_PHOTO_ID = "EXTRA_SELECTED_PHOTO_ID"
        const val EXTRA_SELECTED_PHOTO_PATH = "EXTRA_SELECTED_PHOTO_PATH"
    }
}
