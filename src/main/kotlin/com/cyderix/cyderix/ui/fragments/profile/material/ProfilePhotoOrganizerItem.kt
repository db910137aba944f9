/*
 * Shows one profile photo slot as a ConstraintLayout that inflates its data-bound layout into
 * itself and delegates all behaviour to a view model from an injected factory. The listener and
 * bindPhotoSet pass straight to that view model, and window attachment prepares it while
 * detachment destroys it.
 */
package com.cyderix.cyderix.ui.fragments.profile.material

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.data.objects.gson.PhotoSet
import com.cyderix.cyderix.databinding.ProfileMaterialBinding
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import javax.inject.Inject

class ProfilePhotoOrganizerItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var position = 0
    private var binding: ProfileMaterialBinding
    private var viewModel: PhotoSlotViewModel

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    /**
     * Kept on the view model, not in this view.
     */
    var listener: PhotoSlotListener?
        get() {
            return viewModel.listener
        }
        set(value) {
            viewModel.listener = value
        }

    init {

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_profile_photo, this, true)
        (context.applicationContext as CyderixApplication).loginComponent.inject(this)
        viewModel = mViewModelFactory.createMaterialProfileView(context)


        // RecyclerView params let the view serve as a list row, full width with height taken from
        // its content.
        val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = lp
        clipChildren = false
        // clipToOutline exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipToOutline = false
        }
        binding.setHandler(viewModel)
    }

    fun bindPhotoSet(set: PhotoSet?, position: Int, gender: Gender, locked: Boolean) {
        this.position = position
        this.viewModel.bind(set, position, gender, locked)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.onPrepare()
    }

    /**
     * A later re-attach calls onPrepare again on the same view model.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.destroy()
    }
}
