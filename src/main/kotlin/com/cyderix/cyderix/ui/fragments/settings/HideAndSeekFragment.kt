package com.cyderix.cyderix.ui.fragments.settings

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.databinding.VisibilityBinding
import com.cyderix.cyderix.data.events.AddOnMode
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV5
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.util.ImageUtils
import com.cyderix.cyderix.ui.util.SpannableUtils
import com.cyderix.cyderix.util.LocalizedStrings
import javax.inject.Inject

/**
 * Settings screen for choosing a visibility mode (seek, sneak or hide); the chosen radio button
 * also decides which icon keeps its colour and which card border is highlighted.
 */
class HideAndSeekFragment : BaseFragment() {

    private lateinit var mBinding: VisibilityBinding

    @Inject
    lateinit var session: SessionManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must run before onStart reads session, so it happens first here; activity!!
        // throws if the fragment is not attached.
        val app = activity!!.application as CyderixApplication
        app.getLoginComponent().inject(this)

        mBinding = DataBindingUtil.inflate(inflater, R.layout.settings_hide_and_seek_fragment, container, false)

        mBinding.radioButtonSeek.setOnClickListener { updateVisibility(mBinding.radioButtonSeek) }
        mBinding.radioButtonSneak.setOnClickListener { updateVisibility(mBinding.radioButtonSneak) }
        mBinding.radioButtonBoost.setOnClickListener { updateVisibility(mBinding.radioButtonBoost) }

        val bold = StyleSpan(Typeface.BOLD)

        // seek
        SpannableUtils.setStyledText(mBinding.radioButtonSeek, getString(R.string.setting_invisibility_seek_mode_text), getString(R.string.setting_invisibility_seek_mode_bold_text), bold)

        // sneak
        SpannableUtils.setStyledText(mBinding.radioButtonSneak, getString(R.string.setting_invisibility_sneak_mode_text), getString(R.string.setting_invisibility_sneak_mode_bold_text), bold)

        // hide
        val boost = LocalizedStrings.getGenderString(R.string.setting_invisibility_hide_mode_text_male, R.string.setting_invisibility_hide_mode_text_female)
        // The hide text is chosen by gender, so it cannot come from a single getString like the
        // other two.
        SpannableUtils.setStyledText(mBinding.radioButtonBoost, boost, getString(R.string.setting_invisibility_hide_mode_bold_text), bold)

        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        showCurrentMode()

        val boostInfo = session.boostManager.boostInfo
        // A null hasBoostCampaign throws here; when true, hide stays disabled and the boost
        // limitation note is shown. A page restored in a new process comes before the boost info.
        val isActive = boostInfo != null && boostInfo.hasBoostCampaign!!

        if (isActive) {
            mBinding.radioButtonBoost.isEnabled = false
            mBinding.textViewHeader.visibility = View.VISIBLE
        }
    }

    /**
     * Checks the button of the manager's mode and repaints the options; a refused change goes back
     * to it.
     */
    private fun showCurrentMode() {
        // Selecting the radio button here, before onAllViewsCleared, matters because the icon and
        // stroke styling reads each button's isChecked.
        val mode = session.hideAndSeekManager.currentMode
        // Radio buttons are ordered by mode code, starting at 1
        val checked = mBinding.radioGroupVisibility.getChildAt(mode.code - 1) as RadioButton
        checked.isChecked = true

        onAllViewsCleared()
    }

    /**
     * Repaints all three options from their current checked state: unchecked icons are
     * desaturated, and checked cards get a coloured stroke of 3 instead of gray.
     */
    private fun onAllViewsCleared() {
        // Seek
        val addOnModeSeek = AppCompatResources.getDrawable(context!!, R.drawable.visibility_mode_seek)
        addOnModeSeek!!.clearColorFilter()
        // Bounds are half the intrinsic minimum size, e.g. a 96x64 drawable is drawn at 48x32;
        // setCompoundDrawables needs bounds set beforehand.
        addOnModeSeek.setBounds(0, 0, (addOnModeSeek.minimumWidth * 0.5).toInt(), (addOnModeSeek.minimumHeight * 0.5).toInt())
        mBinding.radioButtonSeek.setCompoundDrawables(null, null, if (!mBinding.radioButtonSeek.isChecked) ImageUtils.desaturate(addOnModeSeek) else addOnModeSeek, null)

        // Sneak
        val addOnModeSneak = AppCompatResources.getDrawable(context!!, R.drawable.visibility_mode_sneak)
        addOnModeSneak!!.clearColorFilter()
        addOnModeSneak.setBounds(0, 0, (addOnModeSneak.minimumWidth * 0.5).toInt(), (addOnModeSneak.minimumHeight * 0.5).toInt())
        mBinding.radioButtonSneak.setCompoundDrawables(null, null, if (!mBinding.radioButtonSneak.isChecked) ImageUtils.desaturate(addOnModeSneak) else addOnModeSneak, null)

        // Hide
        val addOnModeHide = AppCompatResources.getDrawable(context!!, R.drawable.add_on_hide_and_seek)
        addOnModeHide!!.clearColorFilter()
        addOnModeHide.setBounds(0, 0, (addOnModeHide.minimumWidth * 0.5).toInt(), (addOnModeHide.minimumHeight * 0.5).toInt())
        mBinding.radioButtonBoost.setCompoundDrawables(null, null, if (!mBinding.radioButtonBoost.isChecked) ImageUtils.desaturate(addOnModeHide) else addOnModeHide, null)

        // Stroke colors
        val visibilitySeekColor = ContextCompat.getColor(context!!, if (mBinding.radioButtonSeek.isChecked) R.color.accountBlue else R.color.gray)
        (mBinding.radioButtonSeek.background as GradientDrawable).setStroke(3, visibilitySeekColor)

        // Sneak and hide share the same dark purple highlight, while seek uses blue.
        val visibilitySneakColor = ContextCompat.getColor(context!!, if (mBinding.radioButtonSneak.isChecked) R.color.invisibilityPurpleDark else R.color.gray)
        (mBinding.radioButtonSneak.background as GradientDrawable).setStroke(3, visibilitySneakColor)

        val visibilityHideColor = ContextCompat.getColor(context!!, if (mBinding.radioButtonBoost.isChecked) R.color.invisibilityPurpleDark else R.color.gray)
        (mBinding.radioButtonBoost.background as GradientDrawable).setStroke(3, visibilityHideColor)
    }

    /**
     * Restyles first so the tapped button shows as selected at once, then sends the change; a
     * refusal puts the mode in force back.
     */
    private fun updateVisibility(button: RadioButton) {
        onAllViewsCleared()

        // Stays null for an unknown id, in which case nothing is sent.
        var addOnMode: AddOnMode? = null
        when (button.id) {
            R.id.visibilityHide -> addOnMode = AddOnMode.HIDE
            R.id.visibilitySeek -> addOnMode = AddOnMode.SEEK
            R.id.visibilitySneak -> addOnMode = AddOnMode.SNEAK
        }
        if (addOnMode != null) {
            // Errors are handed to handleError and the subscription is kept in disposables
            // so it ends with the fragment; an earlier mode's is dropped, so its refusal does not put back the mode
            // in force over the mode picked since.
            // A member whose subscription has ended gets no update (null): the mode in force is put back.
            val update = CyderixApplication.getApplication().userSession.hideAndSeekManager.updateMode(addOnMode)
            if (update == null) showCurrentMode() else { disposables.clear(); disposables.add(update.subscribe({ }, { throwable -> handleError(throwable) })) }
        }
    }

    /**
     * Shows the server error text when the RPC exception is either thrown directly or wrapped as
     * the cause; anything else gets the default alert.
     */
    private fun handleError(throwable: Throwable) {
        showCurrentMode()
        if (throwable is RPCExceptionV5) {
            showAlert((throwable as RPCExceptionV5?)!!.errorString)
        } else if (throwable.cause is RPCExceptionV5) {
            showAlert((throwable.cause as RPCExceptionV5?)!!.errorString)
        } else {
            showDefaultAlert()
        }
    }

    override fun getResult(): String {
        return resources.getString(R.string.hide_and_seek_setting)
    }

    override fun getTrackingName(): String {
        return "settings - hide & seek"
    }

    companion object
}
